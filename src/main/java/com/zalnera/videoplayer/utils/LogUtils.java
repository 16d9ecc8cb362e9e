/*
 * Sends debug and error messages to Android's Log under one fixed tag, so all of this code's
 * output can be filtered together.
 */
package com.zalnera.videoplayer.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "pptv_sdk";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
