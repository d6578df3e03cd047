/*
 * Drives the whole app under Robolectric, from a launcher intent or from a view intent for the
 * file named by -Dopen, then prints the control's state and text, every toast, the title of a
 * dialog still showing and the tool's log lines. Its launch helper is shared by the other tests:
 * it runs the activity, creates and starts the service the activity asked for, and waits for any
 * script threads before returning the service.
 */
package android.ext;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.yzsky.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// Starts the app as Android would (mvn -q test -Dtest=Start [-Dopen=FILE]) and prints what it shows.
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		String open = System.getProperty("open");
		// When open is given, the launcher intent is replaced by a view intent for that file's
		// absolute path.
		if (open != null && !open.isEmpty())
			launch = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(open).getAbsoluteFile()));
		TextView control = launch(launch).uiController;
		// isShown is true only when the view is attached to a window and visible, so it tells
		// whether addView took effect.
		System.out.println("floating control " + (control.isShown() ? "shown: " : "hidden: ") + control.getText());
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			System.out.println("toast: " + ((TextView) toast.getView()).getText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog: " + shadowOf(dialog).getTitle());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger.TAG))
			System.out.println("log: " + item.msg);
	}

	// launches MainActivity with this intent, starts the service it asked for and waits for its script
	static MainService launch(Intent launch) throws InterruptedException
	{
		// setup takes the activity through create, start and resume; its onCreate asks for the
		// service and finishes, and Robolectric only records that request.
		Robolectric.buildActivity(MainActivity.class, launch).setup();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The recorded intent, with any data URI, is delivered as a start command, so a file makes
		// onStartCommand start a Script thread.
		Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
		// Runs main-thread work posted during creation before the scripts are awaited.
		shadowOf(Looper.getMainLooper()).idle();
		// getAllStackTraces lists live threads only, so each Script still running is joined and a
		// finished one is skipped.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof Script)
				thread.join();
		// Runs what the scripts posted to the main thread while they ran.
		shadowOf(Looper.getMainLooper()).idle();
		return MainService.instance;
	}
}
