/*
 * Tests the floating control and target selection against shadowed system services. running()
 * installs fake packages and makes them the running processes; each test then launches the tool
 * through Start.launch and taps the control or calls ProcessScanner.tryStart directly, checking
 * toasts, the process list dialog and the control's label. Expected texts come from app.getString
 * on the same resource ids the app uses, so the tests follow the app's strings.
 */
package android.ext;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	// installs these packages, labelled "App 0", "App 1"..., and makes them the running processes
	static void running(String... packages)
	{
		Application app = RuntimeEnvironment.getApplication();
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		for (int i = 0; i < packages.length; i++)
		{
			PackageInfo info = new PackageInfo();
			info.packageName = packages[i];
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = packages[i];
			// The package manager returns nonLocalizedLabel as the label, so ProcessInfo shows App
			// 0, App 1 and so on.
			info.applicationInfo.nonLocalizedLabel = "App " + i;
			// ScriptTest expects this path back from a gg function.
			info.applicationInfo.sourceDir = "/data/app/" + packages[i] + ".apk";
			shadowOf(app.getPackageManager()).installPackage(info);
			// pid 100 + i, e.g. 100 for the first package, which gives the label App 0 (100).
			processes.add(new ActivityManager.RunningAppProcessInfo(packages[i], 100 + i, null));
		}
		// Replaces the process list that ProcessLister reads, so a call with no packages leaves
		// nothing running.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
	}

	private String toast()
	{
		// Reads the text of the most recent toast, whose view must be a TextView for the cast to
		// work.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void startShowsTheFloatingControl() throws Exception
	{
		TextView control = Start.launch(new Intent(Intent.ACTION_MAIN)).uiController;
		// isShown proves the button was added to the window manager and is visible.
		assertTrue(control.isShown());
		assertEquals(app.getString(0x7f070089), control.getText().toString());
	}

	@Test
	public void tapListsTheProcessesAndAPickBecomesTheTarget() throws Exception
	{
		running("com.example.one", "com.example.two");
		TextView control = Start.launch(new Intent(Intent.ACTION_MAIN)).uiController;
		// A tap starts a scan: one toast appears at once, while the list dialog comes only after
		// the main looper runs the posted work.
		control.performClick();
		assertEquals(app.getString(0x7f07015f), toast());
		shadowOf(getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter rows = dialog.getListView().getAdapter();
		// One row per running process, in the order they were made running.
		assertEquals(2, rows.getCount());
		assertEquals("App 0 (100)", rows.getItem(0).toString());
		assertEquals("App 1 (101)", rows.getItem(1).toString());
		// Picking row 1 must relabel the control with that process, through the click listener and
		// the scanner.
		shadowOf(dialog).clickOnItem(1);
		assertEquals("App 1 (101)", control.getText().toString());
	}

	@Test
	public void scanErrors() throws Exception
	{
		running();
		TextView control = Start.launch(new Intent(Intent.ACTION_MAIN)).uiController;
		control.performClick();
		// Both taps come before the looper runs, so the second finds the first scan's work still
		// queued and shows its own toast.
		control.performClick();
		assertEquals(app.getString(0x7f070160), toast());
		// Once the queued work runs with no processes, another toast and a dialog with its own
		// title appear instead of a list.
		shadowOf(getMainLooper()).idle();
		assertEquals(app.getString(0x7f07009e), toast());
		assertEquals(app.getString(0x7f07028a), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void tryStartAttachesATargetThenRunsTheCallback() throws Exception
	{
		running("com.example.one");
		MainService service = Start.launch(new Intent(Intent.ACTION_MAIN));
		int[] runs = { 0 };
		// With no target yet tryStart returns false and the callback has not run; it runs once the
		// looper idles and the only process is attached.
		assertFalse(service.processScanner.tryStart(false, () -> runs[0]++));
		shadowOf(getMainLooper()).idle();
		assertEquals(1, runs[0]);
		assertEquals("App 0 (100)", service.uiController.getText().toString());
		// No dialog: the single running process is attached without a list.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With a target attached tryStart returns true and leaves the new callback unrun.
		assertTrue(service.processScanner.tryStart(false, () -> runs[0]++));
		assertEquals(1, runs[0]);
	}
}
