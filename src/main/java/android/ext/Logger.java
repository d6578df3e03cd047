/*
 * Sends info and warning messages to the Android log under one tag, which the tests read back
 * through ShadowLog.
 */
package android.ext;

import android.util.Log;

class Logger
{
	static final String TAG = "android.ext";

	static void info(String message)
	{
		Log.i(TAG, message);
	}

	static void warning(String message)
	{
		Log.w(TAG, message);
	}
}
