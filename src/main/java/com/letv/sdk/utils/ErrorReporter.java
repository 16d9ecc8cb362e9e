/*
 * Writes error text to logcat at warn level through one shared instance; the static overload first
 * joins its parts into one line.
 */
package com.letv.sdk.utils;

import android.util.Log;

/** Play and request errors. The error-report server is outside: they go to the log. */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter sInstance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return sInstance;
    }

    public void report(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void report(int code, String msg, String url, String data) {
        // (404, "fail", "u", "d") gives "404 fail u : d"; a null part prints as null.
        sInstance.report(code + " " + msg + " " + url + " : " + data);
    }
}
