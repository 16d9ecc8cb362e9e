/*
 * Contract between the host app and a player instance made by TVK_IProxyFactory. The host sets
 * listeners, then calls openMediaPlayer. Preparing, prepared, ad, error and completion events then
 * arrive through those listeners, while start, pause, seekTo and stop drive playback. Ads, frame
 * capture, danmu and touch handling share the same interface, so one object serves the whole
 * player view.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

/**
 * The player the host drives: open a video by its vid, then start, pause, seek and stop it.
 * Results come through the listeners; times are in milliseconds.
 */
public interface TVK_IMediaPlayer {

	/**
	 * Every listener below gets a TVK_IMediaPlayer as its first argument, so one listener object
	 * can serve several players and tell them apart.
	 */
	interface OnVideoPreparingListener {
		void onVideoPreparing(TVK_IMediaPlayer player);
	}

	interface OnVideoPreparedListener {
		void onVideoPrepared(TVK_IMediaPlayer player);
	}

	interface OnCompletionListener {
		void onCompletion(TVK_IMediaPlayer player);
	}

	/**
	 * what and extra are codes alongside model, and arg may carry any object. The boolean result
	 * goes back to the player.
	 */
	interface OnErrorListener {
		/** model: where it failed (1 play info, 2 playback); detailInfo: the error text. */
		boolean onError(TVK_IMediaPlayer player, int what, int extra, int model, String detailInfo, Object arg);
	}

	interface OnInfoListener {
		boolean onInfo(TVK_IMediaPlayer player, int infoID, Object arg);
	}

	interface OnNetVideoInfoListener {
		void onNetVideoInfo(TVK_IMediaPlayer player, TVK_NetVideoInfo netVideoInfo);
	}

	interface OnPreAdListener {
		void onPreAdPrepared(TVK_IMediaPlayer player, long prepare_time);

		void onPreAdPreparing(TVK_IMediaPlayer player);
	}

	interface OnMidAdListener {
		void onMidAdStartCountdown(TVK_IMediaPlayer player, long playDur, long duration);

		void onMidAdPlayCompleted(TVK_IMediaPlayer player);

		boolean onMidAdRequest(TVK_IMediaPlayer player);

		void onMidAdCountdown(TVK_IMediaPlayer player, long duration);

		void onMidAdEndCountdown(TVK_IMediaPlayer player, long duration);
	}

	interface OnPostrollAdListener {
		void onPostrollAdPrepared(TVK_IMediaPlayer player, long duration);

		void onPostrollAdPreparing(TVK_IMediaPlayer player);
	}

	interface OnAdClickedListener {
		void onLandingViewClosed(TVK_IMediaPlayer player);

		void onAdWarnerTipClick(TVK_IMediaPlayer player);

		void onAdSkipClick(TVK_IMediaPlayer player, boolean skipToPlay);

		void onAdReturnClick(TVK_IMediaPlayer player);

		void onAdFullScreenClick(TVK_IMediaPlayer player);

		void onAdExitFullScreenClick(TVK_IMediaPlayer player);
	}

	interface OnPermissionTimeoutListener {
		void onPermissionTimeout(TVK_IMediaPlayer player);
	}

	/**
	 * Success carries the task id, time position, play id and picture; failure carries the task id
	 * and an error code.
	 */
	interface OnCaptureImageListener {
		void onCaptureImageSucceed(TVK_IMediaPlayer player, int taskId, int timePos, int playId, Bitmap bitmap);

		void onCaptureImageFailed(TVK_IMediaPlayer player, int taskId, int errCode);
	}

	/** The clicks of the SDK's control overlay that the host handles; info is the video shown. */
	interface OnControllerClickListener {
		void onFullScreenClick(TVK_PlayerVideoInfo info);

		void onBackClick(TVK_PlayerVideoInfo info);

		void onBackOnFullScreenClick(TVK_PlayerVideoInfo info);

		void onAttationClick(TVK_PlayerVideoInfo info);

		void onCacheClick(TVK_PlayerVideoInfo info);

		void onFeedbackClick(TVK_PlayerVideoInfo info);

		/**
		 * Unlike the other clicks, this one carries the recommended video to open, not the one
		 * being shown.
		 */
		void onReopenClick(TVK_NetVideoInfo.RecommadInfo info);
	}

	/** Asks the cloud for the vid's play url in definition and plays it from startPosition. */
	void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
			String definition, long startPosition, long skipEndPosition);

	void start();

	void pause();

	/** A pause the user asked for. */
	void onClickPause();

	void stop();

	void release();

	/**
	 * Takes an int while getDuration and getCurrentPostion return long, so a target past
	 * Integer.MAX_VALUE milliseconds (about 24.8 days) cannot be passed.
	 */
	void seekTo(int position);

	boolean isPlaying();

	boolean isPauseing();

	boolean isPlayingAD();

	/**
	 * In milliseconds, while TVK_NetVideoInfo.getDuration is in seconds: a 90-second video gives
	 * 90000 here and 90 there.
	 */
	long getDuration();

	long getCurrentPostion();

	/** Plays the same video in another definition, from where it is. */
	void switchDefinition(String definition);

	void setVideoScaleParam(int scaleType, int panscanRegion, float degrees);

	void setXYaxis(int value);

	/** Takes a picture of the frame at time; the result comes to the capture listener. */
	int captureImageInTime(int width, int height) throws IllegalStateException, IllegalArgumentException,
			IllegalAccessException;

	void startPlayDanmu();

	void stopPlayDanmu();

	/**
	 * Hands a touch on the view to the player and returns a boolean, in the manner of
	 * View.onTouchEvent.
	 */
	boolean onTouchEvent(View view, MotionEvent event);

	void setOnVideoPreparingListener(OnVideoPreparingListener l);

	void setOnVideoPreparedListener(OnVideoPreparedListener l);

	void setOnCompletionListener(OnCompletionListener l);

	void setOnErrorListener(OnErrorListener l);

	void setOnInfoListener(OnInfoListener l);

	void setOnNetVideoInfoListener(OnNetVideoInfoListener l);

	void setOnPreAdListener(OnPreAdListener l);

	void setOnMidAdListener(OnMidAdListener l);

	void setOnPostrollAdListener(OnPostrollAdListener l);

	void setOnAdClickedListener(OnAdClickedListener l);

	void setOnPermissionTimeoutListener(OnPermissionTimeoutListener l);

	void setOnCaptureImageListener(OnCaptureImageListener l);
}
