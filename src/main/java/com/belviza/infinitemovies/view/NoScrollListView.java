/*
 * Lays out a list at the full height of its rows and tracks whether the user is scrolling, through
 * a scroll listener installed at construction.
 */
package com.belviza.infinitemovies.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView inside a scroll view: it measures to the full height of all its rows. isScrolling
 * tells whether a fling or drag is under way, so rows can skip costly work meanwhile.
 */
public class NoScrollListView extends ListView {

    private boolean scrolling;

    public NoScrollListView(Context context) {
        // Delegates so that both constructors install the scroll listener.
        this(context, null);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnScrollListener call replaces this listener, and isScrolling then stops
        // changing.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any state other than idle, whether a touch scroll or a fling, counts as
                // scrolling.
                scrolling = scrollState != SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the same largest MeasureSpec size with AT_MOST, so the list is measured at the
        // height of every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
