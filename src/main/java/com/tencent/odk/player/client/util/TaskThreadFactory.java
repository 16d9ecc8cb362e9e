/*
 * Names pool threads "player_odk_task #1", "#2" and onward.
 */
package com.tencent.odk.player.client.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory
  implements ThreadFactory
{
  private final AtomicInteger threadNumber = new AtomicInteger(1);

  @Override
  public Thread newThread(Runnable runnable)
  {
    StringBuilder nameBuilder = new StringBuilder().append("player_odk_task #");
    // getAndIncrement is atomic, so threads created concurrently still get distinct numbers.
    int number = this.threadNumber.getAndIncrement();
    return new Thread(runnable, nameBuilder.append(number).toString());
  }
}
