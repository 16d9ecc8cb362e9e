/*
 * Top bar holding an end-live text that reacts to vertical scrolling of an MRelativelayout. On
 * each scroll step it compares the text's on-screen top with the status bar height and switches
 * the text's background. When the finger lifts after a scroll, it fires
 * OnStopLiveListener.onStopLive if the text sits below the status bar.
 */
package com.ixdeto.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.util.Utils;

public class EndLiveTopView extends LinearLayout implements MRelativelayout.OnScrollVerticalListener {


    private TextView mEndLiveTV;
    private boolean   mEndLiveTVShow = false;
    private Activity activity;
    private int statusHeight;
    private OnStopLiveListener mOnStopLiveListener;


    public EndLiveTopView(Context context) {
        super(context);
        // The context must be an Activity, or the cast throws ClassCastException. The status bar
        // height is read once here and reused for every later check.
        activity=(Activity) context;
        statusHeight= Utils.getStatusHeight(activity);
        init();
    }

    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lehi_mini_layout_endlive_top, this, true);
        mEndLiveTV = (TextView) findViewById(R.id.top_endlive_tv);
    }

    /**
     * With a null listener, lifting after a scroll does nothing.
     */
    public void setOnStopLiveListener(OnStopLiveListener listener) {
        mOnStopLiveListener = listener;
    }

    // 根据结束直播按钮是否已露出状态栏下方切换其背景，始终返回null
    public View getFirstVisiableView() {
        // location[1] receives the screen y of the text's top edge.
        int[] location = new int[2];
        mEndLiveTV.getLocationOnScreen(location);
        // Example: with statusHeight 60, a top at y=60 gives 0, which counts as not shown; a top
        // at y=61 counts as shown.
        boolean show = location[1] - statusHeight > 0;
        if (show) {
            mEndLiveTVShow = true;
            mEndLiveTV.setBackgroundResource(R.drawable.lehi_mini_top_action_bg_selected);
        } else {
            mEndLiveTVShow = false;
            mEndLiveTV.setBackgroundResource(R.drawable.lehi_mini_top_action_bg_normal);
        }
        return null;
    }

    @Override
    public void onScroll(float dy) {
        getFirstVisiableView();
    }

    @Override
    public void onScrollEndAcyionUp() {
        // The position is measured again at release, so the decision uses where the text sits at
        // that moment.
        if (mOnStopLiveListener != null) {
            int[] location = new int[2];
            mEndLiveTV.getLocationOnScreen(location);
            boolean show = location[1] - statusHeight > 0;

            if (show) {
                mOnStopLiveListener.onStopLive();
            }
        }
    }

    public interface OnStopLiveListener {
        void onStopLive();
    }

}
