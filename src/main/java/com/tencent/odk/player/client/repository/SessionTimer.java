/*
 * Times keyed sessions from start times held in static concurrent collections; ending a key
 * consumes its entry.
 */
package com.tencent.odk.player.client.repository;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionTimer
{
  private static ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap();
  private static ConcurrentLinkedQueue<String> startKeys = new ConcurrentLinkedQueue();
  private static int maxCacheSize = 1024;

  // returns the elapsed seconds since the key was started, at least 1
  public static final long endTiming(Context context, String key)
  {
    Long startTime = startTimes.remove(key);
    startKeys.remove(key);
    if (startTime == null)
      return 1L;
    // Integer division floors: 2500 ms elapsed gives 2, while 400 ms gives 0, which is raised to 1
    // below; an unknown or already-ended key also yields 1.
    long seconds = (System.currentTimeMillis() - startTime.longValue()) / 1000L;
    if (seconds <= 0L)
      seconds = 1L;
    return seconds;
  }
}
