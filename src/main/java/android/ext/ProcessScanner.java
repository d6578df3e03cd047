package android.ext;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.tencent.yzsky.R;

import java.util.List;

import obfuse.NPStringFog;

class ProcessScanner
{
  public ProcessScanner(ActivityManager activitymanager, PackageManager packagemanager)
  {
    running = false;
    callback = null;
    pending = false;
    showDialog = false;
    targetName = null;
    new ProcessLister(activitymanager, packagemanager);
    processListWindow = Boolean.valueOf(true);
  }

  private static void notifyProcessChanged()
  {
    ThreadManager.getHandler().post(new ProcessListTask());
  }

  public void stop()
  {
    running = false;
  }

  void selectProcess(ProcessInfo info)
  {
    info.refresh();
    info.prepare();
    current = info;
    Logger.info(NPStringFog.decode("") + info.getLabel());
    MainService.instance.setProcess(info);
  }

  public void handleProcessList(List<ProcessInfo> list)
  {
    if (!pending)
      return;
    try
    {
      if (list.size() == 0)
      {
        Logger.warning(NPStringFog.decode(""));
        if (showDialog || current == null)
        {
          Tools.toast(R.string.no_process);
          if (Config.initialSetup)
            ConfigListAdapter.openSetting(R.string.process_setting);
        }
        return;
      }
      boolean flag = false;
      // keep the current process while it is still in the list
      if (current != null)
      {
        for (ProcessInfo info : list)
        {
          if (info.pid == current.pid)
          {
            flag = true;
            break;
          }
        }
      }
      if (targetName != null)
      {
        for (ProcessInfo info : list)
        {
          if (info.processName.equals(targetName))
          {
            selectProcess(info);
            flag = true;
            showDialog = false;
            break;
          }
        }
      }
      if (!flag)
        selectProcess(list.get(0));
      if (Config.initialSetup && Config.mode == 0)
        Config.mode = list.get(0).isGame && Config.options.contains(NPStringFog.decode(""))
            ? (byte)1 : (byte)2;
      if (!showDialog)
        return;
      int count = list.size();
      ProcessListAdapter adapter = new ProcessListAdapter(this, MainService.context, list, list);
      ProcessClickListener listener = new ProcessClickListener(this, count, list);
      AlertDialog.Builder builder = DialogHelper.createBuilder(Tools.getContext())
          .setCustomTitle(Tools.getTitleView(R.string.process_list))
          .setAdapter(adapter, listener);
      Script.processList = list;
      if (Boolean.TRUE.equals(processListWindow))
        DialogHelper.show(builder);
      processListWindow = Boolean.valueOf(true);
    }
    finally
    {
      pending = false;
    }
  }

  public void startScan(boolean flag)
  {
    startScanTarget(flag, null);
  }

  public void startScanTarget(boolean flag, String s)
  {
    if (pending)
    {
      if (flag && MainService.instance.uiController.isShown())
        Tools.toast(R.string.scan_pending, Toast.LENGTH_SHORT);
      return;
    }
    pending = true;
    showDialog = flag;
    targetName = s;
    if (flag)
      Tools.toast(R.string.scan_started, Toast.LENGTH_SHORT);
    notifyProcessChanged();
  }

  public boolean tryStart(boolean flag, Runnable runnable)
  {
    boolean result = false;
    callback = null;
    if (!running)
    {
      startScan(true);
      callback = runnable;
      processListWindow = Boolean.valueOf(false);
    }
    else
    {
      if (flag)
        startScan(false);
      result = true;
    }
    return result;
  }

  public boolean isRunning()
  {
    return running;
  }

  public static volatile Boolean processListWindow;
  private ProcessInfo current;
  volatile boolean running;
  volatile Runnable callback;
  private volatile boolean pending;
  private boolean showDialog;
  private String targetName;
}
