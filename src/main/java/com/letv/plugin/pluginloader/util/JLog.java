/*
 * Error logging with a fixed default tag or a given one; a null message is logged as "null".
 */
package com.letv.plugin.pluginloader.util;

import android.util.Log;

public class JLog {
    private static final String TAG = "JarLoader";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
