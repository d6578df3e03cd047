/*
 * Builds alert dialogs on a given context and shows them, each turned into an overlay window just
 * before it appears.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

class DialogHelper
{
	static AlertDialog.Builder createBuilder(Context context)
	{
		return new AlertDialog.Builder(context);
	}

	// shows it as an overlay window: the service has no activity
	static AlertDialog show(AlertDialog.Builder builder)
	{
		AlertDialog dialog = builder.create();
		// The type has to be set before show() adds the window, and drawing it needs the app's
		// permission to draw over other apps.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		dialog.show();
		return dialog;
	}
}
