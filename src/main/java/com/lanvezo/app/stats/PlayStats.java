/*
 * Measures the playing time of the current stream, excluding paused spans, in static state shared
 * app-wide. Call begin at the start of a stream, pause and resume around breaks, and takeElapsed
 * at the end, which logs the total and stops the count. The on* methods are plain aliases. All
 * state changes are synchronized, so calls from different threads do not interleave.
 */
package com.lanvezo.app.stats;

import android.util.Log;

/**
 * Keeps the play time of the current stream: the time played, without the paused spans.
 */
public class PlayStats {

    private static String key = "";
    private static long startTime = 0;
    private static long playedBefore = 0;
    /**
     * Recorded only for the log line that takeElapsed writes. It plays no part in the time sums.
     */
    private static long position = 0;
    private static boolean pausedNow = false;

    /**
     * Restarts the count from now and drops any earlier totals. Calling it twice therefore
     * restarts rather than adds.
     */
    public static synchronized void begin(String name) {
        key = name;
        startTime = System.currentTimeMillis();
        playedBefore = 0;
        position = 0;
        pausedNow = false;
    }

    public static void onStart(String name) {
        begin(name);
    }

    /**
     * Example: begin at t=0, pause at 3000 gives playedBefore=3000. The guard makes a second
     * pause, or a pause after takeElapsed, do nothing.
     */
    public static synchronized void pause() {
        if (startTime > 0 && !pausedNow) {
            playedBefore += System.currentTimeMillis() - startTime;
            pausedNow = true;
        }
    }

    public static void onPause() {
        pause();
    }

    /**
     * Continuing the example: resume at 5000 sets startTime=5000, so the 2000 ms pause is never
     * counted. Without a pending pause this call does nothing.
     */
    public static synchronized void resume() {
        if (pausedNow) {
            startTime = System.currentTimeMillis();
            pausedNow = false;
        }
    }

    public static void onResume() {
        resume();
    }

    public static synchronized void updatePosition(long pos) {
        position = pos;
    }

    /** Milliseconds played since begin. */
    public static synchronized long getElapsed() {
        // startTime is 0 before the first begin and after takeElapsed, so both cases report 0.
        if (startTime == 0) {
            return 0;
        }
        // Continuing the example at t=6000: 3000 + (6000 - 5000) = 4000 ms. While paused, only
        // playedBefore counts.
        return playedBefore + (pausedNow ? 0 : System.currentTimeMillis() - startTime);
    }

    /** Milliseconds played since begin; the count then ends. */
    public static synchronized long takeElapsed() {
        long elapsed = getElapsed();
        Log.d("PlayStats", key + " played " + elapsed + " ms, at " + position);
        // Ends the count. A getElapsed call afterwards returns 0 until the next begin. key and
        // position are kept.
        startTime = 0;
        playedBefore = 0;
        pausedNow = false;
        return elapsed;
    }

    public static void onStop() {
        takeElapsed();
    }
}
