/*
 * A row of up to three action labels that follows scroll callbacks from MRelativelayout and
 * highlights one label at a time. On each scroll it gives the selected background to the first
 * label, in the order GoPro, schedule, broadcast, whose on-screen top is at or below the status
 * bar height. It also notifies an OnScrollToEndListener when the reported distance equals minus
 * the measured height. When a scroll ends with a finger lift, the selection is cleared if a
 * schedule/broadcast listener is set. The constructor needs an Activity context.
 */
package com.ixdeto.sdk.ui.view;

import com.ixdeto.sdk.ui.bean.OrderRemindInfo;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.util.LiveConstants;
import com.ixdeto.sdk.ui.util.Utils;

/**
 * Go Pro、预约、广播等组合在一块的类
 * 
 */
public class TopActionView extends LinearLayout implements
		MRelativelayout.OnScrollVerticalListener {

	private TextView mGoPro_TV, mSchedule_TV, mBroadcast_TV;

	private OnScrollToEndListener mScrollToEndListener;

	private Activity mActivity;

	/**
	 * Status bar height in px, read once at construction and subtracted from each label's screen
	 * y.
	 */
	private int statusHeight;

	private View mCurrentSelectedView = null;

	public TopActionView(Context context) {
		super(context);
		// The cast throws ClassCastException for any Context that is not an Activity.
		mActivity = (Activity) context;
		statusHeight = Utils.getStatusHeight(mActivity);
		init();
	}

	void init() {

		LayoutInflater.from(getContext()).inflate(
				R.layout.lehi_mini_layout_top_action, this, true);

		mGoPro_TV = (TextView) findViewById(R.id.top_action_1);
		mSchedule_TV = (TextView) findViewById(R.id.top_action_2);
		mBroadcast_TV = (TextView) findViewById(R.id.top_action_3);

		// Both flags are read once here; later changes do not affect a view that already exists.
		if(LiveConstants.IS_OVERSEAS){
			mBroadcast_TV.setVisibility(View.VISIBLE);
		}else{
			mBroadcast_TV.setVisibility(View.GONE);
		}
		
		if(LiveConstants.isGoProOpen()){
			mGoPro_TV.setVisibility(View.VISIBLE);
		}else{
			mGoPro_TV.setVisibility(View.GONE);
		}
	}

	/**
	 * Every method is a default no-op, so implementers override only the callbacks they need.
	 */
	public static interface OnScheduleBroadcastListener {
		default void onGoPro() {
		}

		default void onSchedule() {
		}

		default void onBroadcast() {
		}

		default void gotoPlayer(OrderRemindInfo orderRemindInfo) {
		}
	}

	private OnScheduleBroadcastListener mScheduleBroadcastListener;

	public void setOnScheduleBroadcastListener(
			OnScheduleBroadcastListener mScheduleBroadcastListener) {
		this.mScheduleBroadcastListener = mScheduleBroadcastListener;
	}

	public static interface OnScrollToEndListener {

		/**
		 * 滑动到最底部的时候，继续滑动的回调
		 */
		default void scrollToEndListener() {
			// Forwards to onScrollToEnd, so an implementer may override either method.
			onScrollToEnd();
		}

		default void onScrollToEnd() {
		}

	}

	public void setOnScrollToEndListener(
			OnScrollToEndListener mScrollToEndListener) {
		this.mScrollToEndListener = mScrollToEndListener;
	}

	public View getFirstVisiableView() {

		// Each array receives the label's screen position as [x, y].
		int[] schedule_location = new int[2];
		int[] broadcast_location = new int[2];
		int[] gopro_location = new int[2];

		mGoPro_TV.getLocationOnScreen(gopro_location);
		mSchedule_TV.getLocationOnScreen(schedule_location);
		mBroadcast_TV.getLocationOnScreen(broadcast_location);
		String firstViewYPos = broadcast_location[1] + "";

		// GONE labels never qualify, while the schedule label is checked only by position. With a
		// 60 px status bar, a y of 40 fails and a y of 80 passes.
		boolean isGoProFirstVisiable = mGoPro_TV.getVisibility() == View.GONE ? false
				: (gopro_location[1] - statusHeight >= 0 ? true : false);
		boolean isScheduleFirstVisiable = schedule_location[1] - statusHeight >= 0 ? true
				: false;
		boolean isBroadcastFirstVisiable = mBroadcast_TV.getVisibility() == View.GONE ? false
				: (broadcast_location[1] - statusHeight >= 0 ? true : false);

		// If no label qualifies, backgrounds are left as they were and only the selection becomes
		// null.
		if (isGoProFirstVisiable) {
			mGoPro_TV
					.setBackgroundResource(R.drawable.lehi_mini_top_action_bg_selected);
			mSchedule_TV
					.setBackgroundResource(R.drawable.lehi_mini_top_action_bg_normal);
			mBroadcast_TV
					.setBackgroundResource(R.drawable.lehi_mini_top_action_bg_normal);
			mCurrentSelectedView = mGoPro_TV;
		} else if (isScheduleFirstVisiable) {
			mGoPro_TV
					.setBackgroundResource(R.drawable.lehi_mini_top_action_bg_normal);
			mSchedule_TV
					.setBackgroundResource(R.drawable.lehi_mini_top_action_bg_selected);
			mBroadcast_TV
					.setBackgroundResource(R.drawable.lehi_mini_top_action_bg_normal);
			mCurrentSelectedView = mSchedule_TV;
		} else if (isBroadcastFirstVisiable) {
			mGoPro_TV
					.setBackgroundResource(R.drawable.lehi_mini_top_action_bg_normal);
			mSchedule_TV
					.setBackgroundResource(R.drawable.lehi_mini_top_action_bg_normal);
			mBroadcast_TV
					.setBackgroundResource(R.drawable.lehi_mini_top_action_bg_selected);
			mCurrentSelectedView = mBroadcast_TV;
		} else {
			mCurrentSelectedView = null;
		}
		return mCurrentSelectedView;
	}

	@Override
	public void onScroll(float distance) {

		getFirstVisiableView();

		// Exact float equality: with a measured height of 300, the callback fires only when
		// distance is exactly -300.
		if (-distance == ((float) getMeasuredHeight())
				&& mScrollToEndListener != null) {
			mScrollToEndListener.scrollToEndListener();
		}
	}

	@Override
	public void onScrollEndAcyionUp() {

		// If the listener or selection is absent, the selection is kept; otherwise it is reset
		// until the next onScroll picks one again.
		if (mScheduleBroadcastListener != null && mCurrentSelectedView != null) {
			int id = mCurrentSelectedView.getId();

			mCurrentSelectedView = null;

		}
	}

}
