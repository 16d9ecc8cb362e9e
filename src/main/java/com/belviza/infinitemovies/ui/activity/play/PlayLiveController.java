/*
 * Runs live-stream playback for PlayActivityLive: it builds a player view, turns each stream URL
 * into a playable one (some hosts are routed through the CDE helper), and switches the loading,
 * error and controller overlays. setmPlayData creates the player and starts at stream 0.
 * checkCDEStatus then plays at once, or waits for the cde_ready broadcast before playing. Player
 * callbacks move the state along: onPrepared starts playback, while onError and onCompletion
 * either move to the next stream or show the error layout. A single Handler, also given to the
 * gesture handler and the timer, refreshes the net rate and hides the controller; onPause tears
 * everything down and onResume restarts only after a return from background.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.player.view.core.VideoViewBuilder;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.utils.CdeManager;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.TrafficStatsUtils;
import com.belnodex.video.R;
import com.letv.pp.func.CdeHelper;
import com.zallavo.VideoPlayer;

import java.util.ArrayList;
import java.util.Timer;

public class PlayLiveController implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
	 View.OnClickListener,View.OnTouchListener{
	private static final String TAG = "PlayLiveController";
	private AudioManager mAudioManager;
	/**
	 * Linkshell URL of the last stream resolved through CDE in getLiveUrl; stopCdeSource passes it
	 * to stopPlay, and does nothing while it is empty.
	 */
	private String mLiveLinkshellUrl = "";
	private RelativeLayout mMediaControllerTop;
	private RelativeLayout mMediaController;
	private RelativeLayout mVideoViewPosition;
	private LinearLayout mLoadingLayout;
	private LinearLayout mPlayErrorLayout;
	private TextView mPlayErrorView;
	private TextView mNetRate;
	private VideoPlayer mPlayContorl;
	private View mPlayerView;
	private VideoViewBuilder mVideoViewBuilder;
	private PlayActivityLive mActivityLive;
	private TextView mTitleName;
	private CDEStatusReceiver mCdeStatusReiver;
	private CdeManager mCDEManager;
	private VideoInfo mPlayData;
	private String mLiveId;
	/**
	 * Index into mPlayData.getLiveStreams(); reset to 0 for new data or a manual retry, and
	 * advanced by handleLiveError.
	 */
	private int mLivePosition = 0;
	/**
	 * Set in onPrepared and cleared in setVideoPath and exitNormal; onTouch ignores all touches
	 * until it is true.
	 */
	private boolean mIsprepared = false;
	private Window mWindow;
	/**
	 * Makes handleLiveError run once per load, and stops onPause and onResume from acting while an
	 * error is pending; setVideoPath clears it for the next load.
	 */
	private boolean mIsReceiveError = false;
	protected LiveVieoPlayerGestureHandle mGestureHandle;
	protected PlayerTimer mPlayerTimer;
	private boolean mSystemHardKeyAdjustVolume = false;
	private final int VOLUME_UNINIT = -1;
	private final int VOLUME_MIN = 0;
	/**
	 * Replaced in initAudioVolume by the stream's maximum volume times 100, so volumes are kept in
	 * hundredths of a system step (a maximum of 15 becomes 1500).
	 */
	private static int VOLUME_MAX = 1500;
	private boolean mIsSilent = false;
	public boolean isShow3GDialog = false;
	
	/**
	 * Uses the same ×100 scale as VOLUME_MAX; VOLUME_UNINIT marks that no level has been read yet.
	 */
	private int mCurrentVolume = VOLUME_UNINIT;
	private DialogInterface.OnClickListener mDialogOnClickListener;	
	private DialogInterface.OnKeyListener mDialogOnKeyListener;
	
	private Handler mHandler = new Handler(){
		/**
		 * handleMessage(处理控制器的message)
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Message 0 refreshes the network rate shown on the loading overlay.
			case 0:
				showNetRate();
				break;
			case 1:
				dissMissMediaControll();
				break;
			// Message 3 closes the gesture popup, then schedules message 1 so the controller hides
			// 5 s later.
			case 3:
				if (mGestureHandle != null) {
					mGestureHandle.dismissGesturePopupWindow();
				}
				mHandler.sendEmptyMessageDelayed(1,5000L);
				break;
			default:
				break;
			}
		}
	};
	
		
	public PlayLiveController(PlayActivityLive parentActiviyLive){
		mActivityLive = parentActiviyLive;
		mVideoViewBuilder = VideoViewBuilder.getInstance();
		// Views must be looked up before the timer starts in initData, because message 0 reads
		// mLoadingLayout, and before setListener attaches touch and click listeners to them.
		initView();
		initData();
		initAudioVolume();
		setListener();
	}

	private void initView() {
		mTitleName = (TextView)mActivityLive.findViewById(R.id.tv_video_title);
		mNetRate = (TextView)mActivityLive.findViewById(R.id.loading_net_rate);
		mMediaController = (RelativeLayout)mActivityLive.findViewById(R.id.mediacontroller_content);
		mPlayErrorView = (TextView)mActivityLive.findViewById(R.id.videoplayer_error_icon);
		mMediaControllerTop = (RelativeLayout)mActivityLive.findViewById(R.id.mediacontroller_top);
		mVideoViewPosition = (RelativeLayout)mActivityLive.findViewById(R.id.videoview_position);
		mLoadingLayout = (LinearLayout)mActivityLive.findViewById(R.id.layout_loading);
		mPlayErrorLayout = (LinearLayout) mActivityLive.findViewById(R.id.videoplayer_error_layout);
		// mWindow is only set on API 14+, and the show/hide methods only use it under the same
		// check.
		if(mActivityLive.getmSysAPILevel() >= 14){
			mWindow = mActivityLive.getmWindow();
		}
		if(mGestureHandle == null){
			mGestureHandle = new LiveVieoPlayerGestureHandle(mActivityLive, 
					mMediaController, this, mHandler);
		}
		// Starts with the loading overlay visible and the error layout hidden.
		setControllerUIIdle();
	}

	private void setListener(){
		mMediaControllerTop.setOnTouchListener(this); // 阻挡上下按键点击
		mVideoViewPosition.setOnTouchListener(this);  // 控制声音和亮度
		mPlayErrorView.setOnClickListener(this);// 再次播放监听
	}
	
	/**
	 * 初始化UI（控制器隐藏）
	 */
	private void setControllerUIIdle(){
		showMediaControll(false);
		setPlayLoadingVisibile(true);
		setPlayErrorLayoutVisibile(false);
	}

	private void initData() {
		mCDEManager = CdeManager.getInstance(MoviesApplication.getInstance());
		mDialogOnClickListener = new ExitDialogOnClickListener();
		mDialogOnKeyListener = new ExitOnKeyListener();
		startPlayerTimer();
	}

	public void setmPlayData(VideoInfo mPlayData) {
		this.mPlayData = mPlayData;
		// Null data leaves the current player untouched; otherwise playback starts at stream 0
		// only if a new player view could be created.
		mLiveId = "-";
		if (mPlayData != null) {
			setTitleName(mPlayData.getmViewName());
			if(prepareLivePlayer()){
				mLivePosition = 0;
				checkCDEStatus();
			}
		}
	}   
	/**
	 * 判断直播流是否已播放到最后一条
	 */
	private boolean isStreamListEnd(ArrayList<String> list) {
			boolean result = false;
			try {
				// Returns true on the last index, out of range, or an empty list (size 3:
				// positions 0 and 1 give false, 2 gives true); a null list throws, which is caught
				// and yields false.
				if(mLivePosition >= 0 && mLivePosition < list.size()-1) {
						result = false;
				}else {
						result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
	}
	/**
	 * 检测CDE是否启动，如果启动，调用播放器接口
	 * 不启动 创建广播事件监听CDE是否启动再调用播放接口
	 */
	private void checkCDEStatus(){
		CdeHelper mCdeHelper = mCDEManager.getCdeHelper();
		LogUtil.logError("wym" , "!!!!!!!CDE服务是否成功启动!!!!!!!!!!!!" + mCdeHelper.isReady());
		// If CDE is ready, play now; otherwise register for the cde_ready broadcast and start CDE,
		// and the receiver calls playLiveSource once it arrives.
		if (mCdeHelper.isReady()) {
			playLiveSource();
		} else {
			mCdeStatusReiver = new CDEStatusReceiver();
			mActivityLive.registerReceiver(mCdeStatusReiver, new IntentFilter("com.letv.pp.action.cde_ready"));
			mCDEManager.startCde();
		}
		
	}
	
	/**
	 * 播放当前位置的直播流
	 */
	private void playLiveSource() {
		ArrayList<String> liveStreams = mPlayData.getLiveStreams();
		// Reads the stream at mLivePosition; a null or empty list plays nothing, and mPlayData
		// must already be set.
		if(liveStreams != null && liveStreams.size()>0){
			String renderedVideoURL = getLiveUrl(liveStreams.get(mLivePosition));
			LogUtil.logError("wym", "!!!!!!!!!当前播放的直播地址!!!!!!!" + renderedVideoURL);
			setVideoPath(renderedVideoURL);
		}
	}
	
	
	/**
	 * 设置标题栏栏目名称
	 * @param title 标题
	 */
	private void setTitleName(String title){
		if(mTitleName != null){
			if (!TextUtils.isEmpty(title)) {
				mTitleName.setVisibility(View.VISIBLE);
				mTitleName.setText(title);
			}else{
				mTitleName.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 获取渲染后可播放的url
	 */
	private String getLiveUrl (String orgLiveUrl) {
		String renderedVideoURL = orgLiveUrl;
		LogUtil.logError("wym", "!!!!!!!!!!!!!!!!!!!!!before addPlatCode orgLiveUrl is " + orgLiveUrl);
		if(!TextUtils.isEmpty(orgLiveUrl)){
			// For matching hosts, adds platid=10 and splatid=1041, has CDE map the URL to a
			// linkshell URL, and plays the URL CDE returns for it; other URLs are played as given.
			if(isLVideoStream(orgLiveUrl)){
				renderedVideoURL = new StringBuffer().append(orgLiveUrl).
						append("&platid=").append("10").append("&splatid=")
						.append("1041").toString();
				LogUtil.logError("wym","!!!!!!!!!!!!!!!!!!!!!after addPlatCode liveUrL is " + renderedVideoURL );
				CdeHelper mCdeHelper = mCDEManager.getCdeHelper();
				mLiveLinkshellUrl = mCdeHelper.getLinkshellUrl(renderedVideoURL);
				renderedVideoURL = mCdeHelper.getPlayUrl(mLiveLinkshellUrl);
			}
		}
		return renderedVideoURL;
	}	
	private boolean isLVideoStream(String orgLiveUrl){
			boolean result = false;
			if(!TextUtils.isEmpty(orgLiveUrl)){
				// Plain substring matches anywhere in the URL, not a host comparison.
				if(
					orgLiveUrl.contains("letv.con") || 
					orgLiveUrl.contains("video123456.com")||
					orgLiveUrl.contains("letv.com")
					){ 
					result = true;
				}
			}
			return result;
	}
	private boolean prepareLivePlayer(){
		boolean result = false;
		try {
			// Detaches any previous player view, creates a new view through the builder with
			// argument 3, adds it to the container and wires the callbacks; any exception returns
			// false, so setmPlayData skips playback.
			removeCurrPlayerView();
			mPlayContorl = mVideoViewBuilder.createVideoView(mActivityLive, 3);
			mPlayerView = mPlayContorl.getView();
			
			mVideoViewPosition.addView(mPlayerView);
			setPlayerListener();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	private void setPlayerListener(){
		mPlayContorl.setOnPreparedListener(this);
		mPlayContorl.setOnCompletionListener(this);
		mPlayContorl.setOnBufferingUpdateListener(this);
		mPlayContorl.setOnErrorListener(this);
		mPlayContorl.setOnInfoListener(this);
		mVideoViewPosition.setOnTouchListener(this);
	}
	private void setVideoPath(String path){
		// Resets the per-load flags before loading; an empty path leaves the player idle behind
		// the loading overlay.
		mIsprepared = false;
		mActivityLive.isFromBackground = false;
		mIsReceiveError = false;
		LogUtil.logError("wym", "!!!!!!!!mLivePosition!!!!!!!!!!!" + mLivePosition);
		if(!TextUtils.isEmpty(path)){
			mPlayContorl.setVideoPath(path);
			PlayerUtils.sendPlayingBroadcast(mActivityLive);
		}
	}
	public void onResume() {
		LogUtil.logError("wym", "!!!!onResume mActivityLive.isFromBackground!!!!" + mActivityLive.isFromBackground);
		// Restarts only when the activity came back from background and no error is pending;
		// setVideoPath clears isFromBackground, so a running load is not started again.
		if ( mActivityLive.isFromBackground &&
				mActivityLive != null && !mIsReceiveError && (!isShow3GDialog || mActivityLive.isFromBackground)) {
			continePlayLvie();
		}
	}

	public void continePlayLvie() {
		isShow3GDialog = false;
		// mPlayContorl is never set back to null in this class, so once a player exists it is
		// reused after playerExitCompletely released it.
		if(mPlayContorl == null){
			prepareLivePlayer();
		}
		setControllerUIIdle();
		startPlayerTimer();
		checkCDEStatus();
		
	}

	public void onPause() {
		LogUtil.logError("wym", "!!!!!!!!!onPause!!!!!!!!");
		// While an error is pending, handleLiveError has already torn the player down.
		if (!mIsReceiveError) {
			playerExitCompletely();
		}
	}
	
	/**
	 * Shared by both exit dialog listeners: stops playback, removes the view, then finishes the
	 * activity.
	 */
	private void exitForDialog() {
		this.exitNormal();
		if(mActivityLive != null) {
			mActivityLive.finish();
		}
	}

	public void exitNormal(){
		mIsprepared = false;
		LogUtil.logError("wym", "!!!!!!!exitNormal!!!!!!");
		playerExitCompletely();
		removeCurrPlayerView();
	}
	private void removeCurrPlayerView(){
		if (mPlayerView != null) {
			mVideoViewPosition.removeView(mPlayerView);
		}
	}

	public void unRegisterReceiver(){
		// Clearing the field makes repeat calls do nothing.
		if(mActivityLive != null && mCdeStatusReiver != null){
			mActivityLive.unregisterReceiver(mCdeStatusReiver);
			mCdeStatusReiver = null;
		}	
	}

	/**
	 * BroadcastReceiver(L视频广播接收器)
	 */
	private class CDEStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "com.letv.pp.action.cde_ready".equals(intent.getAction())) {
				LogUtil.logError("wym","!!!!!!!!!!CDE成功启动!!!!!!!!!!!!!!!!!");
				// Unregistering first means a second cde_ready broadcast cannot start the same
				// stream again.
				unRegisterReceiver();
				playLiveSource();
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		// Before preparation nothing is consumed and false lets the event pass on.
		if(mIsprepared){
			switch (v.getId()) {
			case R.id.videoview_position:
				// A press toggles the controller, and every event is handed to the gesture handler
				// for the volume and brightness slides.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					dynamicShowControll();
				}
				if(mGestureHandle != null){
					mGestureHandle.handleGestureSlide(event,mPlayContorl);
				}
				result = true;
				break;
			// The top bar consumes its touches so they do not reach the video area underneath.
			case R.id.mediacontroller_top:
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 动态展示隐藏控制器
	 */
	private void dynamicShowControll(){
		if (mMediaControllerTop.isShown()) {
			dissMissMediaControll();
		} else {
			showMediaControll(true);
		}
	}
	
	/**
	 * With false, no hide is scheduled, so the controller stays until onPrepared or a tap
	 * schedules one.
	 */
	private void showMediaControll(boolean isExistMsgDissmiss){
		if(mActivityLive != null){
			mActivityLive.statusBarShow(true);	// 显示状态栏
			if(mActivityLive.getmSysAPILevel() >= 14){
				PlayerUtils.showVirtualKey(mWindow);
			}
		}
		setMediaControllerTopVisibile(true);
		if(isExistMsgDissmiss)
			sendHideControMsg();
			
	}
	
	private void dissMissMediaControll(){
		// Drops any pending hide so it cannot run again after a manual hide.
		mHandler.removeMessages(1);
		if (mActivityLive != null) {
			mActivityLive.statusBarShow(false); // 隐藏状态栏
			if (mActivityLive.getmSysAPILevel() >= 14) {
				PlayerUtils.hideVirtualKey(mWindow);
			}
		}
		setMediaControllerTopVisibile(false);
	}
	
	
	private void sendHideControMsg(){
		// Replaces any pending hide, so the 5 s count restarts from this call.
		mHandler.removeMessages(1);
		mHandler.sendEmptyMessageDelayed(1, 
				5000L);
	}
	
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		LogUtil.logError("wym","!!!!onInfo!!!!what!!" + what);
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			LogUtil.logError("wym","!!!!onInfo!!!!!!MEDIA_INFO_BUFFERING_START");
			bufferStart();
			break;
		// No break here: buffering end also falls into the lagging case and logs that message.
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			LogUtil.logError("wym","!!!!onInfo!!!!!!MEDIA_INFO_BUFFERING_END");
			bufferEnd();
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			LogUtil.logError("wym","!!!!onInfo!!!!!!MEDIA_INFO_VIDEO_TRACK_LAGGING");
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			LogUtil.logError("wym","!!!!onInfo!!!!!!MEDIA_INFO_NOT_SEEKABLE");
			break;
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			LogUtil.logError("wym","!!!!onInfo!!!!!!MEDIA_INFO_BAD_INTERLEAVING");
			break;
		}
		// Returning false reports the info event as unhandled.
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}

	private void bufferStart(){
		setPlayLoadingVisibile(true);
	}
	private void bufferEnd(){
		// Hides the overlay and resumes playback when buffering ends.
		setPlayLoadingVisibile(false);
		startPlayer(); 
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.logError("wym", "!!!!!!mp!!!!" +  mp + "!!!!!!what!!!!!" + what
				+ "!!!!!extra!!!!!!"+ extra
				);
		handleLiveError();
		return false;
	}

	/**
	 * Example with three streams: an error at position 0 moves to 1 and reloads through
	 * continePlayLvie; an error at position 2 shows the error layout. With null data the flag
	 * stays set and nothing is retried.
	 */
	private void handleLiveError(){
		if(!mIsReceiveError){
			mIsReceiveError = true;	
			playerExitCompletely();
			if(mPlayData != null){
				if(!isStreamListEnd(mPlayData.getLiveStreams())){
					mLivePosition++;
					LogUtil.logError("wym", "!!!!onError!!!mLivePosition!!!" + mLivePosition);
					continePlayLvie();
				}else {
					setPlayLoadingVisibile(false);
					setPlayErrorLayoutVisibile(true);
				}
			}	
		}
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// A live stream that completes while not playing is treated as a failed stream.
		if (!isVideoPlaying()) {
			handleLiveError();
		}
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Hides the loading overlay, schedules the controller hide and starts playback.
		mIsprepared = true;
		setPlayLoadingVisibile(false);
		sendHideControMsg();
		startPlayer();
	}
	public void startPlayer() {
		if (mPlayContorl != null) {
			mPlayContorl.start();
		}
	}
	public void pausePlayer() {
		LogUtil.logError("wym", "!!!!!mPlayContorl.isPlaying()!!!!!!" + (mPlayContorl != null && mPlayContorl.isPlaying()));
		// Pauses only a player that is playing and can pause.
		if (mPlayContorl != null && mPlayContorl.isPlaying()
				&& mPlayContorl.canPause()) {
			mPlayContorl.pause();
		}
	}
	public void stopPlayer() {
		if (mPlayContorl != null) {
			mPlayContorl.release2();
		}
	}
	private void stopCdeSource(){
		if(!TextUtils.isEmpty(mLiveLinkshellUrl)){
			mCDEManager.getCdeHelper().stopPlay(mLiveLinkshellUrl);
		}
	}
	public void playerExitCompletely() {
		// Stops the net-rate timer first, then pauses and releases the player, and last stops the
		// CDE source of the last resolved URL.
		stopPlayerTimer();
		pausePlayer();
		stopPlayer();
		stopCdeSource();
	}
	public boolean isVideoPlaying() {
		return mPlayContorl != null ? mPlayContorl.isPlaying() : false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videoplayer_error_icon:
			// A retry from the error icon restarts from the first stream.
			mLivePosition = 0;
			continePlayLvie();
			break;
		}
		
	}
	
	private void setMediaControllerTopVisibile(boolean flag){
		if (mMediaControllerTop != null) {
			if (flag) {
				mMediaControllerTop.setVisibility(View.VISIBLE);
			} else {
				mMediaControllerTop.setVisibility(View.GONE);
			}
		}
	}
	
	private void setPlayLoadingVisibile(boolean flag){
		if (mLoadingLayout != null) {
			if (flag) {
				// isShown also takes parent visibility into account; visibility is only changed,
				// and logged, when it differs from the requested state.
				if (!mLoadingLayout.isShown()) {
					mLoadingLayout.setVisibility(View.VISIBLE);
					LogUtil.logError("wym", "!!!!!!!!!!!!!!block!!!!!!!!!!!!!!");
				}
			} else {
				if (mLoadingLayout.isShown()) {
					mLoadingLayout.setVisibility(View.GONE);
					LogUtil.logError("wym", "!!!!!!!!!!!!!!eblock!!!!!!!!!!!!!!");
				}
			}
		}
	}
	private void showNetRate() {
		// Below API 8 the rate text is hidden; otherwise it is updated only while the loading
		// overlay is shown.
		if (mActivityLive.getmSysAPILevel() >= 8) {
			if (mLoadingLayout.isShown()) {
				String rateSpped = TrafficStatsUtils
						.getNetSpeed();
				mNetRate.setVisibility(View.VISIBLE);
				mNetRate.setText(rateSpped);
			}
		} else {
			mNetRate.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 启动每秒触发一次的播放计时器
	 */
	protected void startPlayerTimer() {
		// The previous task is cancelled first, so at most one PlayerTimer, built with the handler
		// and 0, runs every 1000 ms with no initial delay.
		stopPlayerTimer();
		if (mPlayerTimer == null) {
			mPlayerTimer = new PlayerTimer(mHandler, 0);
			final java.util.Timer t = new java.util.Timer();
			t.schedule(mPlayerTimer, 0, 1000);
		}
	}
	
	/**
	 * 停止播放计时器
	 */
	protected void stopPlayerTimer() {
		try {
			// Clearing the field lets startPlayerTimer create a new task.
			if (mPlayerTimer != null) {
				mPlayerTimer.cancel();
				mPlayerTimer = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public PlayActivityLive getmActivityLive() {
		return mActivityLive;
	}

	public void setPlayErrorLayoutVisibile(boolean flag){
		if(mPlayErrorLayout != null){
			if(flag){
				mPlayErrorLayout.setVisibility(View.VISIBLE);
			}else {
				mPlayErrorLayout.setVisibility(View.GONE);
			}
		}
	}
		
	
////////////////////////////////////音量调节控制//////////////////////////////////////
	private void initAudioVolume() {
		mAudioManager = (AudioManager) mActivityLive
				.getSystemService(Context.AUDIO_SERVICE);
		// Both values are scaled by 100: a maximum of 15 and a level of 7 give 1500 and 700. The
		// first call always stores the level, since mCurrentVolume starts at VOLUME_UNINIT.
		VOLUME_MAX = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                * 100;
		int streamVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC)
				* 100;
		mIsSilent = streamVolume == VOLUME_MIN ? true : false;
		if (!mIsSilent || mCurrentVolume == VOLUME_UNINIT) {
			mCurrentVolume = streamVolume;
		}
	}
	public void setCurrentVolume(int volume) {
        mCurrentVolume = volume;
        
        // Clamps to the range 0 to VOLUME_MAX (1800 with a maximum of 1500 becomes 1500, and -50
        // becomes 0), and a result of 0 counts as silent.
        if (mCurrentVolume > VOLUME_MAX) {
            mCurrentVolume = VOLUME_MAX;
        } else if (mCurrentVolume < VOLUME_MIN) {
            mCurrentVolume = VOLUME_MIN;
        }
        
        mIsSilent = mCurrentVolume == VOLUME_MIN ? true : false;
        updateCurrentVolumeDisplay();
	}
	private void updateCurrentVolumeDisplay() {
		if (mAudioManager != null) {
			int currentValue = mIsSilent ? VOLUME_MIN : mCurrentVolume;
			// Integer division truncates to a system step, so 750 sets level 7.
			int curVol = currentValue / 100;
			// After a hardware key change, shows the system volume UI and plays a sound once, then
			// resets the flag.
			if (mSystemHardKeyAdjustVolume) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						curVol, AudioManager.FLAG_SHOW_UI
								| AudioManager.FLAG_PLAY_SOUND);

				mSystemHardKeyAdjustVolume = false;
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						curVol, 0);
			}
		}
    }

	private class ExitDialogOnClickListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dismisses the dialog, then exits and finishes the activity.
			dialog.dismiss();
			exitForDialog();
		}

	}
	private class ExitOnKeyListener implements DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			LogUtil.logError("wym", "!!!!ExitOnKeyListener!!!!!!!");
			// Only the first back press exits, not key repeats; returning false leaves the event
			// unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				dialog.dismiss();
				exitForDialog();
			}
			return false;
		}
	}
}
