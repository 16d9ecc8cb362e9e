/*
 * Writes on-demand play events, including ad shows and ends, seeks and bitrate changes, to the
 * Android debug log under one tag. reportStart keeps the session id in a static field, and every
 * later report puts it at the front of its line. Lines from one play therefore share a prefix only
 * while no other reportStart comes between them. Before any start the prefix is empty.
 */
package com.lanvezo.app.report;

import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Play statistics of on-demand videos. The statistics collector is outside the app: the events
 * go to the log.
 */
public class VodReporter {

    private static final String TAG = "VodReporter";
    /**
     * Set only by reportStart. The video id and source appear only on the start line, so the
     * session id is what ties later lines to that start.
     */
    private static String session = "";

    /**
     * All three values are joined with single spaces. A null argument is printed as "null" and
     * does not fail.
     */
    public static void reportStart(String vodId, String source, String sessionId) {
        session = sessionId;
        Log.d(TAG, "start " + vodId + " " + source + " " + sessionId);
    }

    public static void reportAdShow(String slot) {
        Log.d(TAG, session + " ad show " + slot);
    }

    public static void reportAdEnd(String slot) {
        Log.d(TAG, session + " ad end " + slot);
    }

    /**
     * Same layout as the live error line, but it is prefixed with the session id. Both lists are
     * printed with toString.
     */
    public static void reportError(Context context, String url, boolean callFailed, long playTime, int errorCount,
                                   int what, int extra, List<String> cdnUrls, List<String> priorities) {
        Log.d(TAG, session + " error " + what + "/" + extra + " at " + url + " callFailed=" + callFailed
                + " played=" + playTime + " errors=" + errorCount + " cdn=" + cdnUrls + " " + priorities);
    }

    public static void reportLoadError(int code, Context context) {
        Log.d(TAG, session + " load error " + code);
    }

    public static void reportPause() {
        Log.d(TAG, session + " pause");
    }

    public static void reportResume() {
        Log.d(TAG, session + " resume");
    }

    public static void reportSeek(long position) {
        Log.d(TAG, session + " seek " + position);
    }

    public static void reportStop(long playTime, int errorCount) {
        Log.d(TAG, session + " stop played=" + playTime + " errors=" + errorCount);
    }

    /**
     * The bitrate is written exactly as passed, with no unit or scaling added.
     */
    public static void reportVideorate(int bitrate) {
        Log.d(TAG, session + " rate " + bitrate);
    }
}
