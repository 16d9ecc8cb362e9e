/*
 * Debug logging that stays silent until setIsDebug(true); messages go to Log.d under a fixed
 * default tag or the given one, and a null message is written as "null".
 */
package com.letv.component.utils;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "LetvComponent";
    private static boolean sIsDebug = false;

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (sIsDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
