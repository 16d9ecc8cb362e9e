/*
 * Stops the play controls' auto-hide while the episode list scrolls, using only scroll-state
 * changes.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.os.Handler;
import android.widget.AbsListView;

/**
 * Keeps the play controls up while the episode list scrolls: the auto-hide (message 1) is
 * dropped while it moves and set again, 5 s on, once it stops.
 */
public class ScrollChangeListener implements AbsListView.OnScrollListener {

    private final Handler mHandler;

    public ScrollChangeListener(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This runs on every state change, whether touch, fling or idle, so a hide queued earlier
        // never fires mid-scroll. Only idle queues it again: a stop at time t hides the controls
        // at t+5 s unless scrolling starts again.
        mHandler.removeMessages(1);
        if (scrollState == SCROLL_STATE_IDLE) {
            mHandler.sendEmptyMessageDelayed(1, 5000L);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
