/*
 * Wraps android.util.Log under one fixed tag; info and error always write, while warn and debug
 * write only when StatConfig reports debug enabled.
 */
package com.tencent.odk.player.client.util;

import android.util.Log;

import com.tencent.odk.player.StatConfig;

public class PlayerLog
{
  public static void info(String message)
  {
    Log.i("ODK_PLAYER", message);
  }

  /**
   * Passing the throwable makes Log append its stack trace to the message.
   */
  public static void error(String message, Throwable throwable)
  {
    Log.e("ODK_PLAYER", message, throwable);
  }

  public static void error(String message)
  {
    Log.e("ODK_PLAYER", message);
  }

  public static void warn(String message)
  {
    if (StatConfig.isDebugEnable())
      Log.w("ODK_PLAYER", message);
  }

  public static void warn(String message, Throwable throwable)
  {
    if (StatConfig.isDebugEnable())
      Log.w("ODK_PLAYER", message, throwable);
  }

  public static void debug(String message)
  {
    if (StatConfig.isDebugEnable())
      Log.d("ODK_PLAYER", message);
  }
}
