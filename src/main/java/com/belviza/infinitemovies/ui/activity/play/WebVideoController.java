/*
 * Drives an HTML5 video playing inside a VideoEnabledWebView from native Android controls. Each
 * action is a javascript: URL that finds the page's first video element and reports back through
 * the bridge object that the scripts call as _VideoEnabledWebView. That bridge is the inner
 * JavascriptInterface: it stores duration, position, pause state and title in fields, then hands
 * any view work to mHandler. The constructor registers the bridge, and prepare() must run next,
 * because it binds the views every other method touches. After that, a once-a-second PlayerTimer
 * drives mHandler, which polls the position and redraws the seek bar.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belviza.infinitemovies.view.VideoEnabledWebView;
import com.belnodex.video.R;

import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;

public class WebVideoController implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
	private ImageView imgPlay;
	private ImageView imgBack;
	
	private TextView tvTotalTime;
	private TextView tvCurrentTime;
	private SeekBar seekBar;
	
	private RelativeLayout lyScreen;
	private LinearLayout lyVideoControl;
	
	/**
	 * Video length in whole seconds. The bridge writes it and the handler reads it; at 0 or below
	 * the seek bar stays at 0.
	 */
	private int mDuration;
	private String mStrScript;
	private String mUrl;
	private String mTitle;
	
	private RelativeLayout lyHead;
	private TextView tvTitle;
	private TextView tvUrl;
	
	private boolean mIsPause = false;
	
	private Activity mActivity;
	
	private VideoEnabledWebView mWebView;
	
	
	/**
	 * Last reported playback position in seconds. The bridge's onGetCurrentTime writes it, and so
	 * does a finished seek-bar drag.
	 */
	private int mCurrentTime = 0;
	private final int PLAY_SEEKBAR_MAX = 1000;// 控制播放进度seekbar的最大值
	
	private final int MSG_UPDATE_TOTAL_TIME = 1000;//用于更新视频总长度和标题
	
	protected PlayerTimer mPlayerTimer;
	
	/**
	 * Message 0 comes on each timer tick, 1 hides the controls, and MSG_UPDATE_TOTAL_TIME shows
	 * the duration and title that the bridge stored.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The position query is answered later, so the refresh below draws the value from
				// the previous tick; the seek bar lags by up to one tick.
				getCurrentTime();
				refreshPlaySeekBar();
				
				break;
			case 1:
				//5s 无动作，控制栏消失
				dissMissMediaControll(View.GONE);
				break;
			case MSG_UPDATE_TOTAL_TIME:
				setTotalTime(mDuration);
				
				tvTitle.setText(mTitle);
				break;
			default:
				break;
			}
		}
	};
	
	public WebVideoController(Activity activity,VideoEnabledWebView webView,String script,String url,String title){
		mActivity = activity;
		mWebView = webView;
		mStrScript = script;
		mUrl = url;
		mTitle = title;
		mWebView.setJavascriptInterface(new JavascriptInterface());
		
	}
	
	private void initView(){
		imgPlay = (ImageView) mActivity.findViewById(R.id.img_play);
		imgBack = (ImageView) mActivity.findViewById(R.id.img_back);
		
		tvTotalTime = (TextView) mActivity.findViewById(R.id.tv_totaltime);
		tvCurrentTime = (TextView) mActivity.findViewById(R.id.tv_currtime);
		seekBar = (SeekBar) mActivity.findViewById(R.id.full_play_seekbar);
		
		lyScreen = (RelativeLayout) mActivity.findViewById(R.id.layout_screen);
		lyVideoControl = (LinearLayout) mActivity.findViewById(R.id.layout_web_video_control);
		
		lyHead = (RelativeLayout) mActivity.findViewById(R.id.layout_head);
		tvTitle = (TextView)mActivity.findViewById(R.id.tv_title);
		tvUrl = (TextView)mActivity.findViewById(R.id.tv_url);
		
		
		lyScreen.setOnClickListener(this);
		imgPlay.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setMax(PLAY_SEEKBAR_MAX);
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);

	}
	/**
	 * Reads the duration at once and also subscribes to later duration changes, so the total time
	 * is filled in whether or not the page already knows it.
	 */
	public void prepare(){
		initView();
		
		getFirstTotalTime();
		startPlayerTimer();
		getTotalTime();
		getVideoTitle();
		setUrlAndTitle(mUrl, mTitle);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_screen:
			// Tapping the screen toggles both bars. Showing them schedules a hide after 5000 ms,
			// and hiding them drops that pending hide so it cannot fire later.
			if (lyVideoControl.getVisibility() == View.GONE) {
				
				dissMissMediaControll(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(1, 5000);
			}else{
				
				dissMissMediaControll(View.GONE);
				mHandler.removeMessages(1);
			}
			
			break;
			
		case R.id.img_play://播放/暂停
			
			onPlay();
			break;
		case R.id.img_back://返回
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Runs for user drags and for the timer's setProgress alike, mapping progress to seconds.
		// Example: duration 360, progress 250 gives 360*250/1000 = 90, shown as "01:30".
		setCurrentTime(mDuration*seekBar.getProgress()/PLAY_SEEKBAR_MAX);
		
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Cancels the pending auto-hide so the controls stay up while the user drags.
		mHandler.removeMessages(1);
		
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.sendEmptyMessageDelayed(1,5000);
		// Only the finished drag seeks the video, and the controls get a fresh 5 s before hiding.
		mCurrentTime = mDuration*seekBar.getProgress()/PLAY_SEEKBAR_MAX;
		onSeekTo(mCurrentTime);
		
	}
	
	public void onFullScreenPlay(String url){
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}
	
	private void onPlay(){
		StringBuilder sb = new StringBuilder();
		sb.append("javascript:");
		sb.append("var videoElement = document.getElementsByTagName('video')[0];");
		sb.append("var isPaused = videoElement.paused;");
		sb.append("if (isPaused) {");
		sb.append("videoElement.play();");
		sb.append("} else {");
		sb.append("videoElement.pause();");
		sb.append("}");
		// Reports the paused state after the toggle, so the bridge's isPause shows the play icon
		// while paused and the pause icon while playing.
		sb.append("_VideoEnabledWebView.isPause(videoElement.paused);");
		
		mWebView.loadUrl(sb.toString());
	}
	private void onSeekTo(int time){
		// Each script looks the video element up again instead of relying on a variable from an
		// earlier script.
		String seek = "videoElement.currentTime = "+time+";";
		mWebView.loadUrl("javascript:var videoElement = document.getElementsByTagName('video')[0];"+seek);
	}
	public void getTotalTime(){
		StringBuilder sb = new StringBuilder();
		sb.append("javascript:");
		sb.append("var videoElement = document.getElementsByTagName('video')[0];");
		
		// Every call adds one more listener to the page.
		sb.append("videoElement.addEventListener('durationchange', function() {");
		sb.append("_VideoEnabledWebView.onGetDuration(videoElement.duration,document.title);");
		sb.append("});");
		
		mWebView.loadUrl(sb.toString());
	}
	public void getCurrentTime(){
		StringBuilder sb = new StringBuilder();
		sb.append("javascript:");
		sb.append("var videoElement = document.getElementsByTagName('video')[0];");
		
		sb.append("_VideoEnabledWebView.onGetCurrentTime(videoElement.currentTime);");
		
		mWebView.loadUrl(sb.toString());
	}
	public void getFirstTotalTime(){
		StringBuilder sb = new StringBuilder();
		sb.append("javascript:");
		sb.append("var videoElement = document.getElementsByTagName('video')[0];");
		sb.append("_VideoEnabledWebView.onGetFirstTime(videoElement.duration,document.title);");
		
		mWebView.loadUrl(sb.toString());
	}
	public void getVideoTitle(){
		StringBuilder sb = new StringBuilder();
		sb.append("javascript:");
		sb.append("var videoElement = document.getElementsByTagName('video')[0];");
		sb.append("_VideoEnabledWebView.onGetVideoTitle(document.title);");
		
		mWebView.loadUrl(sb.toString());
	}
	
	/**
	 * 设置已经播放的时间
	 * @param time 单位是秒单位显示形式00:00;
	 */
	private void setCurrentTime(int time){
		tvCurrentTime.setText(toStringTime(time));
	}
	/**
	 * 设置视频总时间
	 * @param time 单位是秒
	 */
	private void setTotalTime(int time){
		tvTotalTime.setText(toStringTime(time));
	}
	/**
	 * Null or empty values become empty text.
	 */
	public void setUrlAndTitle(String url,String title){
		tvTitle.setText(TextUtils.isEmpty(title) ? "":title);
		tvUrl.setText(TextUtils.isEmpty(url) ? "":url);
	}
	
	private void dissMissMediaControll(int visible){
		lyVideoControl.setVisibility(visible);
		lyHead.setVisibility(visible);
	}
	
	/**
	 * Methods here are reached from page scripts. The two duration callbacks only store values and
	 * post a message, so the text views are changed on the handler.
	 */
	public class JavascriptInterface{
		@android.webkit.JavascriptInterface
		public void onGetDuration(int videoLength , String title){
			mDuration = videoLength;
			mTitle = title;
			mHandler.sendEmptyMessage(MSG_UPDATE_TOTAL_TIME);
		}
		@SuppressWarnings("deprecation")
		@android.webkit.JavascriptInterface
		public void isPause(boolean Paused){
			mIsPause = Paused;
			// Called from the bridge, off the handler's thread, so the icon is set on the handler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mIsPause) {
						imgPlay.setBackgroundResource(R.drawable.videoplayer_play_selector);
					}else{
						imgPlay.setBackgroundResource(R.drawable.videoplayer_pause_selector);
					}
				}
			});
			
		}
		@android.webkit.JavascriptInterface
		public void onGetCurrentTime(int second){
			mCurrentTime = second;
		}
		@android.webkit.JavascriptInterface
		public void onGetVideoTitle(final String title){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					tvTitle.setText(title);
				}
			});
		}
		@android.webkit.JavascriptInterface
		public void onGetFirstTime(int videoLength ,String title){
			mDuration = videoLength;
			mTitle = title;
			mHandler.sendEmptyMessage(MSG_UPDATE_TOTAL_TIME);
		}
	}
	
	/**
	 * 转换秒数为"mm:ss"的格式<br>
	 * 
	 * @param second 秒数，小于0时按0处理
	 * @return 格式化后的时间，出错时为null
	 */
	public static String toStringTime(int second) {
		StringBuilder sb = new StringBuilder();
		Formatter fm = new Formatter(sb, Locale.getDefault());
		try {
			if (second <= 0) {
				second = 0;
			}
			try {
				int ss = 0;
				int mm = 0;
				ss = second % 60;
				mm = second / 60;
				sb.setLength(0);
				return fm.format("%02d:%02d", mm, ss).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			fm.close();
		}
		return null;
	}
	/**
	 * 开始记时器--更新播放进度
	 */
	protected void startPlayerTimer() {
		// Starts nothing while paused. Otherwise it stops any existing task first, so only one
		// task is kept, then runs it at once and every 1000 ms.
		if(!mIsPause)
		{
			stopPlayerTimer();
			
			if (mPlayerTimer == null) {
				mPlayerTimer = new PlayerTimer(mHandler, 0);
				Timer timer = new Timer();
				timer.schedule(mPlayerTimer, 0, 1000);
			}
		}
	}
	
	/**
	 * 销毁刷新
	 */
	protected void stopPlayerTimer()
	{
		try {
			if(mPlayerTimer != null)
			{
				mPlayerTimer.cancel();
				mPlayerTimer = null;
			}
			if(mHandler != null)
			{
				if(mHandler.hasMessages(2))
				{
					mHandler.removeMessages(2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新时间进度条
	 */
	public void refreshPlaySeekBar() {
		long progress = 0;
		if (mDuration <= 0) {
			progress = 0;
		} else {
			progress = mCurrentTime * PLAY_SEEKBAR_MAX / mDuration;
		}
		
		seekBar.setProgress((int) progress);
		
		String curr = toStringTime(mCurrentTime);
		// Hides the current-time label if formatting returned nothing.
		if (!TextUtils.isEmpty(curr)) {
			tvCurrentTime.setVisibility(View.VISIBLE);
			tvCurrentTime.setText(curr);
		} else {
			tvCurrentTime.setVisibility(View.GONE);
		}
	}
}
