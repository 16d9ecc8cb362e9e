/*
 * Base for work on the shared pool: execute stores the arguments and queues the task, and run
 * hands them to doInBackground.
 */
package com.tencent.odk.player.client.util;

public abstract class BackgroundTask
  implements Runnable
{
  private Object[] params;

  protected abstract Object doInBackground(Object... taskParams);

  @Override
  public void run()
  {
    try
    {
      doInBackground(this.params);
      return;
    }
    catch (Throwable throwable)
    {
      // Failures are logged and swallowed, and the result of doInBackground is always discarded.
      PlayerLog.error("OdkTask", throwable);
    }
  }

  public final BackgroundTask execute(Object... taskParams)
  {
    this.params = taskParams;
    TaskExecutor.execute(this);
    return this;
  }
}
