/*
 * Rows use the platform's one-line layout, each showing ProcessInfo.toString, that is label and
 * pid; only list supplies rows.
 */
package android.ext;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

// the process list dialog: a row per process with its label
class ProcessListAdapter extends ArrayAdapter<ProcessInfo>
{
	ProcessListAdapter(ProcessScanner scanner, Context context, List<ProcessInfo> list, List<ProcessInfo> processes)
	{
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
