/*
 * Runs tasks on one process-wide pool with as many threads as there are processors; extra work
 * waits in a bounded queue.
 */
package com.tencent.odk.player.client.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor
{
  private static final int CPU_COUNT;
  private static final int CORE_POOL_SIZE;
  private static final Executor EXECUTOR;
  private static final int MAX_POOL_SIZE;
  private static final ThreadFactory THREAD_FACTORY;

  static
  {
    CPU_COUNT = Runtime.getRuntime().availableProcessors();
    CORE_POOL_SIZE = CPU_COUNT;
    MAX_POOL_SIZE = CPU_COUNT;
    THREAD_FACTORY = new TaskThreadFactory();
    // With 4 processors, 4 tasks run and 128 wait; a further submission is rejected, which by
    // default throws RejectedExecutionException.
    EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue(128), THREAD_FACTORY);
  }

  public static void execute(Runnable runnable)
  {
    // A null runnable is ignored.
    if (runnable != null)
      EXECUTOR.execute(runnable);
  }
}
