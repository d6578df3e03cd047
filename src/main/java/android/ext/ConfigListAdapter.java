/*
 * Opens a dialog for one setting, given its title string resource.
 */
package android.ext;

class ConfigListAdapter
{
	// shows the setting that the string id names
	static void openSetting(int id)
	{
		// Only a title is set, so the dialog shows no message, items or buttons.
		DialogHelper.show(DialogHelper.createBuilder(Tools.getContext()).setTitle(id));
	}
}
