/*
 * Supplies a ListView to PullToRefreshBase and detects both gestures itself: a touch listener
 * measures a downward drag that began while the list was at its top, and an internal scroll
 * listener checks for the end whenever scrolling stops. Outside scroll listeners, set on this view
 * or on the inner list, share one field and are told after the end check, so only the last one set
 * is kept.
 */
package com.ixdeto.sdk.ui.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down at its top and loads more at its end.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    /**
     * Pull threshold in dp, turned into pixels with the screen density at release.
     */
    private static final int PULL_DISTANCE_DP = 60;
    private AbsListView.OnScrollListener mOnScrollListener;
    /**
     * Y of the down event, or -1 when no pull is being tracked.
     */
    private float mDownY = -1;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // A listener set on the list itself (as the fragments do) is told after the end is looked for.
        ListView listView = new ListView(context) {
            {
                // Registered through super in the instance initialiser, so the override below
                // cannot replace it.
                super.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Checked only when scrolling settles; onReachedEnd then applies the mode,
                        // data and refresh checks.
                        if (scrollState == SCROLL_STATE_IDLE && isScrollToBottom()) {
                            onReachedEnd();
                        }
                        if (mOnScrollListener != null) {
                            mOnScrollListener.onScrollStateChanged(view, scrollState);
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (mOnScrollListener != null) {
                            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        }
                    }
                });
            }

            @Override
            public void setOnScrollListener(OnScrollListener listener) {
                // Stores the listener instead of installing it, so the internal one stays in
                // place.
                mOnScrollListener = listener;
            }
        };
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // -1 marks a drag that began away from the top, which the up event then
                    // ignores.
                    mDownY = isScrollToTop() ? event.getY() : -1;
                } else if (event.getAction() == MotionEvent.ACTION_UP && mDownY >= 0) {
                    // e.g. density 2 gives a 120 px threshold; a shorter drag, or one ending above
                    // its start, does nothing.
                    if (event.getY() - mDownY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                        onPulledDown();
                    }
                    mDownY = -1;
                }
                // Returning false leaves the touch to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });
        return listView;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    private boolean isScrollToTop() {
        ListView listView = getRefreshableView();
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    public boolean isScrollToBottom() {
        ListView listView = getRefreshableView();
        int count = listView.getCount();
        // An empty list never counts as at the bottom; count 10 with last visible position 9 does.
        return count > 0 && listView.getLastVisiblePosition() >= count - 1;
    }
}
