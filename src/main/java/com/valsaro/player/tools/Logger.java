/*
 * Thin wrapper over android.util.Log. Verbose, debug and info print only when Constants.debugMode
 * is set, and errors always print. d, e and the one-argument info are shorthands for the other
 * methods.
 */
package com.valsaro.player.tools;

import android.util.Log;

import com.valsaro.player.config.Constants;

/**
 * SDK 日志输出，仅在 Constants.debugMode 打开时输出 debug/info/verbose
 */
public class Logger {

    public static void verbose(String tag, String msg) {
        if (Constants.debugMode) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (Constants.debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        // Uses the fixed tag ValsaRo.
        info("ValsaRo", msg);
    }

    public static void info(String tag, String msg) {
        if (Constants.debugMode) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
