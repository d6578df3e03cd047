/*
 * Needs MainService.instance and ProcessLister.instance set before it runs, since it reaches both
 * through static fields.
 */
package android.ext;

// lists the processes and hands the list to the scanner
class ProcessListTask implements Runnable
{
	@Override
	public void run()
	{
		MainService.instance.processScanner.handleProcessList(ProcessLister.instance.list());
	}
}
