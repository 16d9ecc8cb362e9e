// Stand-in for the handmark pull-to-refresh library (outside code, not served): pull-to-refresh
// around a ScrollView. Children given in a layout go into the ScrollView. The scroll offset is
// passed to the screen's title bar (HeaderView) and, when scrolling ends, to a BDReporter.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /** Scroll distance over which the title bar fades from its first to its second look. */
    private static final int FADE_RANGE_DP = 200;

    private HeaderView headerView;
    private BDReporter reporter;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                onContentScrolled(t);
            }
        };
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ScrollView scrollView = getRefreshableView();
        if (scrollView != null && child != scrollView && getChildCount() == 3) {
            scrollView.addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        // An empty ScrollView counts as being at its end here; the library's check returns false
        // when there is no child.
        return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
    }

    public void setmHeaderView(HeaderView headerView) {
        this.headerView = headerView;
    }

    public void setmBDReporter(BDReporter reporter) {
        this.reporter = reporter;
    }

    private void onContentScrolled(int scrollY) {
        if (headerView != null) {
            int range = (int) (FADE_RANGE_DP * getResources().getDisplayMetrics().density);
            if (scrollY <= 0) {
                headerView.showFirstStatus();
            } else if (scrollY >= range) {
                headerView.showSecondStatus();
            } else {
                headerView.showGradientChange(scrollY * 255 / range);
            }
        }
        if (reporter != null) {
            reporter.bigDateShowReport(scrollY);
        }
    }
}
