/*
 * Stores values in the default SharedPreferences, which is fetched once and cached. Each key is
 * prefixed with a fixed tag and suffixed by AppIdentity, so reads and writes match only when both
 * go through these helpers. getLong4 and getString4 delegate unchanged.
 */
package com.tencent.odk.player.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.odk.player.client.repository.AppIdentity;

public class PrefsStore
{
  private static SharedPreferences prefs = null;

  /**
   * Synchronized so concurrent first calls share one instance; if the lookup throws, prefs stays
   * null and a later call retries.
   */
  static synchronized SharedPreferences getPrefs(Context context)
  {
    if (prefs == null)
    {
      try
      {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
    return prefs;
  }

  public static long getLong(Context context, String key, long defaultValue)
  {
    // For key "count" and suffix "_x" the stored name is "ODK_PLAYERcount_x".
    String fullKey = "ODK_PLAYER" + key + AppIdentity.getKeySuffix(context);
    return getPrefs(context).getLong(fullKey, defaultValue);
  }

  public static void putLong(Context context, String key, long value)
  {
    String fullKey = "ODK_PLAYER" + key + AppIdentity.getKeySuffix(context);
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putLong(fullKey, value);
    // commit writes synchronously before returning.
    editor.commit();
  }

  public static String getString(Context context, String key, String defaultValue)
  {
    String fullKey = "ODK_PLAYER" + key + AppIdentity.getKeySuffix(context);
    return getPrefs(context).getString(fullKey, defaultValue);
  }

  public static long getLong4(Context context, String key, long defaultValue)
  {
    return getLong(context, key, defaultValue);
  }

  public static String getString4(Context context, String key, String defaultValue)
  {
    return getString(context, key, defaultValue);
  }
}
