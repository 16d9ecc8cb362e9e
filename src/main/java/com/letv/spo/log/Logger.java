/*
 * Every level sends its line to logcat, then to write, which appends it to the file SpoLogConfig
 * names when one is set. Tagged variants prefix the sub-tag in brackets and short names delegate
 * to long ones, so all paths end in the same two writes.
 */
package com.letv.spo.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Player log: logcat, and the file SpoLogConfig names when one is set.
 */
public class Logger {

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
        write("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void info(String tag, String subTag, String msg) {
        infoTagged(tag, subTag, msg);
    }

    public static void infoTagged(String tag, String subTag, String msg) {
        // E.g. ("P", "net", "ok") logs "[net] ok" under tag P.
        info(tag, "[" + subTag + "] " + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
        write("W", tag, msg);
    }

    public static void warnTagged(String tag, String subTag, String msg) {
        warn(tag, "[" + subTag + "] " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    public static void errorTagged(String tag, String subTag, String msg) {
        error(tag, "[" + subTag + "] " + msg);
    }

    /**
     * Synchronized so lines from different threads are appended whole and in turn; the path is
     * read each time, so a changed path applies from the next line.
     */
    private static synchronized void write(String level, String tag, String msg) {
        String path = SpoLogConfig.getLogPath();
        if (path == null) {
            return;
        }
        // The file is opened in append mode and closed after each line, written as "<millis>
        // D/tag: msg".
        try (FileWriter w = new FileWriter(path, true)) {
            w.write(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // A failed write goes to logcat only; the message itself was already logged there.
            Log.w(tag, "log file " + path + ": " + e.getMessage());
        }
    }
}
