/*
 * Holds the application context in a static field for code that has none, and shows toasts and
 * title views from string resource ids.
 */
package android.ext;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class Tools
{
	/**
	 * Null until BaseApplication.onCreate runs; every method below needs it set.
	 */
	static Context context;

	public static Context getContext()
	{
		return context;
	}

	static void toast(int id)
	{
		toast(id, Toast.LENGTH_LONG);
	}

	// Art_Toast sets each toast's duration itself
	static void toast(int id, int duration)
	{
		Art_Toast.show(context, context.getString(id));
	}

	static TextView getTitleView(int id)
	{
		TextView view = new TextView(context);
		// setText with an int treats it as a string resource id.
		view.setText(id);
		return view;
	}
}
