/*
 * Decides, per ad, whether a playback tracking point has just been reached, so that each point is
 * reported at most once. Each is* method returns true only on the first call that finds its point
 * passed, because it sets its flag in the same expression, and false ever after. The flags belong
 * to the instance, and the methods are synchronized on it, so one instance follows one ad. The
 * Context is static and shared by every instance.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;

/**
 * When an ad's playback reaches its tracked points: start, the quartiles and the end. Each point
 * is told once. initAdMaster/unitAdMaster start and end the monitoring of an ad break.
 */
public class VastAdMonitor {

    private static Context context;

    private boolean started;
    private boolean firstQuartile;
    private boolean midPoint;
    private boolean thirdQuartile;
    private boolean complete;

    public static void initAdMaster(Context c) {
        context = c.getApplicationContext();
    }

    public static void unitAdMaster() {
        context = null;
    }

    /**
     * True once the played time, totalTime minus leftTime, reaches quarters fourths of totalTime;
     * multiplying by 4 keeps the test in integers. E.g. total 100 and left 74 gives 26*4 = 104 >=
     * 100, so the first quartile has passed. A total of 0 or less never passes.
     */
    private static boolean passed(int totalTime, int leftTime, int quarters) {
        return totalTime > 0 && (totalTime - leftTime) * 4 >= totalTime * quarters;
    }

    public synchronized boolean isStart(int totalTime, int leftTime) {
        return !started && (started = true);
    }

    public synchronized boolean isFirstQuartile(int totalTime, int leftTime) {
        return !firstQuartile && passed(totalTime, leftTime, 1) && (firstQuartile = true);
    }

    public synchronized boolean isMidPoint(int totalTime, int leftTime) {
        return !midPoint && passed(totalTime, leftTime, 2) && (midPoint = true);
    }

    public synchronized boolean isThirdQuartile(int totalTime, int leftTime) {
        return !thirdQuartile && passed(totalTime, leftTime, 3) && (thirdQuartile = true);
    }

    public synchronized boolean isComplete(int totalTime, int leftTime) {
        // The end counts once at most 1 is left, not only at 0, whatever the total.
        return !complete && leftTime <= 1 && (complete = true);
    }
}
