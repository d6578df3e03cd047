/*
 * Connects the list dialog to the scanner: the clicked row's index picks the ProcessInfo at the
 * same position in list, which goes to ProcessScanner.selectProcess.
 */
package android.ext;

import android.content.DialogInterface;

import java.util.List;

// a click in the process list selects that process
class ProcessClickListener implements DialogInterface.OnClickListener
{
	private final ProcessScanner scanner;
	private final List<ProcessInfo> list;

	ProcessClickListener(ProcessScanner scanner, int count, List<ProcessInfo> list)
	{
		this.scanner = scanner;
		this.list = list;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// which is used as an index into list, so the dialog rows must be in list's order.
		scanner.selectProcess(list.get(which));
	}
}
