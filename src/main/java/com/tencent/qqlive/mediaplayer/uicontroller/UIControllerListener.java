/*
 * Declares the callbacks the overlay's views make into the controller: play, seek and full-screen
 * actions, the current position and total time, reopening a video, recommendation and episode
 * data, DLNA device control and volume, danmu toggles, scaling and capture, and touch forwarding.
 * Among the views here, the error page and try notice use getVideoInfoUI and reOpen to replay. The
 * casting screen uses getDlnaDeviceName and stopDlnaByCancel, and the controls read the two times
 * for the seek bar.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.view.MotionEvent;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.info.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.info.recommend.RecommendInfo;

/**
 * What the overlay's views ask of the controller: the clicks to act on and the play state to
 * show. Times are in milliseconds.
 */
public interface UIControllerListener {
	/** Where the recommendations for the end of the video stand. */
	enum RECOMMANDSTATE {
		NO_REQUEST, REQUESTING, NEED_REQUEST, JUST_NEED_SHOW, REQUEST_END
	}

	void startPlayOnClick(boolean stateIsStart);

	void seekPlayOnClick(int position);

	long getPlayPostion();

	long getTotlePlayTime();

	void fullScreenOnClick();

	void exitFullScreen();

	VideoInfoUI getVideoInfoUI();

	/**
	 * LimitView divides this by 60 to show whole minutes, so 300 shows 5.
	 */
	int getTryTime();

	/** Plays vid (null: the same) in defn (null: the same definition). */
	void reOpen(int playType, String vid, String defn, TVK_NetVideoInfo.RecommadInfo recommadInfo);

	void preLoading();

	RecommendInfo getRecommendInfo();

	EpisodeInfo getEpisodeInfo();

	void setNeedShow(RECOMMANDSTATE recommadState);

	RECOMMANDSTATE getRecommandState();

	void UIClickResponse(UIconfig.RESPANSESTATE state);

	void prepareDlnaOnClick();

	void changeDlnaDeviceOnClick();

	void stopDlnaByCancel();

	int getDlnaVolume();

	void setDlnaVolume(int curVolume);

	boolean isHaveDlnaDecive();

	String getDlnaDeviceName();

	void startDanmuOnClick(boolean isDanmuStart);

	void startDanmu();

	void stopDanmu();

	void setVideoScaleParam(int scaleType, int panscanRegion, float degrees);

	void setXYaxis(int nXaxis);

	void CaptureImage(String path, String fileName);

	boolean onTouch(MotionEvent event);

	void hideLoading();
}
