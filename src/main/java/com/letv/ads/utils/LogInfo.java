/*
 * Writes debug-level log lines; a null message is logged as the text null.
 */
package com.letv.ads.utils;

import android.util.Log;

public class LogInfo {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
