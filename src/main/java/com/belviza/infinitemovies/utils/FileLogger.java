/*
 * Static logging helpers that write to the Android log only while the enabled flag is set. Warning
 * and error calls also append a timestamped line to a text file on external storage, whether or
 * not the flag is set. The file path is rebuilt on every call, so nothing is held open between
 * calls. Each timestamp comes from a new formatter.
 */
package com.belviza.infinitemovies.utils;

import android.util.Log;


import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {

    /**
     * Gates only the Android log output; the file write in the warning and error methods ignores
     * this flag.
     */
    public static boolean enabled = false;
    public static final String LOG_FILE_NAME = "YSDQ_LOG.txt";
    private int logLevel = 1;

    public static void logVerbose(String TAG, String s) {
        if (enabled) {
            Log.v(TAG, s);
        }
    }

    public static void logVerboseWithThrowable(String TAG, String s, Throwable throwable) {
        if (enabled) {
            Log.v(TAG, s);
        }
    }

    public static void logDebug(String TAG, String s) {
        if (enabled) {
            Log.d(TAG, s);
        }
    }

    public static void logDebugWithThrowable(String TAG, String s, Throwable throwable) {
        if (enabled) {
            Log.d(TAG, s);
        }
    }

    public static void logInfo(String TAG, String s) {
        if (enabled) {
            Log.i(TAG, s);
        }
    }

    public static void logInfoWithThrowable(String TAG, String s, Throwable throwable) {
        if (enabled) {
            Log.i(TAG, s);
        }
    }

    public static void logWarning(String TAG, String s) {
        if (enabled) {
            Log.w(TAG, s);
        }
        // Each entry is one line: the timestamp, the fixed path-like segment, the tag, a colon and
        // the message.
        writeToFile(getTimestamp() + " /E/YSDQ_LOG/" + TAG + " : " + s);
    }

    public static void logWarningWithThrowable(String TAG, String s, Throwable throwable) {
        if (enabled) {
            Log.w(TAG, s);
        }
        writeToFile(getTimestamp() + " /E/YSDQ_LOG/" + TAG + " : " + s);
    }

    public static void logError(String TAG, String s) {
        if (enabled) {
            Log.e(TAG, s);
        }
        writeToFile(getTimestamp() + " /E/YSDQ_LOG/" + TAG + " : " + s);
    }

    public static void logErrorWithThrowable(String TAG, String s, Throwable throwable) {
        if (enabled) {
            Log.e(TAG, s);
        }
        writeToFile(getTimestamp() + " /E/YSDQ_LOG/" + TAG + " : " + s);
    }


    public static String getTimestamp() {
        Date d = new Date();
        // A new formatter per call keeps threads from sharing SimpleDateFormat, which holds
        // internal state; the pattern gives millisecond precision.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String time = df.format(d);
        return time;
    }

    public static void writeToFile(String log) {
        File fp = new File("/sdcard/", LOG_FILE_NAME);
        if (!fp.exists()) {
            try {
                fp.createNewFile();
            } catch (IOException e) {
                // IO failures are only printed, so a logging call never throws to its caller.
                e.printStackTrace();
            }
        } else {
            try {
                // Append mode makes entries accumulate across calls and app runs; each write
                // opens, appends one newline-terminated entry and closes.
                BufferedWriter br = new BufferedWriter(new FileWriter(fp, true));
                br.append(log);
                br.newLine();
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
