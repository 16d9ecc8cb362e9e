// Stand-in for the handmark pull-to-refresh library (outside code, not served): a vertical wrapper
// around a scrollable view with a header and a footer label. Dragging down at the top (start) or up
// at the bottom (end) past a threshold and releasing calls the refresh listener; onRefreshComplete
// hides the label again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean showStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showEnd() {
            // Unlike the library's footer check, MANUAL_REFRESH_ONLY gives false here, so label
            // and drawable setters given that mode change nothing.
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final T refreshableView;
    private final TextView headerLabel;
    private final TextView footerLabel;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> refreshListener;
    private int state = STATE_RESET;
    private boolean headShowed;
    private boolean footerShowed;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final int threshold;
    private final CharSequence[] pullLabels = {"Pull to refresh", "Pull to load more"};
    private final CharSequence[] releaseLabels = {"Release to refresh", "Release to load more"};
    private final CharSequence[] refreshingLabels = {"Loading...", "Loading..."};

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 60dp; the library switches to release once the pull passes the header's height.
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        // An unknown ptrMode value throws here, where the library falls back to PULL_FROM_START.
        if (attrs != null) {
            // the library's ptrMode attribute: 0 disabled, 1 start, 2 end, 3 both, 4 manual only
            mode = Mode.values()[attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "ptrMode", 1)];
        }
        headerLabel = new TextView(context);
        footerLabel = new TextView(context);
        headerLabel.setVisibility(GONE);
        footerLabel.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        super.addView(headerLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first line, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last line, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    public boolean isHeadShowed() {
        return headShowed;
    }

    public boolean isFooterShowed() {
        return footerShowed;
    }

    /** Height of the footer label while it shows. */
    public int footerSize() {
        return footerLabel.getVisibility() == VISIBLE ? footerLabel.getHeight() : 0;
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh from the header as if the user had pulled. */
    public void setRefreshing(boolean doScroll) {
        // doScroll is ignored and nothing scrolls; when it is true, the library smooth-scrolls the
        // header into view.
        if (!isRefreshing()) {
            startRefresh(true);
        }
    }

    public void onRefreshComplete() {
        state = STATE_RESET;
        headShowed = false;
        footerShowed = false;
        headerLabel.setVisibility(GONE);
        footerLabel.setVisibility(GONE);
    }

    public void setLoadingDrawable(Drawable drawable, Mode mode) {
        if (mode.showStart()) {
            headerLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        if (mode.showEnd()) {
            footerLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public void setPullLabel(CharSequence label, Mode mode) {
        setLabel(pullLabels, label, mode);
    }

    public void setReleaseLabel(CharSequence label, Mode mode) {
        setLabel(releaseLabels, label, mode);
    }

    public void setRefreshingLabel(CharSequence label, Mode mode) {
        setLabel(refreshingLabels, label, mode);
    }

    private void setLabel(CharSequence[] labels, CharSequence label, Mode mode) {
        if (mode.showStart()) {
            labels[0] = label;
        }
        if (mode.showEnd()) {
            labels[1] = label;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh, touches go on to the content; by default the library intercepts moves
        // until the refresh ends.
        if (mode == Mode.DISABLED || mode == Mode.MANUAL_REFRESH_ONLY || isRefreshing()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if ((dy > touchSlop && mode.showStart() && isReadyForPullStart())
                        || (-dy > touchSlop && mode.showEnd() && isReadyForPullEnd())) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - downY;
        boolean start = dy > 0;
        TextView label = start ? headerLabel : footerLabel;
        int index = start ? 0 : 1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                state = Math.abs(dy) >= threshold ? STATE_RELEASE : STATE_PULLING;
                label.setText(state == STATE_RELEASE ? releaseLabels[index] : pullLabels[index]);
                label.setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == STATE_RELEASE && event.getAction() == MotionEvent.ACTION_UP) {
                    startRefresh(start);
                } else {
                    onRefreshComplete();
                }
                return true;
        }
        return true;
    }

    private void startRefresh(boolean start) {
        state = STATE_REFRESHING;
        headShowed = start;
        footerShowed = !start;
        TextView label = start ? headerLabel : footerLabel;
        label.setText(refreshingLabels[start ? 0 : 1]);
        label.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }
}
