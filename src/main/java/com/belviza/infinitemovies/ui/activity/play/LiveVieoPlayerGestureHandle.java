/*
 * Turns vertical swipes on the live player into window brightness or volume changes, and shows a
 * centred popup with the new percentage. The owner feeds each touch event to handleGestureSlide.
 * ACTION_DOWN records the start point and snapshots the current music-stream volume and window
 * brightness. ACTION_MOVE converts the vertical distance from that start into a fraction of two
 * thirds of the screen height, and applies it to volume on the right half or brightness on the
 * left half. ACTION_UP posts message 3 to the supplied Handler. Each move is measured from the
 * down point against the snapshot, so changes do not pile up between moves.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belnodex.video.R;
import com.zallavo.VideoPlayer;

public class LiveVieoPlayerGestureHandle {
	private final String TAG = "LiveVieoPlayerGestureHandle";
	private final String BRIGHTNESS = "brightness";
	private final String VOLUME = "volume";
	/**
	 * Volume is worked in hundredths of a stream step: a swipe of two thirds of the screen height
	 * adds 1500 units (15 steps), and 1500 units display as 100%.
	 */
	private final static int VOLUME_MAX = 1500;

	private AudioManager mAudioManager;
	private boolean mSlideLeftAndRight, mSlideUpAndDown;

	private int mWindowWidth, mWindowHeight;
	private float mStartXPoint, mStartYPoint;
	/**
	 * -1 marks a value not yet captured; the handlers re-read the system value when they see a
	 * negative brightness or -1 volume.
	 */
	private float mCurrentBrightness = -1;
	private int mCurrentVolume = -1;

	private TextView mGestureDragTextView;
	private ImageView mGestureImageView;
	private String mGestureImageViewFlag;

	public PopupWindow mGesturePopupWindow;

	private Activity mActivity;
	private RelativeLayout mFullScreenLayout;
	private PlayLiveController mLiveController;
	private VideoPlayer mPlayerController;
	private Handler mHandler;

	public LiveVieoPlayerGestureHandle(Activity activity, RelativeLayout fullScreenLayout, 
			PlayLiveController liveController, Handler handler) {
		mActivity = activity;
		mFullScreenLayout = fullScreenLayout;
		mWindowWidth = DeviceUtils2.getScreenWidth(mActivity);
		mWindowHeight = DeviceUtils2.getScreenHeight(mActivity);
		mLiveController = liveController;
		mHandler = handler;
		initGestureView();
	}

	private void initGestureView() {
		if (mActivity != null) {
			LayoutInflater inflater = mActivity.getLayoutInflater();
			if (inflater != null) {
				View view = inflater.inflate(R.layout.player_gesture_drag, null);
				if (view != null) {
					mGestureDragTextView = (TextView) view.findViewById(R.id.gesture_textview);
					mGestureImageView = (ImageView) view.findViewById(R.id.gesture_imageview);
					// The popup is created once here, and each gesture move reuses it.
					mGesturePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
		}
	}

	public void handleGestureSlide(final MotionEvent event, VideoPlayer player) {
		if (null == event) {
			return;
		}

		if (null == player) {
			return;
		} else {
			mPlayerController = player;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mStartXPoint = event.getX();
			mStartYPoint = event.getY();
			initGestureData();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float endX = event.getX();
			float endY = event.getY();
			// Only moves that are mostly vertical and at least 20 px from the down point count;
			// horizontal or short moves are ignored.
			if (Math.abs(mStartXPoint - endX) < Math.abs(mStartYPoint - endY) && mSlideUpAndDown
					&& Math.abs(mStartYPoint - endY) >= 20) {
				gestureUpAndDown(mStartYPoint, endY);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			LogUtil.logDebug(TAG, "***** in event.getAction() == MotionEvent.ACTION_UP *****");
			if (mGesturePopupWindow != null && mGesturePopupWindow.isShowing()) {
				LogUtil.logDebug(TAG, "***** in MotionEvent.ACTION_UP before sendMessage*****");
				// Removing the pending message first leaves a single message 3, due 500 ms after
				// the latest release.
				mHandler.removeMessages(3);
				mHandler.sendEmptyMessageDelayed(3, 500);
			}
		}
	}

	private void initGestureData() {
		if (mActivity == null) {
			return;
		}
		if (mPlayerController == null) {
			return;
		}

		if (mAudioManager == null) {
			mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
		}

		mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A negative window brightness means no override is set; gestureBrightnessHandle then
		// substitutes its own default.
		mCurrentBrightness = mActivity.getWindow().getAttributes().screenBrightness;
		mSlideUpAndDown = true;
		mSlideLeftAndRight = true;
	}

	private void gestureUpAndDown(float startPoint, float endPoint) {
		mSlideLeftAndRight = false;
		// Upward swipes give a positive fraction; for example, with a 1920 px height the divisor
		// is 1280, so a 640 px upward swipe gives 0.5.
		float changePercent = (startPoint - endPoint) / (mWindowHeight * 2 / 3);
		if (mStartXPoint >= mWindowWidth / 2) {
			gestureVolumeHandle(changePercent);
		} else {
			gestureBrightnessHandle(changePercent);
		}
	}

	private void gestureBrightnessHandle(float changePercent) {

		// With no override set, brightness starts at 0.5; a value in (0, 0.01) is raised to the
		// 0.009 floor.
		if (mCurrentBrightness < 0) {
			mCurrentBrightness = mActivity.getWindow().getAttributes().screenBrightness;
			if (mCurrentBrightness <= 0.00f)
				mCurrentBrightness = 0.50f;
			if (mCurrentBrightness < 0.01f)
				mCurrentBrightness = 0.009f;
		}

		mGestureImageViewFlag = BRIGHTNESS;
		final WindowManager.LayoutParams lpa = mActivity.getWindow().getAttributes();
		lpa.screenBrightness = mCurrentBrightness + changePercent;

		// Clamps to [0.009, 1.0]; from a start of 0.4, a change of 0.5 gives 0.9 and shows "90%".
		if (lpa.screenBrightness > 1.0f)
			lpa.screenBrightness = 1.0f;
		else if (lpa.screenBrightness < 0.01f)
			lpa.screenBrightness = 0.009f;

		mActivity.getWindow().setAttributes(lpa);

		showGestureTimeAndVolume(mGestureImageViewFlag, (int) (lpa.screenBrightness * 100) + "%", null);
	}

	private void gestureVolumeHandle(float changePercent) {
		if (mCurrentVolume == -1) {
			if (mAudioManager != null) {
				mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (mCurrentVolume < 0)
					mCurrentVolume = 0;
			}
		}
		mGestureImageViewFlag = VOLUME;
		// Example: volume 5 and change 0.5 give 500 + 750 = 1250, which shows 1250*100/1500 = 83%.
		int newVolume = mCurrentVolume * 100 + (int) (changePercent * VOLUME_MAX);
		// The controller gets the unclamped value in hundredths, which can fall below 0 or exceed
		// 1500; only the displayed percent is clamped.
		mLiveController.setCurrentVolume(newVolume);
		int newVolumePercent = newVolume * 100 / VOLUME_MAX;
		newVolumePercent = newVolumePercent > 100 ? 100 : newVolumePercent < 0 ? 0 : newVolumePercent;
		newVolume = newVolume / 100;
		showGestureTimeAndVolume(mGestureImageViewFlag, newVolumePercent + "%", null);
	}

	private void showGestureTimeAndVolume(String style, String time, String flowData) {
		// Does nothing if inflation failed or destroyResource ran; otherwise it re-shows the popup
		// centred on the full-screen layout on every move.
		if (mGestureDragTextView != null && mGestureImageView != null && mGesturePopupWindow != null) {
			if (style == BRIGHTNESS) {
				mGestureImageView.setImageResource(R.drawable.gesture_brightness);
				mGestureDragTextView.setText(time);
			} else if (style == VOLUME) {
				mGestureImageView.setImageResource(R.drawable.gesture_volume);
				mGestureDragTextView.setText(time);
			}

			if (mFullScreenLayout != null) {
				mGesturePopupWindow.showAtLocation(mFullScreenLayout, Gravity.CENTER, 0, 0);
			}
		}
	}

	public void dismissGesturePopupWindow() {
		if (mGesturePopupWindow != null && mGesturePopupWindow.isShowing()) {
			mGesturePopupWindow.dismiss();
		}
	}

	/**
	 * After this, showing and dismissing the popup become no-ops, because both check these fields
	 * for null.
	 */
	public void destroyResource() {
		mAudioManager = null;
		mGestureDragTextView = null;
		mGestureImageView = null;
		mGesturePopupWindow = null;
	}

}
