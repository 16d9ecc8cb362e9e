package com.belviza.infinitemovies.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller that forces every scroll to last duration ms, 500 by default, no matter what the
 * caller asks for.
 */
public class FixedDurationScroller extends Scroller {

    private int duration = 500 ;	// 页面切换的pager时间 in millisecond

    public FixedDurationScroller(Context context) {
        super(context);
    }

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * The four-argument form would otherwise fall back to Scroller's default duration.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
