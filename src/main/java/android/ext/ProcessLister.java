/*
 * Turns the running app processes that the ActivityManager reports into ProcessInfo objects, in
 * the order reported, each with its label already looked up.
 */
package android.ext;

import android.app.ActivityManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

// lists the running app processes; the last one created is the one that ProcessListTask uses
class ProcessLister
{
	static ProcessLister instance;
	private final ActivityManager activityManager;
	private final PackageManager packageManager;

	ProcessLister(ActivityManager activityManager, PackageManager packageManager)
	{
		this.activityManager = activityManager;
		this.packageManager = packageManager;
		instance = this;
	}

	List<ProcessInfo> list()
	{
		List<ProcessInfo> list = new ArrayList<>();
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// getRunningAppProcesses can return null when none are running; the result is then an
		// empty list, never null.
		if (processes != null)
			for (ActivityManager.RunningAppProcessInfo process : processes)
				list.add(new ProcessInfo(process, packageManager));
		return list;
	}
}
