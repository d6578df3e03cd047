/*
 * Hands out a new Handler on the main looper on each call, for posting work to the UI thread.
 */
package android.ext;

import android.os.Handler;
import android.os.Looper;

class ThreadManager
{
	static Handler getHandler()
	{
		return new Handler(Looper.getMainLooper());
	}
}
