/*
 * Routes messages to Log.d or Log.e through one static flag that starts false.
 */
package com.ixdeto.sdk.core.util;

import android.util.Log;

/**
 * Log output of the live SDK, on only in debug mode.
 */
public class DebugLog {
    private static boolean sIsDebug = false;

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void log(String msg) {
        log("DebugLog", msg);
    }

    public static void log(String tag, Object msg) {
        if (sIsDebug) {
            // String.valueOf prints a null message as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String subTag, String msg) {
        // Joins the parts as "subTag: msg" under the tag.
        log(tag, subTag + ": " + msg);
    }

    public static void logErr(String tag, String msg) {
        if (sIsDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
