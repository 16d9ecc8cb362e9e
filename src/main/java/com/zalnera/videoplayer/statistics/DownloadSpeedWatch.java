/*
 * Samples the bytes received by this app's uid, through TrafficStats, at start and at each update
 * or stop. It divides the difference by the elapsed ms; bytes per ms is about KB per second.
 */
package com.zalnera.videoplayer.statistics;

import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

/**
 * The average speed (KB/s) the app received data at while watched.
 */
public class DownloadSpeedWatch {

    private long startBytes;
    private long startTime;
    private long lastBytes;
    private long lastTime;

    public void start() {
        startBytes = lastBytes = received();
        startTime = lastTime = SystemClock.elapsedRealtime();
    }

    public void update() {
        lastBytes = received();
        lastTime = SystemClock.elapsedRealtime();
    }

    public void stop(boolean succeed) {
        update();
    }

    public int getAverageSpeed() {
        long ms = lastTime - startTime;
        // Gives 0 when no time has passed or the counter was unsupported (-1) at start. E.g.
        // 500000 bytes over 2000 ms gives 250.
        return ms <= 0 || startBytes < 0 ? 0 : (int) ((lastBytes - startBytes) / ms);
    }

    private static long received() {
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        return bytes == TrafficStats.UNSUPPORTED ? -1 : bytes;
    }
}
