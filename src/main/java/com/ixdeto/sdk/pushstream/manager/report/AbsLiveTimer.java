/*
 * Runs onTick on the main looper. start posts the tick after the delay, and each tick reposts
 * itself after the period. cancel clears the flag and removes pending posts. A call to start while
 * the timer runs is ignored.
 */
package com.ixdeto.sdk.pushstream.manager.report;

import android.os.Handler;
import android.os.Looper;

/**
 * A task of the live that runs on the main thread after a delay, then every period, until
 * cancelled.
 */
public abstract class AbsLiveTimer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mDelay;
    private final long mPeriod;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // If onTick calls cancel, the repost below still happens; this check turns that next
            // run into a no-op.
            if (mRunning) {
                onTick();
                mHandler.postDelayed(this, mPeriod);
            }
        }
    };

    protected AbsLiveTimer(long delay, long period) {
        mDelay = delay;
        mPeriod = period;
    }

    protected abstract void onTick();

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mHandler.postDelayed(mTick, mDelay);
        }
    }

    public void cancel() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }
}
