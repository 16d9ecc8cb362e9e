/*
 * Measures real elapsed time, deep sleep included, by adding closed intervals into total; a
 * runningSince of 0 marks a paused watch. pause and getDuration close the open interval, while
 * getDurationNoStop only adds it in.
 */
package com.zalnera.videoplayer.statistics;

import android.os.SystemClock;

/**
 * Adds up the time (ms) between start and pause or stop, over as many runs as it is started;
 * num counts the runs. A watch made unstarted runs from its creation.
 */
public class DACWatch {

    public int num;
    private long total;
    private long runningSince;
    private boolean succeed;

    public DACWatch() {
        runningSince = SystemClock.elapsedRealtime();
    }

    /**
     * On a new watch this only counts a run, because the clock already runs from construction.
     */
    public void start() {
        if (runningSince == 0) {
            runningSince = SystemClock.elapsedRealtime();
        }
        num++;
    }

    public void pause() {
        if (runningSince != 0) {
            total += SystemClock.elapsedRealtime() - runningSince;
            runningSince = 0;
        }
    }

    public void stop(boolean succeed) {
        pause();
        this.succeed = succeed;
    }

    public boolean isSucceed() {
        return succeed;
    }

    /** The time added up; a running watch stops counting. */
    public long getDuration() {
        pause();
        return total;
    }

    /** The time added up, counting on. */
    public long getDurationNoStop() {
        return total + (runningSince == 0 ? 0 : SystemClock.elapsedRealtime() - runningSince);
    }
}
