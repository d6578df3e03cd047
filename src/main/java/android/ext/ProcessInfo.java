/*
 * Holds one running process's pid and name, and looks up its app by package name to fill in a
 * label and a game flag, at construction and again on refresh. The icon is loaded only when
 * prepare is called, and stays null until then. getLabel joins the label and the pid for display.
 */
package android.ext;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

// a running process
class ProcessInfo
{
	final int pid;
	final String processName;
	boolean isGame;
	private String label;
	Drawable icon;
	private final String packageName;
	private final PackageManager packageManager;

	ProcessInfo(ActivityManager.RunningAppProcessInfo process, PackageManager packageManager)
	{
		pid = process.pid;
		processName = process.processName;
		// The package name is the part before the first colon, so "com.app:remote" gives
		// "com.app", and a name without a colon is used whole.
		packageName = processName.split(":")[0];
		this.packageManager = packageManager;
		refresh();
	}

	// reads its label and flag again
	void refresh()
	{
		try
		{
			ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
			label = packageManager.getApplicationLabel(info).toString();
			isGame = info.category == ApplicationInfo.CATEGORY_GAME;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// With no such package the label falls back to the process name, and isGame keeps its
			// previous value (false on the first call).
			label = processName;
		}
	}

	// loads its icon for the floating control
	void prepare()
	{
		try
		{
			icon = packageManager.getApplicationIcon(packageName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			icon = null;
		}
	}

	String getLabel()
	{
		// For example "App (1234)".
		return label + " (" + pid + ")";
	}

	@Override
	public String toString()
	{
		return getLabel();
	}
}
