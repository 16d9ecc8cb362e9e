/*
 * Thin wrappers over android.util.Log that print only while the shared enabled flag is true, so
 * all logging can be switched on or off in one place. The throwable variants pass the exception
 * through, so its stack trace is printed too. logElapsedTime reports the time since a given start.
 */
package com.belviza.infinitemovies.utils;

import android.util.Log;

/** 日志工具类，根据配置来打印日志。log等级（Verbose<Debug<Info<Warning<Error）*/
public class LogUtil {
    public static final String TAG = "LogUtil";

    /**是否 enabled*/
    public static boolean enabled = false;

    public static void logVerbose(String TAG, String msg) {
        if (enabled) {
            Log.v(TAG, msg);
        }
    }

    public static void logVerboseWithThrowable(String TAG, String msg, Throwable tr) {
        if (enabled) {
            Log.v(TAG, msg, tr);
        }
    }

    public static void logDebug(String TAG, String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Alias that forwards to logDebug, so it obeys the same flag.
     */
    public static void debug(String TAG, String msg) {
        logDebug(TAG, msg);
    }

    public static void logDebugWithThrowable(String TAG, String msg, Throwable tr) {
        if (enabled) {
            Log.d(TAG, msg, tr);
        }
    }

    public static void logInfo(String TAG, String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void logInfoWithThrowable(String TAG, String msg, Throwable tr) {
        if (enabled) {
            Log.i(TAG, msg, tr);
        }
    }

    public static void logWarning(String TAG, String msg) {
        if (enabled) {
            Log.w(TAG, msg);
        }
    }

    public static void logWarningWithThrowable(String TAG, String msg, Throwable tr) {
        if (enabled) {
            Log.w(TAG, msg, tr);
        }
    }

    public static void logError(String TAG, String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void logErrorWithThrowable(String TAG, String msg, Throwable tr) {
        if (enabled) {
            Log.e(TAG, msg, tr);
        }
    }

    /**
     * timeMillis should be an earlier System.currentTimeMillis reading; a start of 1000 read at
     * 1250 logs 250. A null value throws on unboxing, but only while enabled.
     */
    public static void logElapsedTime(String methodName, Long timeMillis) {
        if (enabled) {
            Log.e("useTime", methodName + " use time is " + (System.currentTimeMillis() - timeMillis));
        }
    }
}
