/*
 * Turns any broadcast into a start of MainService.
 */
package android.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// a broadcast brings the tool up
public class BaseReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The Intent copy keeps action, data and extras and changes only the target class, so a
		// data URI in the broadcast reaches onStartCommand.
		context.startService(new Intent(intent).setClass(context, MainService.class));
	}
}
