/*
 * Thin wrappers around android.util.Log with a fixed default tag, plus a stage timer: markStage
 * stores the time of a numbered step in a static array and logStageTime logs the gap between two
 * of them.
 */
package com.zallavo.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * Log of the video views; markStage/logStageTime time the steps of starting a playback.
 */
public class Logger {

    private static final String TAG = "ZallaVo";
    /**
     * Eight slots, indices 0 to 7, shared by every caller; a slot never marked reads 0.
     */
    private static final long[] stageTimes = new long[8];

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Notes the time a step of starting a playback happens. */
    public static void markStage(String stage, int index) {
        stageTimes[index] = SystemClock.elapsedRealtime();
        Log.d(TAG, "stage " + index + ": " + stage);
    }

    /** Logs the time between two marked steps. */
    public static void logStageTime(String msg, int from, int to) {
        // Marks taken at 1000 and 1350 ms log the message followed directly by 350.
        Log.d(TAG, msg + (stageTimes[to] - stageTimes[from]));
    }
}
