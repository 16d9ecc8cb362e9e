/*
 * Stacks a subclass-built content view above a footer row in a vertical LinearLayout and turns
 * pull and end-of-content events into listener calls. Subclasses build the content in
 * createRefreshableView and call onPulledDown and onReachedEnd; mRefreshing blocks any further
 * request until the owner calls onRefreshComplete. Mode decides which of the two directions may
 * fire, and the no-more-data flag stops only the end loads.
 */
package com.ixdeto.sdk.ui.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A view that refreshes when pulled down at its top and loads more when pulled up at its end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The "loading more" row at the end of the view.
     */
    public static class LoadingLayout extends FrameLayout {

        public LoadingLayout(Context context) {
            super(context);
        }

        public void hideAllViews() {
            setVisibility(View.GONE);
        }

        public void showAllViews() {
            setVisibility(View.VISIBLE);
        }
    }

    private final T mRefreshableView;
    private final LoadingLayout mFooterLayout;
    /**
     * With the default only pull-downs fire; end loads need PULL_FROM_END or BOTH.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mNoMoreData;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Runs from this constructor, before subclass field initialisers; those run afterwards and
        // overwrite any value set here.
        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the content all the space the footer leaves.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFooterLayout = new LoadingLayout(context);
        // Shown only while an end load is running.
        mFooterLayout.hideAllViews();
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Shows the refreshing state and, when asked, tells the listener as a pull down would.
     */
    public void setRefreshing(boolean notify) {
        // Ignored while any refresh runs, so the listener is never told twice.
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        // With notify false only the flag is set; Mode is not checked here, unlike onPulledDown.
        if (notify && mOnRefreshListener != null) {
            mOnRefreshListener.onPullDownToRefresh(this);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        // Ends either kind of refresh; the footer is hidden even after a pull-down.
        mFooterLayout.hideAllViews();
    }

    public void setNoMoreData(boolean noMoreData) {
        // Not reset by onRefreshComplete; the owner has to clear it, e.g. before a full reload.
        mNoMoreData = noMoreData;
    }

    public boolean isNoMoreData() {
        return mNoMoreData;
    }

    /**
     * A pull down at the top of the content.
     */
    protected void onPulledDown() {
        // e.g. in PULL_FROM_END showsStart is false and a pull-down is ignored. The flag is set
        // before the call, so a repeat pull during it does nothing.
        if (!mRefreshing && mMode.showsStart() && mOnRefreshListener != null) {
            mRefreshing = true;
            mOnRefreshListener.onPullDownToRefresh(this);
        }
    }

    /**
     * The end of the content was reached.
     */
    protected void onReachedEnd() {
        // e.g. in BOTH, idle, with more data and a listener set: flag set, footer shown, then
        // onPullUpToRefresh; a listener that completes at once hides the footer again.
        if (!mRefreshing && !mNoMoreData && mMode.showsEnd() && mOnRefreshListener != null) {
            mRefreshing = true;
            mFooterLayout.showAllViews();
            mOnRefreshListener.onPullUpToRefresh(this);
        }
    }
}
