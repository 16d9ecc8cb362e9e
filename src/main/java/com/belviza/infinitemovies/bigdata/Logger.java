/*
 * Sends debug and info messages to the log only while BigDataStats.enabled is set, reading the
 * flag on every call; error always logs.
 */
package com.belviza.infinitemovies.bigdata;

import android.util.Log;

/**
 * Log of the statistics code, shown only while BigDataStats.enabled is set.
 */
class Logger {

    private static final String TAG = "BigData";

    static void debug(String msg) {
        if (BigDataStats.enabled) {
            Log.d(TAG, msg);
        }
    }

    static void info(String msg) {
        if (BigDataStats.enabled) {
            Log.i(TAG, msg);
        }
    }

    static void error(String msg) {
        Log.e(TAG, msg);
    }
}
