/*
 * Writes debug and error lines under one tag, only while LetvHttpConstant.isDebug is true, and
 * substitutes the text "null" for a null message.
 */
package com.letv.component.core.http;

import android.util.Log;

public final class LetvHttpLog {
    private static final String TAG = "LetvHttp";

    public static void Log(final String text) {
        if (LetvHttpConstant.isDebug) {
            Log.d(TAG, text == null ? "null" : text);
        }
    }

    public static void Err(final String text) {
        if (LetvHttpConstant.isDebug) {
            Log.e(TAG, text == null ? "null" : text);
        }
    }
}
