/*
 * Stores string settings in the private live_manager preferences and passes log lines on to
 * DebugLog.
 */
package com.ixdeto.sdk.pushstream.manager.util;

import android.content.Context;

import com.ixdeto.sdk.core.util.DebugLog;

/**
 * Preferences and the log of the live manager.
 */
public class Utils {
    private static final String PREFERENCE_NAME = "live_manager";

    public static void putString(String key, String value, Context context) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void saveLogFile(String tag, String log) {
        DebugLog.log(tag, log);
    }
}
