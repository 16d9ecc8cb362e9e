/*
 * A RelativeLayout that hosts the video output in up to two frames: a foreground frame at child
 * index 0 and, while switching definition with double-player enabled, a hidden background frame at
 * index 1. init must run first, since it sets mPlayer, the PlayingHandler and the foreground
 * stream player that most methods use without a null check. initVideoView builds a frame, and
 * startPlayNet or startPlayLocal route playback to the background or foreground player. A message
 * posted to handler, or onChangeStreamSuccess directly, then promotes the background player and
 * frame to foreground, while onChangeStreamError discards them. CDE pause, resume and stop calls
 * are keyed by the flow's linkshellUrl.
 */
package com.letv.sdk.callbacks;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.letv.pp.func.CdeHelper;
import com.letv.pp.func.CdeStateHelper;
import com.letv.sdk.LetvPlayerSDK;
import com.letv.sdk.albumvideo.AlbumVideoView;
import com.letv.sdk.albumvideo.BackgroundStreamSwitcher;
import com.letv.sdk.albumvideo.ForegroundStreamPlayer;
import com.letv.sdk.api.PlayerViewApi;
import com.letv.sdk.flow.AlbumPlayFlow;
import com.letv.sdk.flowcontrol.PlayingHandler;
import com.letv.sdk.utils.LogUtils2;
import com.letv.sdk.utils.NetworkUtils2;
import com.letv.sdk.utils.PlayerConfig2;

public class LetvPlayerView extends RelativeLayout implements PlayerViewApi {

	/**
	 * The msg.what value that the handler at the end of the class answers by promoting the
	 * background stream to foreground.
	 */
	public final static int ON_CHANGE_STREAM_SUCCESS = 0x11;
	private Context mContext;
	private LetvPlayer mPlayer;
	/**
	 * Created in init; pause, start, seekTo, getDuration and stopPlayback use it without a null
	 * check, so they require init to have run.
	 */
	public ForegroundStreamPlayer mForegroundVideoView;
	/**
	 * Non-null only during a definition switch started with double player enabled; set to null
	 * after a successful switch or an error.
	 */
	public BackgroundStreamSwitcher mBackgroundVideoView;
	public boolean mEnforcementPause = false;
	public boolean mIsResume = false;
	public boolean mIsSeekByUser;
	private RelativeLayout mForegroundPlayerFrame;
	private RelativeLayout mBackgroundPlayerFrame;
	/**
	 * Music stream volume captured when the foreground is muted for a non-front ad; it is restored
	 * only when it is above 0.
	 */
	public int mVolumeWhenWaitingAd;
	
	/**
	 * Created lazily by startCdeDownloadBuffer and set to null by stopCdeDownloadBuffer.
	 */
	private CdeStateHelper mCdeStateHelper;

	private WebView mWebView;

	public LetvPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LetvPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetvPlayerView(Context context) {
		super(context);
	}

	/**
	 * Each call replaces the PlayingHandler and the foreground player and sets the player's
	 * back-reference to this view; it returns this so calls can be chained.
	 */
	public LetvPlayerView init(LetvPlayer player) {
		mPlayer = player;
		mPlayer.mPlayerView = this;
		mContext = mPlayer.mContext;
		mPlayer.mPlayingHandler = new PlayingHandler(mPlayer);
		mForegroundVideoView = new ForegroundStreamPlayer(mPlayer);
		return this;
	}

	public void setPlayer(LetvPlayer player) {
		init(player);
	}

	/**
	 * Guarded by the null check, so the WebView is created and added only once. The client loads
	 * each intercepted URL in the same WebView before returning the default result.
	 */
	public void initWebView() {
		if (mWebView == null) {
			mWebView = new WebView(getContext());
			mWebView.setBackgroundColor(Color.WHITE);
			addView(mWebView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.setVerticalScrollBarEnabled(true);
			mWebView.setHorizontalScrollBarEnabled(true);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					mWebView.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
			mWebView.setClickable(false);
		}
	}

	/**
	 * Returns an empty string when there is no foreground player or it has no playUri.
	 */
	public String getCurrPlayingUrl() {
		String uri = mForegroundVideoView == null ? ""
				: (mForegroundVideoView.playUri == null ? "" : mForegroundVideoView.playUri.toString());
		return uri;
	}

	/**
	 * Stores the position minus the front ad duration, clamped at 0; e.g. position 15000 with a
	 * 10000 ad gives 5000, and 8000 gives 0.
	 */
	public void onVideoFirstPlay(){
		AlbumPlayFlow flow = mPlayer.getFlow();
		if(flow != null && mForegroundVideoView.videoPlayer != null){
			flow.mPlayInfo.currTime = Math.max(0, mForegroundVideoView.videoPlayer.getCurrentPosition() - flow.mPlayInfo.frontAdDuration);
		}
	}
	
	/**
	 * Pauses before saving, so the saved position is the one playback stopped at.
	 */
	public void onPause() {
		pause();
		mForegroundVideoView.savePosition();
	}

	public void onResume() {
		LogUtils2.debug("LetvSDK", "LetvPlayerView resume");
		if (mPlayer.getFlow() != null) {
			AlbumPlayFlow flow = mPlayer.getFlow();
			LogUtils2.debug("LetvSDK", "mIsCombineAd=" + flow.mIsCombineAd + ";mIsSeparateFrontAdFinished="+flow.mIsSeparateFrontAdFinished);

			// With separate ads, returns while the front or mid ad is unfinished, so the main
			// video does not resume underneath an ad.
			if (!flow.mIsCombineAd && (!flow.mIsSeparateFrontAdFinished || !flow.mIsSeparateMidAdFinished)) {
				return;
			}
			// Offline after the combined front ad, and not a local file: shows the no-network
			// state instead of resuming.
			if (!NetworkUtils2.isNetworkAvailable() && flow.mIsCombinFrontAdFinished && !flow.isLocalFile()) {
				flow.showNoNet();
				return;
			}
			if (NetworkUtils2.isMobileNetwork()) {
			}

			// Resumes only a started flow; a load time of 0 means none was recorded yet, so only
			// the first resume stamps it.
			if (flow.mIsStarted){
				resumeCde();
				mForegroundVideoView.resume();
				if(mBackgroundVideoView != null){
					mBackgroundVideoView.resume();
				}
				if(flow.mPlayInfo.mVideoLoadConsumeTime == 0)
				{
					flow.mPlayInfo.mVideoLoadConsumeTime = System.currentTimeMillis();
					LogUtils2.debug("LetvSDK", "resume 开始加载视频(此时无广告或者广告已经播完)");
				}
			}
		}
	}

	/**
	 * Playback is released and the CDE is paused before the buffer monitor and the CDE session are
	 * stopped; then the handler, the view and the flow are torn down.
	 */
	public void onDestroy() {
		stopPlayback();
		stopCdeDownloadBuffer();
		destroyCde();
		if (mPlayer.mPlayingHandler != null) {
			mPlayer.mPlayingHandler.destroy();
		}
		if (mForegroundVideoView != null) {
			mForegroundVideoView.detachVideoView();
		}
		if (mPlayer.getFlow() != null) {
			mPlayer.getFlow().onDestory();
		}
	}

	/**
	 * 切换码流成功
	 */
	public void onChangeStreamSuccess() {
		LogUtils2.debug("LetvSDK", "切换码流成功");
		if (mPlayer.getFlow() != null) {
			mPlayer.getFlow().mIsChangeingStream = false;
		}
		if (mPlayer.mPlayingHandler != null) {
			mPlayer.mPlayingHandler.setPlaying(true);
		}
		// The swap needs both players; otherwise only the flag, the handler state and the monitor
		// callback are updated.
		if (mForegroundVideoView != null && mForegroundVideoView.videoPlayer != null && mBackgroundVideoView != null
				&& mBackgroundVideoView.videoPlayer != null) {
			if (mBackgroundPlayerFrame != null) {
				mBackgroundPlayerFrame.setVisibility(VISIBLE);
			}
			// The old foreground frame leaves the layout and the already visible background frame
			// takes its role.
			removeView(mForegroundPlayerFrame);
			mForegroundPlayerFrame = mBackgroundPlayerFrame;

			// Saved before copyFrom replaces it, so destroyCde below stops the old stream's
			// session, not the new one.
			String oldPlayerTag = mForegroundVideoView.playerTag;
			mForegroundVideoView.copyFrom(mBackgroundVideoView);
			// Applies the volume captured by waitForAdPlayback to the background player's media
			// player.
			if (mVolumeWhenWaitingAd > 0) {
				LogUtils2.debug("zhuqiao", "切换码流成功，打开声音:" + mVolumeWhenWaitingAd);
				mBackgroundVideoView.videoPlayer.getMediaPlayer().setVolume(mVolumeWhenWaitingAd, mVolumeWhenWaitingAd);
			}
			start();
			destroyCde(oldPlayerTag);
			// Cleared so a later stopBackgroundVideoView does not release the player now used as
			// foreground.
			mBackgroundVideoView = null;
			mBackgroundPlayerFrame = null;
		}
		// Reported as success even when the swap above was skipped.
		mPlayer.getPlayerMonitor().onDefinitionChanged(true);
	}

	/**
	 * 等待广告播放
	 */
	public void waitForAdPlayback(boolean isFront) {
		// For a front ad the foreground frame is shown and the volume restored; otherwise it is
		// hidden and muted.
		if (mForegroundPlayerFrame != null) {
			mForegroundPlayerFrame.setVisibility(isFront ? View.VISIBLE : View.INVISIBLE);
		}
		if (mForegroundVideoView == null || mForegroundVideoView.videoPlayer == null) {
			return;
		}
		if (!isFront) {
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			// The volume is recorded before muting so it can be restored later, both here for a
			// front ad and in onChangeStreamSuccess.
			mVolumeWhenWaitingAd = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mForegroundVideoView.videoPlayer.getMediaPlayer().setVolume(0, 0);
		} else if (mVolumeWhenWaitingAd > 0) {
			mForegroundVideoView.videoPlayer.getMediaPlayer().setVolume(mVolumeWhenWaitingAd, mVolumeWhenWaitingAd);
		}
	}
	/**
	 * Any existing frame of that role is emptied and removed first. The foreground frame goes in
	 * at index 0, and the background frame at index 1, hidden until onChangeStreamSuccess shows
	 * it.
	 */
	private void createVideoViewFrame(boolean isFront) {
		RelativeLayout dstLayout;
		if (isFront) {
			dstLayout = mForegroundPlayerFrame;
		}else{
			dstLayout = mBackgroundPlayerFrame;
		}
		if (dstLayout != null) {
			dstLayout.removeAllViews();
			this.removeView(dstLayout);
		}
		dstLayout = new RelativeLayout(mPlayer.mContext);
		dstLayout.setGravity(Gravity.CENTER);
		if (!isFront) {
			dstLayout.setVisibility(INVISIBLE);
		}
		addView(dstLayout, isFront ? 0 : 1, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		if (isFront) {
			mForegroundPlayerFrame = dstLayout;
		}else{
			mBackgroundPlayerFrame = dstLayout;
		}
		LogUtils2.debug("LetvSDK", "contentview child count:" + getChildCount());
	}
	
	/**
	 * add view for video playback
	 * 
	 * @param videoView
	 */
	public void addForegroundVideoView(View videoView) {
		// Needs mForegroundPlayerFrame from createVideoViewFrame(true); a null view is ignored.
		if (videoView != null) {
			mForegroundPlayerFrame.removeAllViews();
			mForegroundPlayerFrame.addView(videoView, new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * Needs mBackgroundPlayerFrame from createVideoViewFrame(false); a null view is ignored.
	 */
	public void addBackgroundVideoView(View videoView) {
		if (videoView != null) {
			mBackgroundPlayerFrame.removeAllViews();
			mBackgroundPlayerFrame.addView(videoView, new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
	@Override
	public void initVideoView(boolean isResume, boolean isChangeStream) {
		LogUtils2.debug("LetvSDK", "initVideoView isChangeStream:" + isChangeStream);
		if (!PlayerConfig2.videoViewInitialized) {
			PlayerConfig2.videoViewInitialized = true;
		}
		LogUtils2.debug("LetvSDK", "initVideoView 是否可以使用双播放器:"+mPlayer.getFlow().enableDoublePlayer());
		// The background path needs both a stream change and flow permission for double players;
		// otherwise the foreground frame is rebuilt.
		if (isChangeStream && mPlayer.getFlow().enableDoublePlayer()) {
			createVideoViewFrame(false);
			mBackgroundVideoView = new BackgroundStreamSwitcher(mPlayer);
			mBackgroundVideoView.initVideoView(isResume);
		} else {
			createVideoViewFrame(true);
			mForegroundVideoView.initVideoView(isResume);
		}
	}
	
	@Override
	public void start() {
		// Starts only once the flow is marked started, so an early call while the flow is not yet
		// started does nothing.
		if (mForegroundVideoView.videoPlayer != null && mPlayer.getFlow() != null && mPlayer.getFlow().mIsStarted) {
			LogUtils2.debug("LetvSDK", "mVideoView.start()");
			mForegroundVideoView.videoPlayer.start();
		}
	}

	@Override
	public void pause() {
		if (mForegroundVideoView.videoPlayer != null) {
			mForegroundVideoView.videoPlayer.pause();
		}
	}

	@Override
	public void stopPlayback() {
		// onStop(true) also pauses the CDE and marks the handler as not playing.
		mForegroundVideoView.releasePlayer();
		onStop(true);
	}

	@Override
	public boolean isPlaying() {
		return mForegroundVideoView.isPlaying();
	}

	@Override
	public boolean isPaused() {
		return mForegroundVideoView.isPaused();
	}

	@Override
	public void resetPlayFlag() {
		mForegroundVideoView.resetState();
	}

	@Override
	public void setEnforcementPause(boolean pause) {
		// The flag changes only while a foreground player exists; otherwise the call is ignored.
		if (mForegroundVideoView.videoPlayer != null) {
			mEnforcementPause = pause;
		}
	}

	@Override
	public void setEnforcementWait(boolean wait) {
		if (mForegroundVideoView.videoPlayer != null) {
		}
	}

	@Override
	public boolean isEnforcementPause() {
		return mEnforcementPause;
	}

	@Override
	public void seekTo(long msec, boolean isUser) {
		mForegroundVideoView.seekTo(msec, isUser);
	}

	@Override
	public long getCurrentPosition() {
		// Returns 0 when no foreground player exists.
		return mForegroundVideoView != null ? mForegroundVideoView.getCurrentPosition() : 0;
	}

	@Override
	public long getDuration() {
		return mForegroundVideoView.getDuration();
	}

	@Override
	public int getBufferPercentage() {
		return mPlayer.mPlayingHandler.getBufferPercentage();
	}

	@Override
	public void startPlayLocal(String path, long start, boolean isChangeStream) {
		// Routes to the background player only when it exists, i.e. when initVideoView already
		// took the double-player path.
		if (isChangeStream && mPlayer.getFlow().enableDoublePlayer() && mBackgroundVideoView != null) {
			mBackgroundVideoView.playLocal(path, start);
		} else {
			mForegroundVideoView.playLocal(path, start);
		}
	}

	@Override
	public void startPlayNet(String path, long msec, boolean isChangeStream, boolean forceSeek) {
		if (isChangeStream && mPlayer.getFlow().enableDoublePlayer() && mBackgroundVideoView != null) {
			LogUtils2.debug("LetvSDK", "background startPlayNet msec:" + msec + ";isChangeStream:" + isChangeStream + ";forceSeek:"+forceSeek);
			if(mPlayer.getFlow() != null)
			{
				// The tag and the front ad duration are set before playOnline; getCurrTime later
				// subtracts lastPosition from the position.
				mBackgroundVideoView.playerTag = mPlayer.getFlow().mAlbumUrl.linkshellUrl;
				mBackgroundVideoView.lastPosition = mPlayer.getFlow().mPlayInfo.frontAdDuration;
			}
			mBackgroundVideoView.playOnline(path, msec,isChangeStream,forceSeek);
		} else {
			LogUtils2.debug("zhuqiao", "foreground startPlayNet msec:" + msec + ";isChangeStream:" + isChangeStream+";forceSeek:"+forceSeek);
			LogUtils2.debug("LetvSDK", "foreground startPlayNet msec:" + msec + ";isChangeStream:" + isChangeStream+";forceSeek:"+forceSeek);
			if(mPlayer.getFlow() != null)
			{
				mForegroundVideoView.playerTag = mPlayer.getFlow().mAlbumUrl.linkshellUrl;
				mForegroundVideoView.lastPosition =  mPlayer.getFlow().mPlayInfo.frontAdDuration;
			}
			mForegroundVideoView.playOnline(path, msec,isChangeStream,forceSeek);
		}
	}

	@Override
	public void finishPlayer(boolean toast) {

	}

	@Override
	public void playAnotherVideo(boolean resetPosition) {
		mIsSeekByUser = false;
		// Stops the current CDE session and clears lastPosition, so the next video starts from 0.
		destroyCde();
		reset(false);
	}

	@Override
	public void rePlay(boolean resetPosition) {
		// The CDE session survives only when resetPosition is true and double player is enabled;
		// reset(true) keeps lastPosition.
		if (!resetPosition || !mPlayer.getFlow().enableDoublePlayer()) {
			destroyCde();
		}
		reset(true);
	}

	/**
	 * 切换码流失败
	 */
	@Override
	public void onChangeStreamError() {
		LogUtils2.debug("LetvSDK", "切换码流失败");
		if (mPlayer.getFlow() != null) {
			mPlayer.getFlow().mIsChangeingStream = false;
		}
		// Only the background player is released; the foreground keeps playing the old definition.
		stopBackgroundVideoView();
	}
	
	public void onStop(boolean releaseWakeLock) {
		pauseCde();
		pause();
		// The handler is marked not playing only when asked and a flow exists.
		if (releaseWakeLock && mPlayer.mPlayingHandler != null) {
			if (mPlayer.getFlow() != null) {
				mPlayer.mPlayingHandler.setPlaying(false);
			}
		}
	}

	private void pauseCde() {
		// At most three attempts, each OutOfMemoryError triggering onAppMemoryLow; after the third
		// failure it gives up without throwing.
		final int MAX_COUNT = 3;
		AlbumPlayFlow flow = mPlayer.getFlow();
		if (flow == null || !flow.mIsUseCde) {
			return;
		}
		CdeHelper helper = LetvPlayerSDK.getInstance().getCdeHelper();
		if (helper == null || TextUtils.isEmpty(flow.mAlbumUrl.linkshellUrl)) {
			return;
		}
		// Retry after freeing memory when pausing runs out of memory
		for (int i = 0; i < MAX_COUNT; ++i) {
			try {
				LogUtils2.debug("zhuqiao", "暂停cde");
				helper.pausePlay(flow.mAlbumUrl.linkshellUrl);
				break;
			} catch (OutOfMemoryError e) {
				LetvPlayerSDK.getInstance().onAppMemoryLow();
			}
		}
	}

	/**
	 * Unlike pauseCde, this does not retry on OutOfMemoryError.
	 */
	public void resumeCde() {
		AlbumPlayFlow flow = mPlayer.getFlow();
		if (flow == null || !flow.mIsUseCde) {
			return;
		}
		CdeHelper helper = LetvPlayerSDK.getInstance().getCdeHelper();
		if (helper == null || TextUtils.isEmpty(flow.mAlbumUrl.linkshellUrl)) {
			return;
		}
		LogUtils2.debug("zhuqiao", "恢复cde");
		helper.resumePlay(flow.mAlbumUrl.linkshellUrl);
	}

	/**
	 * Uses the flow's current linkshellUrl; does nothing without a flow.
	 */
	public void destroyCde() {
		if (mPlayer.getFlow() != null) {
			String tag = mPlayer.getFlow().mAlbumUrl.linkshellUrl;
			destroyCde(tag);
		}
	}

	public void destroyCde(String tag) {
		AlbumPlayFlow flow = mPlayer.getFlow();
		if (flow == null || !flow.mIsUseCde || TextUtils.isEmpty(tag)) {
			return;
		}
		CdeHelper helper = LetvPlayerSDK.getInstance().getCdeHelper();
		if (helper == null || TextUtils.isEmpty(tag)) {
			return;
		}
		LogUtils2.debug("zhuqiao", "销毁cde");
		helper.stopPlay(tag);
	}

	/**
	 * Drops any background player, stops the buffer monitor and clears retryPending; lastPosition
	 * is zeroed only when resetPosition is false.
	 */
	private void reset(boolean resetPosition) {
		stopBackgroundVideoView();
		stopCdeDownloadBuffer();
		if (mForegroundVideoView != null) {
			mForegroundVideoView.retryPending = false;
			if (!resetPosition) {
				mForegroundVideoView.lastPosition = 0;
			}
		}
	}

	public void stopBackgroundVideoView() {
		if (mBackgroundVideoView != null) {
			// The buffer config is applied before the player is released.
			mBackgroundVideoView.applyBufferConfig();
			mBackgroundVideoView.releasePlayer();
			mBackgroundVideoView = null;
		}
		if (mBackgroundPlayerFrame != null) {
			mBackgroundPlayerFrame.removeAllViews();
			this.removeView(mBackgroundPlayerFrame);
			mBackgroundVideoView = null;
		}
	}

	public void stopCdeDownloadBuffer() {
		// The monitor is stopped only when the flow uses the CDE; otherwise it is kept.
		if (mCdeStateHelper != null) {
			if (mPlayer.getFlow() != null && mPlayer.getFlow().mIsUseCde) {
				mCdeStateHelper.stop();
				mCdeStateHelper = null;
			}
		}
	}

	
	/**
	 * 开始计算下载缓存百分比
	 */
	public void startCdeDownloadBuffer() {
		LogUtils2.debug("LetvSDK", "LetvPlayerView startCdeDownloadBuffer 下载缓存进度");
		AlbumPlayFlow flow = mPlayer.getFlow();
		if (flow == null || !flow.mIsUseCde || mForegroundVideoView == null || mForegroundVideoView.playUri == null) {
			return;
		}

		// A monitor is reused if present; a new one is bound to the calling thread's Looper and
		// tracks the foreground playUri.
		if (mCdeStateHelper == null) {
			mCdeStateHelper = new CdeStateHelper(null, Looper.myLooper());
		}
		mCdeStateHelper.start(mForegroundVideoView.playUri.toString());

	}

	public AlbumVideoView getVideoView() {
		return mForegroundVideoView == null ? null : mForegroundVideoView;
	}

	/**
	 * With a player: position minus lastPosition, e.g. 40000 − 10000 = 30000. Without one: the
	 * flow's currRealTime minus its front ad duration.
	 */
	public long getCurrTime() {
		return mForegroundVideoView == null || mForegroundVideoView.videoPlayer == null ?
				mPlayer.getFlow().mPlayInfo.currRealTime - mPlayer.getFlow().mPlayInfo.frontAdDuration
				: mForegroundVideoView.videoPlayer.getCurrentPosition()-mForegroundVideoView.lastPosition;
	}

	public void updateVideoVolume(int volume) {
		if (mForegroundVideoView != null && mForegroundVideoView.videoPlayer != null) {
			// The same level is applied to both channels.
			mForegroundVideoView.videoPlayer.getMediaPlayer().setVolume(volume, volume);
		}
	}
	
	/**监听切换码流的msg*/
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only ON_CHANGE_STREAM_SUCCESS is handled, running the promotion on this handler's
			// thread; other messages are ignored.
			if (msg.what == ON_CHANGE_STREAM_SUCCESS) {
				onChangeStreamSuccess();
			}
		}
	};
}
