/*
 * Writes debug and error messages under one log tag, but only while HttpConfig.debugEnabled is
 * set, and logs "null" in place of a null message.
 */
package com.ixvolin.http;

import android.util.Log;

public final class HttpLog {
	
    public static void logDebug(String msg) {
        if (HttpConfig.debugEnabled) {
            if (msg == null) msg = "null";
            Log.d("LVideoHttp", msg);
        }
    }

    public static void logError(String msg) {
        if (HttpConfig.debugEnabled) {
            if (msg == null) msg = "null";
            Log.e("LVideoHttp", msg);
        }
    }
}
