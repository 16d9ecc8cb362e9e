/*
 * Debug messages reach logcat only while the public static debug flag is true; errors always log,
 * under the fixed AdsSdk tag.
 */
package com.sohu.common.ads.sdk.log;

import android.util.Log;

/**
 * 广告 SDK 日志
 */
public class Logs {

    public static boolean debug = false;
    private static final String TAG = "AdsSdk";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t));
    }
}
