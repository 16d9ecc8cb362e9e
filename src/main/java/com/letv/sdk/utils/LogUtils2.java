/*
 * Thin logcat wrappers: log always writes at info level, debug only while the SDK config is in
 * debug mode; a null message prints as null.
 */
package com.letv.sdk.utils;

import android.util.Log;

import com.letv.sdk.config.Config;

public class LogUtils2 {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Only in debug mode. */
    public static void debug(String tag, String msg) {
        if (Config.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
