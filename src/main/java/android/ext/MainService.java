/*
 * Puts a button over other apps and, for each start intent that carries a data URI, runs the
 * script at that URI's path on its own Script thread. Tapping the button starts a process scan.
 * setProcess then shows the chosen process on the button, marks the scanner running and fires a
 * pending callback. onCreate must run before setProcess, because it builds the scanner and button
 * that setProcess uses; onDestroy stops the scanner and takes the button off the screen.
 */
package android.ext;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.Button;

import com.tencent.yzsky.R;

// the tool: the floating control over other apps, and the chosen process
public class MainService extends Service
{
	/**
	 * Set in onCreate, and static, so both can be read without a reference to the service.
	 */
	static MainService instance;
	static Context context;
	ProcessScanner processScanner;
	Button uiController;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		context = this;
		processScanner = new ProcessScanner((ActivityManager) getSystemService(ACTIVITY_SERVICE), getPackageManager());
		uiController = new Button(this);
		uiController.setText(R.string.process_list);
		// The button is added as an application overlay, which needs the draw-over-other-apps
		// permission, and as a window that takes no focus, so key input still goes to the app
		// beneath it.
		uiController.setOnClickListener(v -> processScanner.startScan(true));
		((WindowManager) getSystemService(WINDOW_SERVICE)).addView(uiController,
			new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A sticky service can be restarted with a null intent, and an intent may carry no URI;
		// either way no script is started.
		if (intent != null && intent.getData() != null)
			new Script(intent.getData().getPath()).start();
		return START_STICKY;
	}

	void setProcess(ProcessInfo info)
	{
		uiController.setText(info.getLabel());
		uiController.setCompoundDrawablesWithIntrinsicBounds(info.icon, null, null, null);
		processScanner.running = true;
		// The callback is taken and cleared before it runs, so it fires at most once, and one that
		// it sets while running is kept.
		Runnable callback = processScanner.callback;
		processScanner.callback = null;
		if (callback != null)
			callback.run();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		// The scanner is stopped before the button is removed.
		processScanner.stop();
		((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(uiController);
		super.onDestroy();
	}
}
