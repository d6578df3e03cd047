/*
 * An activity with no screen of its own that hands its launch on to MainService and closes.
 */
package android.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// starts the tool, handing on the script file that the app was opened with
public class BaseMainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// With no data URI the service gets null data and runs no script, so a plain launch only
		// brings the tool up.
		startService(new Intent(this, MainService.class).setData(getIntent().getData()));
		finish();
	}
}
