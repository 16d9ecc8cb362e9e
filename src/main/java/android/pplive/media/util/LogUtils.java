/*
 * Writes info-level messages to the system log under one fixed tag.
 */
package android.pplive.media.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "pplive_media";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
