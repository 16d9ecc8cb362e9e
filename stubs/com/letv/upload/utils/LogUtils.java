package com.letv.upload.utils;

import android.util.Log;

/**
 * Stand-in for the Letv cloud upload SDK's log.
 */
public class LogUtils {

    public static void log(String url, String tag, String msg) {
        Log.d(tag, msg);
    }
}
