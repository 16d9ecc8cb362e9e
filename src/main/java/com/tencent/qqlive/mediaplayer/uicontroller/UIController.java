/*
 * Bridges a TVK_IMediaPlayer and an on-screen UIContainer overlay. attachTo stores the player and
 * host ViewGroup, registers the player callbacks once, and builds the container around mPlayerLis;
 * initController records the video and may start episode and live-info requests. Player callbacks
 * post UI work through TaskExecutor and advance mPlay_State, which the click handlers read to
 * decide whether start() runs now or is only recorded as VIDEO_START. Two listener instances share
 * these fields: mPlayerLis drives the local player and mDlnaLis drives a DLNA cast, and the
 * container is switched between them when casting starts, is cancelled or changes state.
 * Recommendation and episode data arrive through request callbacks, with a cache fallback for
 * recommendations.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.qqlive.mediaplayer.api.TVK_DlnaDevice;
import com.tencent.qqlive.mediaplayer.api.TVK_IDlnaMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.utils.CacheManager;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.TaskExecutor;
import com.tencent.qqlive.mediaplayer.info.InfoCallback;
import com.tencent.qqlive.mediaplayer.info.InfoRequester;
import com.tencent.qqlive.mediaplayer.info.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.info.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.live.LiveCallbacks;
import com.tencent.qqlive.mediaplayer.live.LiveInfoRequester;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * One object receives DLNA state changes as well as play, pause and resume notifications from the
 * player side, so both paths update the same overlay and state fields.
 */
public class UIController implements TVK_IDlnaMgr.DlnaListener, UIControllerApi.ControllerCallback {
	private static final String FILENAME = "UIController";
	private TVK_IMediaPlayer mMediaPlayer=null;
	private Context mContext=null;
	private ViewGroup mGroupView=null;
	/**
	 * Last ad duration reported by the pre-roll or mid-roll callbacks; the mid-roll runnables read
	 * this field after they are posted, not a captured copy.
	 */
	private long mAdDuration=0;
	/**
	 * Written by informJustStart, informJustResume and informJustPause just before posting; the
	 * posted runnable reads the field when it runs, so it sees the value of the most recent call.
	 */
	private boolean mIsad;
	/**
	 * Position cached by getPlayPostion; while isCGI is true the cached value is returned instead
	 * of querying the player.
	 */
	private int mPlaytime;
	private TVK_IMediaPlayer.OnControllerClickListener mOnControllerClickListener=null;
	/* 存储视频信息 */
	private VideoInfoUI mVideoInfoUI=null;
	/**
	 * Lifecycle of one playback from construction to the feature running; the code only ever
	 * compares states for equality, never by ordinal.
	 */
	private enum PLAY_STATE {
		PLAY_IDLE, //构造
		PLAY_CGI, //开始CGI
		PREAD_PREPARING, //拿到广告的CGI
		PREAD_PREPARED, //前贴准备
		PREAD_PLAYING,
		VIDEO_NETINFO, //拿到视频的CGI
		VIDEO_PREPARING, //拿到视频播放信息
		VIDEO_PREPARED, //视频准备完成
		VIDEO_PLAYING, //视频准备播放
		VIDEO_START//视频开始
	}
	/**
	 * Set after reOpen issues a definition switch or a reopen, cleared by the feature start path
	 * of InformStartPlay, informJustStart and informJustResume; while set, the reported position
	 * stays frozen.
	 */
	private boolean isCGI=false;
	/**
	 * Once true, InformStartPlay no longer diverts a limited-scheme start into the limit layout.
	 */
	private boolean mIsOpen=false;
	/**
	 * Set when a limited-scheme start shows the limit layout instead of playing; reOpen with play
	 * type 2 then resumes playback instead of reopening.
	 */
	private boolean mIsTryPlay=false;
	
	/**
	 * Guards configListeners so the player callbacks are registered only once per controller, even
	 * if attachTo runs again with another player.
	 */
	private boolean mIsListenerInit=false;
	private TVK_IDlnaMgr mDlnaManager;
	private TVK_DlnaDevice mDlnaDevice;
	/**
	 * Last code passed to buffering; the posted runnable reads this field at run time, not the
	 * value it was called with.
	 */
	private int mMsg;
	private static final String DEFAULT_RECOMMEND_CACHE ="default_recommend_cache";
	private static final String DEFAULT_EPISODE_CACHE ="default_episode_cache";
	private PLAY_STATE mPlay_State =PLAY_STATE.PLAY_IDLE;
	/**
	 * Written only by the live-info callbacks: the reported try time on success, 0 on failure.
	 */
	private int mTryTime=0;
	private static final String TAG = "MediaPlayerMgr";

	/* 控制层回调 */
	UIControllerListener mPlayerLis = new UIControllerListener() {

		/* 开始播放点击 */
		@Override
		public void startPlayOnClick(boolean stateIsStart) {
			if (mMediaPlayer == null) {
				Logger.log(FILENAME,0,10,TAG,"mMediaPlayer is null");
			} else {
				// Only in these three states does the player hold something that can start or
				// pause. In any other state the click is recorded as VIDEO_START, and the prepared
				// callbacks then start on their own, as with autoPlay. Example: a tap during
				// PLAY_CGI sets VIDEO_START; later onVideoPrepared sees it, calls
				// InformStartPlay(true, false) and sets VIDEO_PLAYING.
				if (mPlay_State== PLAY_STATE.VIDEO_PREPARED|| mPlay_State== PLAY_STATE.VIDEO_PLAYING
						|| mPlay_State== PLAY_STATE.PREAD_PREPARED) {
					if(stateIsStart) {
						// Promoting to a playing state matters for the later onVideoPrepared,
						// which starts the feature directly when it finds PREAD_PLAYING or
						// VIDEO_PLAYING instead of waiting for another click.
						if(mPlay_State== PLAY_STATE.PREAD_PREPARED){
							mPlay_State= PLAY_STATE.PREAD_PLAYING;
						}else if(mPlay_State== PLAY_STATE.VIDEO_PREPARED){
							mPlay_State= PLAY_STATE.VIDEO_PLAYING;
						}
						mMediaPlayer.start();
					} else {
						// Pause leaves mPlay_State unchanged, so a later start click in
						// VIDEO_PLAYING goes straight to start().
						mMediaPlayer.pause();
					}
				} else {
					mPlay_State= PLAY_STATE.VIDEO_START;
				}
			}
		}

		@Override
		public void prepareDlnaOnClick() {
			// The overlay is shown and the local player paused first, and the container is
			// switched to mDlnaLis before startDlna, so every later click is routed to the cast
			// manager.
			mUiManager.showOverlay(mGroupView);
			mMediaPlayer.pause();
			mUiManager.setListener(mDlnaLis);
			startDlna();
			mUiManager.playCommon();
		}

		// No-ops here; device changes, cancel and volume only act through mDlnaLis once casting
		// has begun.
		@Override
		public void changeDlnaDeviceOnClick() {
		}

		@Override
		public void stopDlnaByCancel() {
		}

		@Override
		public int getDlnaVolume() {
			return 0;
		}

		@Override
		public void setDlnaVolume(int curVolume) {

		}

		@Override
		public boolean isHaveDlnaDecive() {
			// Returns false until startDlna or dlnaSearch has fetched a manager instance.
			if (mDlnaManager != null) {
				return mDlnaManager.isHasDevice();
			}
			return false;
		}

		@Override
		public String getDlnaDeviceName() {
			return null;
		}

		@Override
		public void startDanmuOnClick(boolean isDanmuStart) {

		}

		/* 播放位置跳动 */
		@Override
		public void seekPlayOnClick(int position) {
			mMediaPlayer.seekTo(position);

		}

		@Override
		public long getPlayPostion() {
			// While a reopen or definition switch is pending, this returns the value read by the
			// last call made before it. Example: if that call read 30000 ms, 30000 is returned
			// until a start or resume notification clears isCGI.
			if (isCGI) {
				return mPlaytime;
			} else {
				mPlaytime=(int) mMediaPlayer.getCurrentPostion();
				return mPlaytime;
			}

		}

		/* 横竖屏切换 */
		@Override
		public void fullScreenOnClick() {
			// The host listener always receives null here; no view is passed along.
			if (mOnControllerClickListener != null) {
				mOnControllerClickListener.onFullScreenClick(null);
			}

		}

		@Override
		public long getTotlePlayTime() {

			return mMediaPlayer.getDuration();
		}

		@Override
		public VideoInfoUI getVideoInfoUI() {
			return mVideoInfoUI;
		}

		@Override
		public int getTryTime() {
			// Dereferences mVideoInfoUI, so SetVideoInfo must already have run with non-null video
			// info.
			return mVideoInfoUI.getTryTime();
		}

		@Override
		public void reOpen(int playType, String vid, String defn, TVK_NetVideoInfo.RecommadInfo recommadInfo) {
			if(mMediaPlayer!=null && mUiManager!=null){
				// Resume branch: a limited-scheme try play that stopped at the limit layout, with
				// play type 2, is rebuilt and started without reopening anything.
				if (mIsTryPlay && mVideoInfoUI.getPlayType()== 2) {
					mUiManager.rebuildViews();
					mMediaPlayer.start();
					mIsTryPlay = false;
				} else {
					// Setting mIsOpen stops InformStartPlay from diverting to the limit layout
					// again; the recommendation is dropped so the next preLoading fetches it for
					// the new vid.
					mIsOpen = true;
					mRecommendInfo = null;
					mRecommadState = RECOMMANDSTATE.NO_REQUEST;
					String definition = defn;
					// With no definition requested, the current one is reused. Example: current
					// "hd", call with defn null and a new vid reopens the new vid in "hd".
					if (defn == null && mVideoInfoUI.getCurDefinition()!=null ) {
						definition = mVideoInfoUI.getCurDefinition().getDefn();
					}
					// The new vid is written into both the vid and the cid of the shared
					// PlayerVideoInfo.
					if (vid != null) {
						mVideoInfoUI.getPlayerVideoInfo().setVid(vid);
						mVideoInfoUI.getPlayerVideoInfo().setCid(vid);
					}
					// A non-null defn switches definition on the open stream without stopping; a
					// null defn stops and reopens with the stored user and video info. If
					// switchDefinition throws, the exception is logged and isCGI stays as it was.
					if (defn != null) {//清晰度不为空，切换清晰度
						try{
							mMediaPlayer.switchDefinition(definition);
							isCGI = true;
						}catch (Exception e){
							Logger.printException(TAG,e);
						}
					} else {
						mMediaPlayer.stop();
						mMediaPlayer.openMediaPlayer(mContext,
								mVideoInfoUI.getUserInfo(), mVideoInfoUI.getPlayerVideoInfo(), definition,playType,0);
						isCGI = true;
					}
					// The host is told after the switch or reopen has been issued, and receives
					// the recommadInfo argument unchanged.
					if (mOnControllerClickListener != null) {
						mOnControllerClickListener.onReopenClick(recommadInfo);
					}
					if(UIconfig.scheme== UIconfig.SCHEME.LIMIT_STYPE){
						mUiManager.detachLimitView();
					}
				}
			}
		}

		@Override
		public void preLoading() {
			// In the limited scheme, recommendations are fetched only when getExem is 0; in every
			// other scheme they are always fetched.
			if(UIconfig.scheme== UIconfig.SCHEME.LIMIT_STYPE){
				if(mVideoInfoUI.getExem()==0){
					getRecommand();
				}
			}else {
				getRecommand();
			}
		}

		@Override
		public RecommendInfo getRecommendInfo() {
			return getmRecommendInfo();
		}

        @Override
        public EpisodeInfo getEpisodeInfo() {
            return getmEpisodeInfo();
        }

        @Override
		public void setNeedShow(RECOMMANDSTATE recommadState) {
			setmRecommadState(recommadState);
		}

		@Override
		public RECOMMANDSTATE getRecommandState() {
			return getmRecommadState();
		}


		// The checks are independent ifs, but each state matches at most one of them. Every host
		// callback gets the current PlayerVideoInfo, or null when no video info has been set, and
		// nothing happens without a host listener.
		@Override
		public void UIClickResponse(UIconfig.RESPANSESTATE state) {
			if (state == UIconfig.RESPANSESTATE.ATTATION_CLICK) {
				if(mOnControllerClickListener != null){
					mOnControllerClickListener
							.onAttationClick(mVideoInfoUI == null ? null
									: mVideoInfoUI.getPlayerVideoInfo());
				}
			}
			if (state == UIconfig.RESPANSESTATE.BACK_CLICK) {
				if(mOnControllerClickListener != null){
					mOnControllerClickListener.onBackClick(mVideoInfoUI == null ? null
							: mVideoInfoUI.getPlayerVideoInfo());
				}
			}
			if (state == UIconfig.RESPANSESTATE.CACHE_CLICK) {
				if(mOnControllerClickListener != null){
					mOnControllerClickListener.onCacheClick(mVideoInfoUI == null ? null
							: mVideoInfoUI.getPlayerVideoInfo());
				}
			}
			if (state == UIconfig.RESPANSESTATE.BACK_CLICK_ON_FULLSCREEN) {
				if(mOnControllerClickListener != null){
					mOnControllerClickListener.onBackOnFullScreenClick(mVideoInfoUI == null ? null
							: mVideoInfoUI.getPlayerVideoInfo());
				}
			}
			if (state == UIconfig.RESPANSESTATE.FEEDBACK_CLICK) {
				if(mOnControllerClickListener != null){
					mOnControllerClickListener.onFeedbackClick(mVideoInfoUI == null ? null
							: mVideoInfoUI.getPlayerVideoInfo());
				}
			}
			if (state == UIconfig.RESPANSESTATE.SCREENSHOT_CLICK) {
				if(mOnControllerClickListener != null){
					mOnControllerClickListener
							.onFeedbackClick(mVideoInfoUI == null ? null
									: mVideoInfoUI.getPlayerVideoInfo());
				}
			}

		}

		@Override
		public void exitFullScreen() {
			// Routed through the same mapping, so it reaches onBackOnFullScreenClick.
			UIClickResponse(UIconfig.RESPANSESTATE.BACK_CLICK_ON_FULLSCREEN);
		}

		@Override
		public void setVideoScaleParam(int scaleType, int panscanRegion,
									   float degrees) {
			mMediaPlayer.setVideoScaleParam(scaleType, panscanRegion, degrees);

		}

		@Override
		public void setXYaxis(int nXaxis) {
			mMediaPlayer.setXYaxis(nXaxis);

		}

		@Override
		public void CaptureImage(final String path, final String fileName) {
			// The capture listener is registered before the request, so it is in place when the
			// result arrives. On success the bitmap is written as a PNG file at path/fileName.
			mMediaPlayer
					.setOnCaptureImageListener(new TVK_IMediaPlayer.OnCaptureImageListener() {

						@Override
						public void onCaptureImageSucceed(
								TVK_IMediaPlayer mediaplayer, int nTaskId,
								int nTimePos, int nPlayId, Bitmap bitmap) {
							// mkdirs creates any missing parent directories; an existing file with
							// the same name is deleted so the new capture replaces it.
							File savedir = new File(path);
							// 建立多级目录
							if (!savedir.exists()) {
								savedir.mkdirs();
							}
							// 构建文件
							File saveimage = new File(path, fileName);

							if (saveimage.exists()) {
								saveimage.delete();
							}

							try {
								// 将截图流写入文件
								FileOutputStream fos = new FileOutputStream(
										saveimage);
								// PNG is lossless, and Android's Bitmap.compress ignores the
								// quality hint for lossless formats, so 90 has no effect on the
								// output.
								bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
								fos.flush();
								fos.close();
							} catch (FileNotFoundException e) {
								Logger.log(FILENAME,0,20,TAG,"onCaptureImageSucceed:文件未找到");
								e.printStackTrace();
							} catch (IOException e) {
								Logger.log(FILENAME,0,20,TAG,"onCaptureImageSucceed:IO错误");
								e.printStackTrace();
							}
						}

						@Override
						public void onCaptureImageFailed(
								TVK_IMediaPlayer mediaplayer, int nTaskId,
								int errCode) {
							Logger.log(FILENAME,0,20,TAG,"onCaptureImageFailed: id = %d, errCode = %d",nTaskId
									,errCode);
						}
					});

			try {
				// A failure to start the capture is only logged; nothing is reported back to the
				// UI.
				mMediaPlayer.captureImageInTime(0, 0);
			} catch (IllegalStateException e) {
				Logger.log(FILENAME,0,20,TAG,"captureImageInTime:播放器未初始化");
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Logger.log(FILENAME,0,20,TAG,"captureImageInTime:参数错误");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Logger.log(FILENAME,0,20,TAG,"captureImageInTime:截图异常");
				e.printStackTrace();
			}

		}

		@Override
		public void startDanmu() {
			if (mMediaPlayer != null) {
				mMediaPlayer.startPlayDanmu();
			}

		}

		@Override
		public void stopDanmu() {
			if (mMediaPlayer != null) {
				mMediaPlayer.stopPlayDanmu();
			}

		}

		@Override
		public boolean onTouch(MotionEvent event) {
			// Forwards the raw touch event to the player with a null view argument; without a
			// player the event is reported as not consumed.
			if (mMediaPlayer != null) {
				return mMediaPlayer.onTouchEvent(null, event);
			}
			return false;
		}

		@Override
		public void hideLoading() {
			// Hides the same extra layer that buffering(21) shows.
			if (mUiManager != null) {
				mUiManager.hideExtra();
			}
		}

	};

	UIControllerListener mDlnaLis = new UIControllerListener() {

		/* 开始播放点击 */
		@Override
		public void startPlayOnClick(boolean isplayStart) {

			// Cast-mode counterpart of mPlayerLis: play, seek, volume and position go to
			// mDlnaManager, while the duration still comes from the local player. Start and pause
			// need both the local player and a manager; otherwise nothing happens.
			if (mMediaPlayer== null) {
				Logger.log(FILENAME,0,10,TAG,"mDlnaManager is null");
			} else {
				if (mDlnaManager != null) {
					if (isplayStart) {
						mDlnaManager.start();
					} else {
						mDlnaManager.pause();
					}
				}
			}
		}

		@Override
		public void prepareDlnaOnClick() {

		}

		@Override
		public void changeDlnaDeviceOnClick() {
			// 进行dlna设备搜索
			startDlna();
		}

		@Override
		public void stopDlnaByCancel() {
			// The cast position is read before stop() is issued, so the local player resumes where
			// the cast stood. Example: a cast at 125000 ms seeks the player to 125000; a position
			// of 0 skips the seek. The listener is then switched back, the cast stopped and
			// unregistered, the overlay set to the state onStateChanged treats as leaving the
			// cast, and the player restarted.
			int pos = 0;
			if (mDlnaManager != null) {
				pos = (int) mDlnaManager.getCurrentPostion();
			}
			if (pos != 0) {
				mMediaPlayer.seekTo(pos);
			}
			mUiManager.setListener(mPlayerLis);
			if (mDlnaManager != null) {
				mDlnaManager.stop();
			}
			deallocDlna();
			mUiManager.setOverlayState(1);
			mUiManager.hideOverlay();
			mMediaPlayer.start();// 继续播放
		}

		@Override
		public int getDlnaVolume() {
			if (mDlnaManager != null) {
				return mDlnaManager.getVolume();
			}
			return 0;
		}

		@Override
		public void setDlnaVolume(int curVolume) {
			if (mDlnaManager != null) {
				mDlnaManager.setVolume(curVolume);
			}

		}

		@Override
		public boolean isHaveDlnaDecive() {
			return mDlnaManager.isHasDevice();
		}

		@Override
		public String getDlnaDeviceName() {
			if (mDlnaDevice != null) {
				// Name of the device that startDlna picked, the first available one.
				return mDlnaDevice.mainName;
			}
			return null;
		}

		@Override
		public void startDanmuOnClick(boolean isDanmuStart) {

		}

		@Override
		public void seekPlayOnClick(int position) {
			if (mDlnaManager != null) {
				mDlnaManager.seekTo(position);
			}
		}

		@Override
		public long getPlayPostion() {
			if (mDlnaManager != null) {
				return mDlnaManager.getCurrentPostion();
			}
			return 0;
		}

		@Override
		public void fullScreenOnClick() {
			if (mOnControllerClickListener != null) {
				mOnControllerClickListener.onFullScreenClick(null);
			}

		}

		@Override
		public long getTotlePlayTime() {

			return mMediaPlayer.getDuration();
		}

		@Override
		public VideoInfoUI getVideoInfoUI() {
			return mVideoInfoUI;
		}

		@Override
		public int getTryTime() {
			return mVideoInfoUI.getTryTime();
		}

		@Override
		public void reOpen(int playType, String vid, String defn, TVK_NetVideoInfo.RecommadInfo recommadInfo) {
			if(mMediaPlayer!=null && mUiManager!=null){
				// Try-play resume in cast mode restarts the cast manager instead of the local
				// player.
				if (mIsTryPlay && mVideoInfoUI.getPlayType()== 2) {
					mUiManager.rebuildViews();
					if (mDlnaManager != null) {
						mDlnaManager.start();
					}
					mIsTryPlay = false;
				} else {
					mIsOpen = true;
					mRecommendInfo = null;
					mRecommadState = RECOMMANDSTATE.NO_REQUEST;
					// A definition change updates the layout before recasting; a null defn falls
					// back to the current definition, as in the player path.
					if (defn != null) {
						mUiManager.updateLayout(true, false);
					}
					if (defn == null && mVideoInfoUI.getCurDefinition()!=null ) {
						defn = mVideoInfoUI.getCurDefinition().getDefn();
					}
					if (vid != null) {
						mVideoInfoUI.getPlayerVideoInfo().setVid(vid);
					}
					// Recasts from the manager's current position. Unlike the player path, only
					// the vid is updated here, not the cid.
					if (mDlnaManager != null) {
						mDlnaManager.cast(mDlnaDevice, mVideoInfoUI.getUserInfo(),
								mVideoInfoUI.getPlayerVideoInfo(), defn,
								mDlnaManager.getCurrentPostion(), 0);
					}
				}
			}
		}

		@Override
		public void preLoading() {
			if(UIconfig.scheme== UIconfig.SCHEME.LIMIT_STYPE){
				if(mVideoInfoUI.getExem()==0){
					getRecommand();
				}
			}else {
				getRecommand();
			}
		}

		@Override
		public RecommendInfo getRecommendInfo() {
			return getmRecommendInfo();
		}

        @Override
        public EpisodeInfo getEpisodeInfo() {
            return getmEpisodeInfo();
        }

        @Override
		public void setNeedShow(RECOMMANDSTATE recommadState) {
			setmRecommadState(recommadState);
		}

		@Override
		public RECOMMANDSTATE getRecommandState() {
			return getmRecommadState();
		}

		@Override
		public void UIClickResponse(UIconfig.RESPANSESTATE state) {
			if (state == UIconfig.RESPANSESTATE.ATTATION_CLICK) {
				if(mOnControllerClickListener != null){
					mOnControllerClickListener
							.onAttationClick(mVideoInfoUI != null ? mVideoInfoUI
									.getPlayerVideoInfo() : null);
				}
			}
			if (state == UIconfig.RESPANSESTATE.BACK_CLICK) {
				if(mOnControllerClickListener != null){
					mOnControllerClickListener.onBackClick(mVideoInfoUI != null ? mVideoInfoUI
							.getPlayerVideoInfo() : null);
				}
			}
			if (state == UIconfig.RESPANSESTATE.CACHE_CLICK) {
				if(mOnControllerClickListener != null){
					mOnControllerClickListener.onCacheClick(mVideoInfoUI != null ? mVideoInfoUI
							.getPlayerVideoInfo() : null);
				}
			}
			if (state == UIconfig.RESPANSESTATE.BACK_CLICK_ON_FULLSCREEN) {
				if(mOnControllerClickListener != null){
					mOnControllerClickListener
							.onBackOnFullScreenClick(mVideoInfoUI != null ? mVideoInfoUI
									.getPlayerVideoInfo() : null);
				}
			}
		}

		@Override
		public void exitFullScreen() {
			UIClickResponse(UIconfig.RESPANSESTATE.BACK_CLICK_ON_FULLSCREEN);
		}

		// Scaling, axis, capture and danmu only apply to the local surface, so they are ignored
		// while casting.
		@Override
		public void setVideoScaleParam(int scaleType, int panscanRegion,
									   float degrees) {
		}

		@Override
		public void setXYaxis(int nXaxis) {

		}

		@Override
		public void CaptureImage(final String path, final String fileName) {

		}

		@Override
		public void startDanmu() {

		}

		@Override
		public void stopDanmu() {
		}

		@Override
		public boolean onTouch(MotionEvent event) {
			if (mMediaPlayer != null) {
				return mMediaPlayer.onTouchEvent(null, event);
			}
			return false;
		}

		@Override
		public void hideLoading() {

		}

	};
	
	/* dlna search callback */
	@Override
	public void onStateChanged(int nVal) {
		// The overlay state always mirrors the reported value. Only 1 is handled: control returns
		// to mPlayerLis, the manager is unregistered, the overlay is hidden, and the local player
		// is stopped, not resumed as on cancel.
		mUiManager.setOverlayState(nVal);
		switch (nVal) {
		case 1:
			mUiManager.setListener(mPlayerLis);
			deallocDlna();
			mUiManager.hideOverlay();
			mMediaPlayer.stop();
			break;
		}
	}

	/**
	 * Ignored; net video info reaches this class through the player listener in configListeners.
	 */
	@Override
	public void OnNetVideoInfo(TVK_NetVideoInfo netVideoInfo) {
	}

	/**
	 * Stores only the context; the player and views arrive later through attachTo.
	 */
	public UIController(Context context){
		mContext=context;
		Utils.init(context);
	}

	@Override
	public void initController(Context context, TVK_UserInfo playerInfo, 
			TVK_PlayerVideoInfo videoInfo, String dlnaCid,
			long playSec, long threadId) {
		// Video info is stored first because fetchEpisodeInfo reads the vid from mVideoInfoUI.
		// Example: showEpisode enabled gives an episode request with selector "0+5". Live info is
		// requested only in the limited scheme with play type 1, and the loading layer is shown at
		// the end.
		SetVideoInfo(playerInfo,videoInfo);
		if(UIconfig.options!=null && UIconfig.options.showEpisode){
			fetchEpisodeInfo(0,5);
		}

		if(UIconfig.scheme== UIconfig.SCHEME.LIMIT_STYPE){
			if(videoInfo.getPlayType()== 1)
				requireInfo(mContext,playerInfo,videoInfo,dlnaCid,playSec,threadId);
		}
		buffering(21);
	}

	/**
	 * Dereferences mMediaPlayer, so attachTo must have set a player; a second call with the flag
	 * already set registers nothing.
	 */
	public void configListeners() {
		if (!mIsListenerInit) {
			// 设置前贴片广告监听
			mMediaPlayer.setOnPreAdListener(new TVK_IMediaPlayer.OnPreAdListener() {

				@Override
				public void onPreAdPrepared(TVK_IMediaPlayer player, long duration) {
					// The duration is stored on the callback's thread; the state decision runs in
					// the posted runnable.
					mAdDuration = duration;
					TaskExecutor.post(new Runnable() {
						@Override
						public void run() {
							// Without autoPlay and without a pending start click, the pre-roll
							// waits in PREAD_PREPARED, and the common style is shown only if net
							// info already arrived (VIDEO_NETINFO). Otherwise the ad starts
							// through the ad path and the state becomes PREAD_PLAYING. Both
							// branches end by hiding the loading layer.
							if (!UIconfig.autoPlay  && mPlay_State !=PLAY_STATE.VIDEO_START) {
								if (mUiManager != null) {
									mUiManager.hideExtra();
									if (mPlay_State ==PLAY_STATE.VIDEO_NETINFO) {
										mUiManager.setCommonStyle(true);
									}
								}
								mPlay_State =PLAY_STATE.PREAD_PREPARED;
							} else {
								InformStartPlay(true, true);
								mPlay_State =PLAY_STATE.PREAD_PLAYING;
								if (mUiManager != null) {
									mUiManager.hideExtra();
									mUiManager.hideCommon();
								}
							}
							buffering(22);
						}
					});
				}

				@Override
				public void onPreAdPreparing(TVK_IMediaPlayer mp) {
				}
			});

			// 设置播放中广告监听
			mMediaPlayer.setOnMidAdListener(new TVK_IMediaPlayer.OnMidAdListener() {

				@Override
				public void onMidAdStartCountdown(TVK_IMediaPlayer player,
												  long playDur, final long duration) {
					// The start and end of a mid-roll countdown both hide the controls; completion
					// restores the common style.
					mAdDuration = duration;
					TaskExecutor.post(new Runnable() {
						@Override
						public void run() {
							InforMidAd(true, (int) mAdDuration);
						}
					});
				}

				@Override
				public void onMidAdPlayCompleted(TVK_IMediaPlayer player) {
					TaskExecutor.post(new Runnable() {
						@Override
						public void run() {
							InforMidAd(false, 0);
						}
					});
				}

				@Override
				public boolean onMidAdRequest(TVK_IMediaPlayer player) {

					return true;
				}

				@Override
				public void onMidAdCountdown(TVK_IMediaPlayer player,
											 final long duration) {
				}

				@Override
				public void onMidAdEndCountdown(TVK_IMediaPlayer player,
												final long duration) {
					mAdDuration = duration;
					TaskExecutor.post(new Runnable() {
						@Override
						public void run() {
							InforMidAd(true, (int) mAdDuration);
						}
					});
				}
			});

			// 设置后贴片广告监听
			mMediaPlayer.setOnPostrollAdListener(new TVK_IMediaPlayer.OnPostrollAdListener() {

				@Override
				public void onPostrollAdPrepared(TVK_IMediaPlayer player,
												 long duration) {
					// A post-roll starts as soon as it is prepared, whatever autoPlay says,
					// through the ad branch of InformStartPlay.
					TaskExecutor.post(new Runnable() {
						@Override
						public void run() {
							InformStartPlay(true, true);
						}
					});
				}

				@Override
				public void onPostrollAdPreparing(TVK_IMediaPlayer player) {

				}

			});

			// 添加广告页点击监听器
			mMediaPlayer.setOnAdClickedListener(new TVK_IMediaPlayer.OnAdClickedListener() {
				@Override
				public void onAdFullScreenClick(TVK_IMediaPlayer player) {
					mGroupView.getLayoutParams();
				}

				@Override
				public void onAdExitFullScreenClick(TVK_IMediaPlayer player) {

				}

				@Override
				public void onAdSkipClick(TVK_IMediaPlayer player, boolean skipToPlay) {

				}

				@Override
				public void onAdWarnerTipClick(TVK_IMediaPlayer player) {

				}

				@Override
				public void onAdReturnClick(TVK_IMediaPlayer player) {

				}

				@Override
				public void onLandingViewClosed(TVK_IMediaPlayer player) {

				}
			});

			mMediaPlayer
					.setOnVideoPreparingListener(new TVK_IMediaPlayer.OnVideoPreparingListener() {
						@Override
						public void onVideoPreparing(TVK_IMediaPlayer player) {
						}
					});

			// 设置播放器准备完成监听器
			mMediaPlayer
					.setOnVideoPreparedListener(new TVK_IMediaPlayer.OnVideoPreparedListener() {
						@Override
						public void onVideoPrepared(TVK_IMediaPlayer player) {
							TaskExecutor.post(new Runnable() {
								@Override
								public void run() {
                                    // Removing and re-adding makes the overlay the last child,
                                    // drawn above the video, unless the mini window has detached
                                    // it.
                                    if (mUiManager != null && mGroupView != null) {
                                        if (mUiManager!=null && !mIsMin) {
                                            mGroupView.removeView(mUiManager);
                                            mGroupView.addView(mUiManager);
                                        }
                                    }

									// Play type 2 triggers a preload, which fetches
									// recommendations for the current vid.
									if (mVideoInfoUI!=null && mVideoInfoUI.getPlayType()== 2) {
										informPreLoad();
									}

			                         // Waits for a click only when autoPlay is off and nothing is
			                         // playing or already requested. Example: autoPlay off in
			                         // VIDEO_NETINFO gives VIDEO_PREPARED with the common style;
			                         // after a pre-roll in PREAD_PLAYING, the feature starts at
			                         // once and becomes VIDEO_PLAYING.
			                         if (!UIconfig.autoPlay
			                         && mPlay_State !=PLAY_STATE.VIDEO_START
			                         && mPlay_State !=PLAY_STATE.PREAD_PLAYING
			                         &&mPlay_State !=PLAY_STATE.VIDEO_PLAYING) {
			                         mPlay_State =PLAY_STATE.VIDEO_PREPARED;
			                         if (mUiManager != null) {
			                         mUiManager.hideExtra();
			                         mUiManager.setCommonStyle(true); }
			                         } else {
			                         InformStartPlay(true, false);
			                         mPlay_State =PLAY_STATE.VIDEO_PLAYING;
			                         if (mUiManager != null) {
			                         mUiManager.hideExtra();
			                         mUiManager.setCommonStyle(false);
			                         }
			                         }
									
								}
							});
						}
					});
			
			mMediaPlayer.setOnCompletionListener(new TVK_IMediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(TVK_IMediaPlayer player) {
					// The container is checked when the callback arrives; the posted runnable
					// re-adds the overlay on top and lays it out, and the second argument is true
					// exactly when getExem is nonzero.
					if (mUiManager != null) {
						TaskExecutor.post(new Runnable() {
							@Override
							public void run() {
								if(mVideoInfoUI.getExem()!=0){
                                    if (null != mGroupView && null != mUiManager) {
                                        mGroupView.removeView(mUiManager);
                                        mGroupView.addView(mUiManager);
                                        mUiManager.updateLayout(false,true);
                                    }
								}else{
                                    if (null != mGroupView && null != mUiManager) {
                                        mGroupView.removeView(mUiManager);
                                        mGroupView.addView(mUiManager);
                                        mUiManager.updateLayout(false,false);
                                    }
								}
							}
						});
					}
				}
			});

			mMediaPlayer
					.setOnPermissionTimeoutListener(new TVK_IMediaPlayer.OnPermissionTimeoutListener() {
						@Override
						public void onPermissionTimeout(TVK_IMediaPlayer player) {
							TaskExecutor.post(new Runnable() {
								@Override
								public void run() {
									if (mUiManager != null) {
										// A permission timeout switches the container to its limit
										// layout.
										mUiManager.switchToLimitLayout();
									}
								}
							});

						}
					});

			mMediaPlayer
					.setOnNetVideoInfoListener(new TVK_IMediaPlayer.OnNetVideoInfoListener() {
						@Override
						public void onNetVideoInfo(TVK_IMediaPlayer player,
												   TVK_NetVideoInfo netVideoInfo) {
							// Net info is copied on the callback's thread before posting. If a
							// pre-roll is already waiting in PREAD_PREPARED, its state is kept and
							// the common style shown; otherwise VIDEO_NETINFO is recorded so a
							// later onPreAdPrepared can show the style itself.
							SetNetVideoInfo(netVideoInfo);
							TaskExecutor.post(new Runnable() {
								@Override
								public void run() {
									if (mUiManager != null&& mPlay_State ==PLAY_STATE.PREAD_PREPARED) {
										mUiManager.setCommonStyle(true);
									} else {
										mPlay_State =PLAY_STATE.VIDEO_NETINFO;
									}
								}
							});

						}
					});

			// 播放失败回调
			mMediaPlayer.setOnErrorListener(new TVK_IMediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(TVK_IMediaPlayer mediaPlayer, int what,
									   int extra, int model, String detailInfo, Object arg) {
					// Every error is handed to DealError, which shows it only when tips are
					// enabled.
					DealError(what, extra, model, detailInfo, arg);
					return true;
				}
			});

			mMediaPlayer.setOnInfoListener(new TVK_IMediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(TVK_IMediaPlayer player, int what,
									  Object extra) {
					// Codes 21 and 22 are forwarded to buffering, which shows or hides the loading
					// layer for them; every code returns false.
					switch (what) {
						case 21:
							buffering(21);
							break;
						case 22:
							buffering(22);
							break;
					}
					return false;
				}
			});
			// Set only after every listener is registered.
			mIsListenerInit = true;
		}
	}

	/* 告知播放内核 视频信息播放开始 */
	public void InformStartPlay(boolean videoOrAd, boolean isad) {
		// Ad path: hides the controls and starts. Feature path: in the limited scheme, on a first
		// open with a nonzero exem, the limit layout is shown and mIsTryPlay set instead of
		// starting; otherwise the views are rebuilt and playback starts. isCGI is cleared only on
		// the feature path.
		if (isad) {
			if (mMediaPlayer != null && mUiManager != null) {
				mUiManager.hideCommon();
				mMediaPlayer.start();
			}
		} else {
			if (mUiManager != null) {
				mUiManager.setCommonStyle(false);
			}
			if (mMediaPlayer != null && mUiManager != null) {
				if(UIconfig.scheme==UIconfig.SCHEME.LIMIT_STYPE){
					if (!mIsOpen && mVideoInfoUI!=null && mVideoInfoUI.getExem()!=0) {
						mUiManager.showLimitLayout();
						mIsTryPlay = true;
					} else {
						mUiManager.rebuildViews();
						mMediaPlayer.start();
					}
				}else{
					mUiManager.rebuildViews();
					mMediaPlayer.start();
				}
			}
			isCGI = false;
		}
	}

	@Override
	public void attachTo (ViewGroup groupView,TVK_IMediaPlayer mediaPlayer){
		// The player is stored before configListeners, which dereferences it. Any existing overlay
		// is removed before a new UIContainer replaces it; the new one is built from the root
		// view's context, added with its controls hidden, and the loading layer is shown.
		mMediaPlayer = mediaPlayer;
		mGroupView=groupView; 
		configListeners();
		if (mGroupView != null && mUiManager != null) {
            if (mUiManager!=null && !mIsMin) {
                mGroupView.removeView(mUiManager);
            }
		}
		// The search is posted to mHandler, so it runs later on the handler's looper rather than
		// inside attachTo.
		if(UIconfig.options.enableDlna){
			mHandler.sendEmptyMessage(DLNASEARCH);
		}
		acitvityContext = groupView.getRootView().getContext();
		mUiManager=new UIContainer(acitvityContext,mPlayerLis);
		if (mGroupView != null && mUiManager != null) {
            if (mUiManager!=null && !mIsMin) {
                mGroupView.addView(mUiManager);
                mGroupView.getLayoutParams();
                mUiManager.hideCommon();
            }
		}
		if (mGroupView != null && mUiManager != null) {
			mUiManager.setHostContext(acitvityContext);
		}
		this.buffering(21);// 初始化之后就需要显示loading
		
		
	}

	/**
	 * A null videoInfo leaves the previous mVideoInfoUI in place; otherwise a new one replaces it,
	 * dropping any earlier definitions and episode data.
	 */
	public void SetVideoInfo(TVK_UserInfo playerInfo, TVK_PlayerVideoInfo videoInfo) {
		if(videoInfo!=null){
			mVideoInfoUI = new VideoInfoUI();
			mVideoInfoUI.setVid(videoInfo.getVid());
			mVideoInfoUI.setCid(videoInfo.getCid());
			mVideoInfoUI.setPlayType(videoInfo.getPlayType());
			mVideoInfoUI.setUserInfo(playerInfo);
			mVideoInfoUI.setPlayerVideoInfo(videoInfo);
		}

	}

	/**
	 * The current definition is taken from net info only when none is set yet, and a null name is
	 * normalized first so the copied name is never null.
	 */
	public void SetNetVideoInfo(TVK_NetVideoInfo netVideoInfo) {

		if (mVideoInfoUI != null && netVideoInfo!=null) {
			mVideoInfoUI.setTitle(netVideoInfo.getmTitle());
			List<DefinitionInfo> defnList = new ArrayList<>();
			if(mVideoInfoUI.getCurDefinition() == null && netVideoInfo.getCurDefinition()!=null){
				DefinitionInfo definitionInfo = new DefinitionInfo();
				definitionInfo.setDefn(netVideoInfo.getCurDefinition().getmDefn());
				//这里是为了解决当前清晰度名字为空的问题
				if (TextUtils.isEmpty(netVideoInfo.getCurDefinition().getmDefnName())){
					netVideoInfo.getCurDefinition().setmDefnName("");
				}
				definitionInfo.setDefnName(netVideoInfo.getCurDefinition().getmDefnName());
				definitionInfo.setVip(netVideoInfo.getCurDefinition().isVip());
				mVideoInfoUI.setCurDefinition(definitionInfo);
			}
			if (netVideoInfo.getDefinitionList() != null) {
				for (int i = 0; i < netVideoInfo.getDefinitionList().size(); i++) {
					DefinitionInfo definitionInfo = new DefinitionInfo();
					definitionInfo.setDefn(netVideoInfo.getDefinitionList()
							.get(i).getmDefn());
					definitionInfo.setDefnName(netVideoInfo.getDefinitionList()
							.get(i).getmDefnName());
					definitionInfo.setVip(netVideoInfo.getDefinitionList()
							.get(i).isVip());
					// A list entry whose defn equals the net current definition becomes the
					// current one. Example: current "hd" with list [sd, hd] makes the hd entry
					// current, replacing the object made above.
					if (netVideoInfo.getCurDefinition() != null && netVideoInfo.getCurDefinition().getmDefn().equals(
								netVideoInfo.getDefinitionList().get(i)
										.getmDefn())) {
							mVideoInfoUI.setCurDefinition(definitionInfo);
					}
					defnList.add(definitionInfo);
				}
			}else{
				defnList.add(mVideoInfoUI.getCurDefinition());
			}
			mVideoInfoUI.setDefinitionList(defnList);
			mVideoInfoUI.setTryTime((int)netVideoInfo.getPrePlayTime());
			mVideoInfoUI.setExem(netVideoInfo.getmExem());
			mVideoInfoUI.setDuration(netVideoInfo.getDuration());
		}
	}


	/* 播放中出现异常后的处理 */
	public void DealError(int what, int extra, int model, String detailInfo, Object arg) {
		// Errors are shown only if a container exists and the showTips option is on.
		if (mUiManager != null && UIconfig.options.showTips) {
			mUiManager.showContent(what, extra, model, detailInfo, arg);
		}
	}

	/**
	 * The listener is set on the shared requester instance before the request, so its callback
	 * reaches mLiveInfoLis.
	 */
	private void requireInfo(Context context, TVK_UserInfo playerInfo, TVK_PlayerVideoInfo videoInfo, String dlncCid, long playSec, long threadId) {
		LiveInfoRequester liveRequester = LiveInfoRequester.getInstance(context);
		liveRequester.setListener(mLiveInfoLis);
		liveRequester.requestLiveInfo(playerInfo,videoInfo.getVid(),dlncCid,null);
		
	}
	
	@Override
	public void setOnControllerClickListener(
			TVK_IMediaPlayer.OnControllerClickListener programCallback) {
		mOnControllerClickListener = programCallback;
	}

	/* 开始搜索Dlna */
	public void startDlna() {
		// Fetches the manager, searches, takes the first available device, then registers this
		// object before casting so state changes reach onStateChanged. Casting starts at the local
		// position in ms, or 0 without a player, in the current definition, so mVideoInfoUI needs
		// a current definition.
		mUiManager.setOverlayState(0);
		mDlnaManager = TVK_SDKMgr.getProxyFactory().getDlnaInstance();
		Toast.makeText(mContext,
				"mDlnaMgr.isHasDevice() = " + mDlnaManager.isHasDevice(),
				Toast.LENGTH_LONG).show();
		mDlnaManager.search(false);
		if (!mDlnaManager.getAvaiableDevice().isEmpty()) {
			mDlnaDevice = mDlnaManager.getAvaiableDevice().get(0);
		}
		long startPosition;
		if (mMediaPlayer != null) {
			startPosition = mMediaPlayer.getCurrentPostion();// ms
		} else {
			startPosition = 0;
		}
		if (mDlnaManager != null) {
			mDlnaManager.register(this);
			mDlnaManager.cast(mDlnaDevice, mVideoInfoUI.getUserInfo(),
					mVideoInfoUI.getPlayerVideoInfo(), mVideoInfoUI.getCurDefinition().getDefn(),
					startPosition, 0);
		}
	}

	/**
	 * Only unregisters; mDlnaManager is kept, so isHaveDlnaDecive still queries it.
	 */
	public void deallocDlna() {
		if (mDlnaManager != null) {
			mDlnaManager.unRegister(this);
		}
	}
	
	@Override
	public void onDlnaDeviceChange() {
		// Dlna下的回调函数
	}

	/**
	 * Goes from NO_REQUEST to REQUESTING in getRecommand and REQUEST_END on a result; setNeedShow
	 * can set JUST_NEED_SHOW or NEED_REQUEST so a result is shown when it arrives.
	 */
	private UIControllerListener.RECOMMANDSTATE mRecommadState= UIControllerListener.RECOMMANDSTATE.NO_REQUEST;
	private RecommendInfo mRecommendInfo = null;


	private LiveCallbacks.LiveInfoListener mLiveInfoLis = new LiveCallbacks.LiveInfoListener() {
		@Override
		public void onLiveInfoSucceed(int id, LiveProgInfo info) {

			// On success the try time is stored only if a container exists; on failure it is reset
			// to 0, and either way the limit layout is shown.
			if (mUiManager != null) {
				mTryTime =(int) info.getTryTime();
				mUiManager.showLimitLayout();
			}
		}

		@Override
		public void onLiveInfoFailed(int id, LiveProgInfo info) {
			mTryTime = 0;
			mUiManager.showLimitLayout();
		}
	};

	public UIControllerListener.RECOMMANDSTATE getmRecommadState() {
		return mRecommadState;
	}

	public void setmRecommadState(UIControllerListener.RECOMMANDSTATE recommadState) {
		this.mRecommadState = recommadState;
	}
	
	/**
	 * Synchronized because request callbacks write the value while the UI reads it.
	 */
	public synchronized RecommendInfo getmRecommendInfo() {
		return mRecommendInfo;
	}

	public synchronized void SetmIsGetRecommandInfo(RecommendInfo recommendInfo) {
		mRecommendInfo = recommendInfo;
		
	}

	public void releasemRecommadInfo() {
		mRecommendInfo = null;
	}
	/**
	 * Clears mIsRecommand and marks REQUESTING before sending, then requests recommendations keyed
	 * on the current vid.
	 */
	private void getRecommand() {
		InfoCallback hotwordsCallBack = new InfoCallback() {
			@Override
			public void onFailure(Object result) {
				handleFailure((RecommendInfo)result);
			}

			@Override
			public void onSuccess(Object result) {
				handleSuccess((RecommendInfo)result);
			}



			public void handleSuccess(RecommendInfo recommendInfo) {
				Logger.log("",0,50,"MediaPlayerMgr","[recommendinfo]recommend size"+recommendInfo.getCoverItemsList().size());
				// Trims the count to whole rows, 4 in portrait and 6 otherwise. Example: 15 items
				// give 12 in both orientations, while 5 items in landscape give 0 and trigger the
				// cache fallback.
				int columnsSizeForRequestRec;
				int recommendNum = recommendInfo.getCoverItemsList().size();
				if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
					columnsSizeForRequestRec =4;
				} else {
					columnsSizeForRequestRec =6;
				}
				recommendNum = (recommendNum / columnsSizeForRequestRec) *
							columnsSizeForRequestRec;
				// A count that rounds to zero falls back to the cached default; with no cache it
				// returns, leaving the state REQUESTING. Any usable result becomes the new cached
				// default.
				if(recommendNum<=0){
					RecommendInfo cacheRecommendInfo = (RecommendInfo) CacheManager.getInstance()
							.get(DEFAULT_RECOMMEND_CACHE);
					if (cacheRecommendInfo != null) {
						recommendInfo = cacheRecommendInfo; // 回退到缓存
					} else {
						return;
					}
				}else {
					CacheManager.getInstance().put(DEFAULT_RECOMMEND_CACHE, recommendInfo);
				}
				SetmIsGetRecommandInfo(recommendInfo);
				// The result is shown only if the UI asked for it; otherwise it is only stored for
				// getRecommendInfo.
				if (mRecommadState == UIControllerListener.RECOMMANDSTATE.JUST_NEED_SHOW
						|| mRecommadState == UIControllerListener.RECOMMANDSTATE.NEED_REQUEST) {
					if(null != mUiManager) {
						mUiManager.showRecommend(recommendInfo);
					}
				}
				mRecommadState = UIControllerListener.RECOMMANDSTATE.REQUEST_END;
				// True only for a fresh network result; the cache path on failure leaves it false.
				mIsRecommand = true;
			}

			public void handleFailure(RecommendInfo recommendInfo) {
				Logger.log("",0,20,"MediaPlayerMgr","[recommendinfo] errorcode =" + recommendInfo.getCgiCode()
						+ " errMsg =" + recommendInfo.getErrMsg());
				/*请求出错走缓存*/
				RecommendInfo cacheRecommendInfo = (RecommendInfo) CacheManager.getInstance()
						.get(DEFAULT_RECOMMEND_CACHE);
				// Without a cached value, the failure changes nothing and the state stays
				// REQUESTING.
				if(cacheRecommendInfo != null) {
                    SetmIsGetRecommandInfo(cacheRecommendInfo);
                    if (mRecommadState==UIControllerListener.RECOMMANDSTATE.JUST_NEED_SHOW
                            || mRecommadState == UIControllerListener.RECOMMANDSTATE.NEED_REQUEST) {
                        if(null != mUiManager) {
                            mUiManager.showRecommend(cacheRecommendInfo);
                        }
                    }
                    mRecommadState = UIControllerListener.RECOMMANDSTATE.REQUEST_END;
                    mIsRecommand = false;
                }
			}
		};
		mIsRecommand= false;
		mRecommadState=UIControllerListener.RECOMMANDSTATE.REQUESTING;
		Map<String, String> infoData = new HashMap<>();
		infoData.put("VID", mVideoInfoUI.getVid());
		InfoRequester.getInstance().requestRecommend(infoData, hotwordsCallBack);
		
	}

	/* 告知控制层播缓冲动画 */
	private void buffering(int msg) {
		// The code is stored in a field that the runnable reads when it runs. Example:
		// buffering(21) then buffering(22) queued before either runs makes both runnables hide the
		// layer. Each run also re-adds the overlay on top, whatever mIsMin says.
		mMsg = msg;
		TaskExecutor.post(new Runnable() {
			@Override
			public void run() {
				if (mUiManager != null) {
					if (mGroupView != null) {
						mGroupView.removeView(mUiManager);
						mGroupView.addView(mUiManager);
					}
					if (UIController.this.mMsg == 21 && UIconfig.options.showTips) {
						mUiManager.showExtra();
					}
					if (UIController.this.mMsg == 22 && UIconfig.options.showTips) {
						mUiManager.hideExtra();
					}
				}
			}
		});
	}

	/**
	 * Builds a new array on each call, with fixed Host and User-Agent values.
	 */
	protected Header[] getHeaders() {
		return new Header[] {
				new BasicHeader("Host", "sdkinfo.video.example"),
				new BasicHeader("User-Agent",
						"qqlive") };
	}

	/**
	 * Context of the host view's root, set in attachTo and used to build the container; mContext
	 * from the constructor is the one used for Toast, screen orientation and openMediaPlayer.
	 */
	private Context acitvityContext;
	private UIContainer mUiManager;
    private EpisodeInfo mEpisodeInfo = null;
    private String mPreLoadVid = null;
	private static final int PRELOADING =1;
	private static final int DLNASEARCH =2;
	@SuppressLint("HandlerLeak")
	private Handler mHandler =new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg != null) {
				switch (msg.what) {
	                case PRELOADING:
						mPlayerLis.preLoading();
	                    break;
	                case DLNASEARCH:
	                	dlnaSearch();
	                    break;
				}
			}
		}

	};
	private boolean mIsRecommand=false;
	/**
	 * While true, paths that check it keep the overlay detached; buffering, onCompletion and
	 * readdUI re-add it regardless.
	 */
	private boolean mIsMin=false;
    public synchronized EpisodeInfo getmEpisodeInfo() {
        return mEpisodeInfo;
    }
	
    public synchronized void setmEpisodeInfo(EpisodeInfo mEpisodeInfo) {
        this.mEpisodeInfo = mEpisodeInfo;
    }
	
    public void releasemmEpisodeInfo() {
    	mEpisodeInfo = null;
    }
	
    /**
     * Joins since and nBefore with "+" into DATA_SELECTOR, so (0, 5) sends "0+5". On success the
     * result is stored and its episode data copied into mVideoInfoUI; a failure is only logged.
     */
    public void fetchEpisodeInfo(int since ,int nBefore) {
        List<Integer> sub = new ArrayList<Integer>();
        sub.add(new Integer(since));
        sub.add(new Integer(nBefore));

        StringBuilder sb = new StringBuilder();
        if(sub != null) {
            sb.append(sub.get(0));

            for (int i = 1; i < sub.size(); ++i) {
                sb.append("+").append(sub.get(i));
            }
        }
    	
        InfoCallback episodeCallBack = new InfoCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((EpisodeInfo)result);
            }
            @Override
            public void onSuccess(Object result) {
                handleSuccess((EpisodeInfo)result);
            }

            public void handleSuccess(EpisodeInfo episodeInfo) {
                Logger.log("",0,50,"Episode","[Episodeinfo]Episode size"+episodeInfo.getVideoList().size());

                setmEpisodeInfo(episodeInfo);
                mVideoInfoUI.setEpisodeData(episodeInfo.getEpisodeData());

            }

            public void handleFailure(EpisodeInfo episodeInfo) {
                Logger.log("",0,20,"Episode","[Episodeinfo] errorcode =" + episodeInfo.getErrCode()
                        + " errMsg =" + episodeInfo.getErrMsg());
            }
        };
        Map<String, String> infoData = new HashMap<String, String>();
        infoData.put("VID", mVideoInfoUI.getVid());
        infoData.put("DATA_SELECTOR", sb.toString());
        InfoRequester.getInstance().requestEpisode(infoData, episodeCallBack);
    }

	/*告知UI开始播放*/
	@Override
	public void informJustStart(boolean ifad){
		// Ad start hides the controls; feature start restores the common style, re-adds the
		// overlay unless mini, and rebuilds the views.
		mIsad=ifad;
		TaskExecutor.post(new Runnable() {
			@Override
			public void run() {
				if (mIsad) {
					if (mUiManager != null) {
						mUiManager.hideCommon();
					}
				} else {
					if (mUiManager != null) {
						mUiManager.setCommonStyle(false);
					}
					if (null != mGroupView && null != mUiManager) {
                        if (mUiManager!=null && !mIsMin) {
                            mGroupView.removeView(mUiManager);
                            mGroupView.addView(mUiManager);
                        }
					}
					if (mUiManager != null) {
						mUiManager.rebuildViews();
					}
				}
			}
		});
		// Cleared at once on the calling thread, before the posted runnable runs.
		isCGI=false;
	}
	
	/*更新UI试看时间*/
	public void upDatePlayTime(int currentPlayTime){
		if(mVideoInfoUI!=null){
			mVideoInfoUI.setTryTime(currentPlayTime);
		}
		
	}
	/*告知外部获取试看过的时间*/
	public  int getCurrentPlayTime(){
		if(mVideoInfoUI!=null){
			return mVideoInfoUI.getTryTime();
		}
		return 0;
	} 
	/* 通知预加载 */
	@Override
	public void informPreLoad(){
		TaskExecutor.post(new Runnable() {
			@Override
			public void run() {
				// Runs only when mPreLoadVid is not the same String object as the current vid. It
				// then drops the old recommendation, records the vid, and sends PRELOADING, which
				// calls mPlayerLis.preLoading on the handler's thread.
				if (mVideoInfoUI!=null  && mPreLoadVid != mVideoInfoUI.getVid()) {
					mRecommendInfo =null;
					mPreLoadVid = mVideoInfoUI.getVid();
					mHandler.sendEmptyMessage(PRELOADING);
				}
				Log.i("debug","test for preloading!");
			}
		});
	}

	/**
	 * True hides the controls for the mid-roll; false restores the common style.
	 */
	private void InforMidAd(boolean videoOrAd, int duration){
		if(videoOrAd){
			if (mUiManager != null ) {
				mUiManager.hideCommon();
			}
		}else {
			if (mUiManager != null ) {
				mUiManager.setCommonStyle(false);
			}
		}
	}
	@Override
	public boolean getIsRecommand(){
		return mIsRecommand;
	}

	@Override
	public void dealMiniWindow(boolean isMini) {
		// Entering mini detaches the overlay; leaving it re-adds the overlay on top. mIsMin
		// changes only when a container exists.
		if(isMini){
			if(mUiManager!=null){
				mGroupView.removeView(mUiManager);
                mIsMin =true;
			}
		}else{
			if(mUiManager!=null){
                mIsMin =false;
				mGroupView.removeView(mUiManager);
                mGroupView.addView(mUiManager);
			}
		}
		
		
	}
	
	@Override
	public void resetUI() {
		// Posted, so it runs after pending UI work. The container's children are cleared and it is
		// detached, but mUiManager is kept, so later re-add paths attach the emptied container.
		TaskExecutor.post(new Runnable() {
			@Override
			public void run() {
				if(mUiManager!=null && mGroupView!=null){
					if(mGroupView!=null){
						mUiManager.removeAllViews();
						mGroupView.removeView(mUiManager);
					}
				}
			}
		});
	}
	
    /**
     * Only fetches the manager and searches; unlike startDlna it picks no device and casts
     * nothing.
     */
    private void dlnaSearch() {
       if(UIconfig.options.enableDlna){
    	   	mDlnaManager = TVK_SDKMgr.getProxyFactory().getDlnaInstance();
	        if(mDlnaManager!=null)
	            mDlnaManager.search(false);
       }
    }

	@Override
	public void onSurfaceDestoryed() {
		if(mVideoInfoUI!=null && mMediaPlayer!=null ){
			// Subtracts the whole seconds played from the try time. Example: try time 300 at
			// position 120500 ms gives 300 - 120 = 180.
			mVideoInfoUI.setTryTime(mVideoInfoUI.getTryTime()- (int)mMediaPlayer.getCurrentPostion()/1000);
		}
	}

	@Override
	public void onSurfaceCreated() {
	}

	/* 通知推荐时机到 */
	@Override
	public void InformShowRecommend(){
		// Posted so the layout change runs through TaskExecutor like the other UI updates.
		TaskExecutor.post(new Runnable() {
			@Override
			public void run() {
				if (mUiManager != null ) {
					mUiManager.updateLayout(false,false);
				}
			}
		});
	}

	@Override
	public boolean ontouchevent(MotionEvent ev){
		// Touches go to the container; without one they are reported as not consumed.
		if(mUiManager!=null){
			return mUiManager.handleTouch(ev);
		}
		return false;
	}

	public  boolean isHaveRec(){
		// True only once at least 24 recommendation cover items are stored.
		if(mRecommendInfo!=null && mRecommendInfo.getCoverItemsList().size()>=24){
			return true;
		}
		return false;
	}

	@Override
	public void informJustResume(boolean isad) {
		// Same shape as informJustStart, but it resumes the common controls and hides the loading
		// layer instead of rebuilding the views.
		mIsad=isad;
		TaskExecutor.post(new Runnable() {
			@Override
			public void run() {
				if (mIsad) {
					if (mUiManager != null) {
						mUiManager.hideCommon();
					}
				} else {
					if (mUiManager != null) {
						mUiManager.setCommonStyle(false);
						mUiManager.hideExtra();
					}
					if (null != mGroupView && null != mUiManager) {
                        if (mUiManager!=null && !mIsMin) {
                            mGroupView.removeView(mUiManager);
                            mGroupView.addView(mUiManager);
                        }
					}
					if (mUiManager != null) {
						mUiManager.resumeCommon();
					}
				}
			}
		});
		isCGI=false;
			
	}

    @Override
    public void informJustPause(boolean isad) {
        // Unlike start and resume, pause leaves isCGI unchanged.
        mIsad=isad;
		TaskExecutor.post(new Runnable() {
			@Override
			public void run() {
		        if (mIsad) {
		            if (mUiManager != null) {
		                mUiManager.hideCommon();
		            }
		        } else {
		            if (mUiManager != null) {
		                mUiManager.setCommonStyle(false);
		            }
		            if (null != mGroupView && null != mUiManager) {
                        if (mUiManager!=null && !mIsMin) {
                            mGroupView.removeView(mUiManager);
                            mGroupView.addView(mUiManager);
                        }
		            }
		            if (mUiManager != null) {
		                mUiManager.pauseCommon();
		            }
		        }
			}
		});
    }

	/**
	 * Only stops the common controls; the overlay stays attached.
	 */
	public  void release(){
		if(mUiManager!=null){
			mUiManager.stopCommon();
		}
	}

	/**
	 * 重新添加uimanager
	 */
	@Override
	public void readdUI() {
		// Re-adds the overlay on top even while mIsMin is set.
		if (null != mGroupView && null != mUiManager) {
			mGroupView.removeView(mUiManager);
			mGroupView.addView(mUiManager);
		}
	}

}
