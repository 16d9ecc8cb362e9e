/*
 * Writes live-play events to the Android debug log under one tag. reportStart stores the channel
 * id in a static field, and every later report puts it at the front of its line, so a session
 * should begin with reportStart. Before any start the prefix is empty. A new start replaces the id
 * for all later lines.
 */
package com.lanvezo.app.report;

import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Play statistics of live channels. The statistics collector is outside the app: the events go
 * to the log.
 */
public class LiveReporter {

    private static final String TAG = "LiveReporter";
    /**
     * Shared by every caller. Only reportStart changes it, so pause, resume, error and stop lines
     * carry whichever channel started last.
     */
    private static String channel = "";

    public static void reportStart(String channelId) {
        channel = channelId;
        Log.d(TAG, "start " + channelId);
    }

    /**
     * The CDN and priority lists are printed through their own toString, so two addresses appear
     * as "[a, b]".
     */
    public static void reportError(Context context, String url, boolean callFailed, long playTime, int errorCount,
                                   int what, int extra, List<String> cdnUrls, List<String> priorities) {
        Log.d(TAG, channel + " error " + what + "/" + extra + " at " + url + " callFailed=" + callFailed
                + " played=" + playTime + " errors=" + errorCount + " cdn=" + cdnUrls + " " + priorities);
    }

    public static void reportLoadError(int code, Context context) {
        Log.d(TAG, channel + " load error " + code);
    }

    public static void reportPause() {
        Log.d(TAG, channel + " pause");
    }

    public static void reportResume() {
        Log.d(TAG, channel + " resume");
    }

    public static void reportStop(long playTime, int errorCount) {
        Log.d(TAG, channel + " stop played=" + playTime + " errors=" + errorCount);
    }
}
