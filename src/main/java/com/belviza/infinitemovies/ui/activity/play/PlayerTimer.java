/*
 * A TimerTask that, when a java.util.Timer runs it, turns each tick into an empty message on the
 * given Handler. The work for each tick then happens on that handler's thread.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Sends message {@code what} to the play screen's handler on each tick.
 */
public class PlayerTimer extends TimerTask {

    private final Handler mHandler;
    private final int mWhat;

    public PlayerTimer(Handler handler, int what) {
        mHandler = handler;
        mWhat = what;
    }

    @Override
    public void run() {
        mHandler.sendEmptyMessage(mWhat);
    }
}
