/*
 * A black RelativeLayout that stacks a video view, a click layer, a pre-roll ad container, a
 * countdown label and a pause-ad overlay, and drives one playback session through them. The
 * StartPlay and StartPlayLive calls reset any running session, report the start and post numbered
 * messages to a PlayerHandler. URL lookups go through SdkTaskManager with callback objects, and
 * onPlayUrlLoaded passes a resolved URL on to requestVideoUrl. Pre-roll ads are parsed from JSON,
 * loaded as an image or as a downloaded MP4, counted down one second at a time on message 5 and
 * closed by endAd. Content controls such as pause, seekTo, SetVideorate and RestartPlay act only
 * once adState is Finished or Skipped. Initialization is process-wide: until it completes, the
 * session-starting calls report ERROR_NOT_INITIALIZED to the listener.
 */
package com.lanvezo.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.app.ad.AdFormat;
import com.lanvezo.app.ad.AdInfo;
import com.lanvezo.app.ad.AdParser;
import com.lanvezo.app.download.FileDownloader;
import com.lanvezo.app.login.SdkTaskManager;
import com.lanvezo.app.login.VideorateItem;
import com.lanvezo.app.login.bean.beanAdMplus;
import com.lanvezo.app.report.LiveReporter;
import com.lanvezo.app.report.VodReporter;
import com.lanvezo.app.stats.PlayStats;
import com.lanvezo.app.util.AndroidTool;
import com.lanvezo.app.util.AppConfig;
import com.lanvezo.app.util.CdnInfo;
import com.lanvezo.app.util.ImageAdLoader;
import com.lanvezo.app.util.PathUtil;
import com.lanvezo.app.util.StringUtils;
import com.lanvezo.tracking.ad.AdTrackReporter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VideoViewShell extends RelativeLayout {

	/**
	 * 播放器未初始化
	 */
	public final static int ERROR_NOT_INITIALIZED = 1001;

	/**
	 * Sent to the listener by reportLoadFailure and reportUrlLoadFailure when the SDK could not
	 * produce a play URL.
	 */
	public final static int ERROR_SDK_CALL_FAILED = 2001;

	/**
	 * 播放器异常
	 */
	public final static int ERROR_VIDEO_PLAY_FAILED = 2002;
	/**
	 * Pre-roll ad states returned by GetAdState: preparePreAd sets Preparing, showPreAd sets
	 * Showing, endAd sets Finished, cancelAd sets Skipped, and reset returns to None.
	 */
	public static final int AD_PreState_None = 0;
	public static final int AD_PreState_Requesting = 1;
	public static final int AD_PreState_Preparing = 2;
	public static final int AD_PreState_Showing = 3;
	public static final int AD_PreState_Finished = 4;
	public static final int AD_PreState_Skipped = 5;
	/**
	 * Layout modes stored in layoutMode by SetVideoLayout, together with a scale factor.
	 */
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;
	/**
	 * Checked by IsInitializedComplete and by the session-starting calls;
	 * InitShellApplicationContext launches the init task only while this is false.
	 */
	static boolean initialized = false;
	/**
	 * Static so the SDK is registered once per process, however many shells are built.
	 */
	private static boolean sdkRegistered = false;
	static InitShellApplicationContextListener initListener = null;
	private final int adTimeoutMs = 5000;
	private float pauseAdAspect;
	private CenterLayout clickLayer;
	Context context;
	String currentUrl;
	private ImageView closeButton;
	private float preAdAspect;
	Boolean preAdIsGif;
	private String preAdClickUrl;
	private List<String> preAdClickTracks;
	List<String> preAdShowTracks;
	private List<String> preAdSkipTracks;
	private List<String> preAdEndTracks;
	String preAdMp4Url;
	String preAdImageUrl;
	RelativeLayout pauseAdContainer;
	RelativeLayout preAdContainer;
	private TextView adLabel;
	private RelativeLayout adLabelContainer;
	ImageView pauseAdImage;
	Boolean pauseAdIsGif;
	String pauseAdClickUrl;
	String pauseAdUrl;
	private List<String> pauseEndTracks;
	List<String> pauseClickTracks;
	List<String> pauseShowTracks;
	TextView countdownText;
	ImageView preAdImage;
	/**
	 * A single player used both for an MP4 pre-roll and for the content, which is why endAd stops
	 * and releases it before content starts.
	 */
	XBFXVideoView videoView;
	boolean isLive = false;
	boolean isLocalFile = false;
	int layoutMode = VIDEO_LAYOUT_SCALE;
	float layoutScale = 0;
	VideoViewListener listener = null;
	/**
	 * When true, countdown ticks go to listener.onAdCountDown instead of the on-screen
	 * countdownText.
	 */
	boolean countDownCallbackEnabled = false;
	ImageAdLoader imageLoader = null;
	/**
	 * True only between showPreAd and endAd; adState keeps the last ad outcome after this is
	 * cleared.
	 */
	boolean showingAd = false;
	/**
	 * Volatile so a write from one thread is visible to reads from another, such as GetAdState.
	 */
	volatile int adState = AD_PreState_None;
	/**
	 * Starts true; the VOD and live StartPlay calls clear it, and reset sets it back, which also
	 * makes reportLoadFailure a no-op.
	 */
	boolean stopped = true;
	private String sessionId = "";
	boolean paused = false;
	boolean prepared = false;
	/**
	 * True while no source has been handed to the video view; playUrl clears it and resetPlayState
	 * sets it again.
	 */
	boolean playerIdle = true;
	boolean complete = false;
	boolean buffering = false;
	/**
	 * Set by resumePlayback when the user resumes while the first buffering is still in progress
	 * before prepare.
	 */
	boolean resumeAfterBuffer = false;
	int errorCount = 0;
	int retryCount = 0;
	int stallCount = 0;
	long stallTimeMs = 0;
	long startPosition = 0;
	/**
	 * Position of an MP4 pre-roll saved by onPause and used by onResume to restart the ad where it
	 * stopped.
	 */
	private long adPausePosition = 0;
	/**
	 * Set by the first pre-ad click; onResume clears it and posts message 6 instead of resuming
	 * the ad.
	 */
	private boolean adClickHandled = false;
	String liveChannelId = "";
	String liveParam = "";
	String liveExtra = "";
	boolean liveWithParams = false;
	String vodId = "";
	String vodSource = "";
	/**
	 * Passed to the load-error reporters by reportLoadFailure; reset sets it back to 0.
	 */
	Integer lastErrorCode = 0;
	ArrayList<VideorateItem> videorates = null;
	List<CdnInfo> cdnList = null;
	Map<String, String> headers = null;
	/**
	 * Index into videorates; SetVideorate clamps it to the list size before using it.
	 */
	int videorateIndex = 0;
	/**
	 * Once true, further calls to requestVideoUrl do nothing.
	 */
	boolean urlRequesting = false;
	AdInfo preAdInfo = null;
	AdInfo pauseAdInfo = null;
	/**
	 * Pre-roll durations in seconds, since the countdown drops by one per 1000 ms tick.
	 */
	int preAdMp4Duration = 0;
	int preAdDuration = 0;
	int adCountdown = 0;
	boolean pauseAdShowing = false;
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * Receives the numbered messages this class posts (1 and 5 to 12); the same codes are removed
	 * by endAd, pausePlayback, stopBufferCheck and reset.
	 */
	final Handler handler = new PlayerHandler(this, this);
	private XBFXAndroidMediaPlayer.OnPreparedListener preparedListener = new PreparedListenerImpl(this);
	private XBFXAndroidMediaPlayer.OnErrorListener errorListener = new PlayerErrorListenerImpl(this);
	private XBFXAndroidMediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListenerImpl(this);
	private XBFXAndroidMediaPlayer.OnInfoListener infoListener = new PlayerInfoListenerImpl(this);
	private XBFXAndroidMediaPlayer.OnSeekCompleteListener seekCompleteListener = new SeekCompleteListenerImpl(this);
	private XBFXAndroidMediaPlayer.OnCompletionListener completionListener = new CompletionListenerImpl(this);
	/**
	 * Two minutes without the playback position moving makes checkPlayProgress report error -4001.
	 */
	private final long bufferingTimeoutMs = 120000L;
	/**
	 * Time of the last observed position change; resumePlayback resets it so time spent paused is
	 * not counted as a stall.
	 */
	long lastProgressTime = 0L;
	long lastPosition = 0L;

	/**
	 * Each constructor paints the background black and builds the child views through initViews.
	 */
	public VideoViewShell(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		initViews(context);
	}

	public VideoViewShell(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		setBackgroundColor(Color.BLACK);
	}

	public VideoViewShell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.BLACK);
		initViews(context);
	}

	/**
	 * Countdown length comes from the MP4 duration when an MP4 with a positive duration exists,
	 * otherwise from preAdDuration (5 by default for images).
	 */
	void showPreAd() {
		showingAd = true;
		adState = AD_PreState_Showing;
		if (hasPreAdMp4() && preAdMp4Duration > 0) {
			adCountdown = preAdMp4Duration;
		} else {
			adCountdown = preAdDuration;
		}
		if (!countDownCallbackEnabled) {
			countdownText.setVisibility(VISIBLE);
			countdownText.setText("广告倒计时：" + adCountdown);
		}
		if (hasPreAdImage()) {
			preAdContainer.setVisibility(VISIBLE);
			preAdImage.setVisibility(VISIBLE);
		}
		// Posts message 5 at once; countDownAd re-posts the same code every second until the count
		// reaches zero.
		if (showingAd) {
			handler.sendEmptyMessage(5);
		}
		if (listener != null) {
			listener.onAdBegin();
		}
		layoutAds();
		// Impression tracks are sent each time the ad is shown; the pre-ad show report is for VOD
		// only.
		if ((preAdShowTracks != null) && (preAdShowTracks.size() > 0)) {
			AdTrackReporter.report(preAdShowTracks);
		}
		if (!isLive) {
			VodReporter.reportAdShow("pre");
		}
	}

	/**
	 * Runs only while a context exists, so it does nothing after release cleared it.
	 */
	void startGetPauseAd() {
		Log.e("VideoViewShell", "handleStartGetPauseAd()");
		if (context != null) {
			new PauseAdRequestTask(this).execute();
		}
	}

	/**
	 * Loads only while still paused, so a late response after the user resumed does not show the
	 * ad.
	 */
	void loadPauseAdImage() {
		if (context != null && paused) {
			if (imageLoader == null) {
				imageLoader = new ImageAdLoader();
			}
			// Set before loading so pause() and layoutAds treat the pause ad as present while the
			// image loads.
			pauseAdShowing = true;
			imageLoader.setOnLoadListener(new PauseAdImageLoadListener(this));
			imageLoader.load(context, pauseAdUrl, pauseAdImage, pauseAdIsGif.booleanValue());
		}
	}

	/**
	 * Shows the overlay, informs the listener, lays it out for the current size and sends
	 * impression tracks.
	 */
	void showPauseAd() {
		pauseAdContainer.setVisibility(VISIBLE);
		pauseAdImage.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onPausingAdShow(true);
		}
		layoutAds();
		if ((pauseShowTracks != null) && (pauseShowTracks.size() > 0)) {
			AdTrackReporter.report(pauseShowTracks);
		}
		VodReporter.reportAdShow("pau");
	}

	/**
	 * Example: with adCountdown 3, three ticks leave it at 0, which ends the ad as a natural
	 * finish (end tracks, not skip tracks) and posts message 6.
	 */
	void countDownAd() {
		if (adCountdown > 0) {
			// An MP4 ad is restarted on a tick if its player is not running.
			if (hasPreAdMp4() && !videoView.isPlaying()) {
				videoView.start();
			}
			adCountdown--;
			if (!countDownCallbackEnabled) {
				countdownText.setVisibility(VISIBLE);
				countdownText.setText("广告倒计时：" + adCountdown);
			} else if (listener != null) {
				listener.onAdCountDown(adCountdown);
			}
			if (adCountdown == 0) {
				endAd(Boolean.valueOf(false));
				handler.sendEmptyMessage(6);
			} else {
				handler.sendEmptyMessageDelayed(5, 1000L);
			}
		}
	}

	/**
	 * Only informs the listener and marks the ad skipped; nothing is hidden or reported here.
	 */
	void cancelAd() {
		if (listener != null) {
			listener.onAdCancel();
		}
		adState = AD_PreState_Skipped;
	}

	/**
	 * Picks one of three SdkTaskManager loaders: live with parameters, live by channel, or VOD by
	 * id and source.
	 */
	void loadPlayUrl() {
		if (isLive) {
			PlayStats.begin(String.format("BestvPlayerSDK_live_%s", liveChannelId));
			if (liveWithParams) {
				Log.e("VideoViewShell", String.format("sdk_task_load_live_playback_url(%s,%s,%s)", liveChannelId, liveParam, liveExtra));
				// A false return means the SDK call could not be made, so the failure is reported
				// at once instead of waiting for the callback.
				if (!SdkTaskManager.getInstance().loadLivePlaybackUrl(liveChannelId, liveParam, liveExtra, new LivePlaybackUrlCallback(this))) {
					reportLoadFailure();
				}
			} else {
				Log.e("VideoViewShell", String.format("sdk_task_load_live_url(%s)", liveChannelId));
				if (!SdkTaskManager.getInstance().loadLiveUrl(liveChannelId, new LiveUrlCallback(this))) {
					reportLoadFailure();
				}
			}
		} else {
			PlayStats.begin(String.format("BestvPlayerSDK_%s_%s", vodId, vodSource));
			Log.e("VideoViewShell", String.format("sdk_task_load_url(%s,%s)", vodId, vodSource));
			if (!SdkTaskManager.getInstance().loadUrl(vodId, vodSource, new VodUrlCallback(this))) {
				// A failed VOD lookup drops any previous bitrate list so getAvailableVideorates
				// returns nothing.
				videorates = null;
				reportLoadFailure();
			}
		}
	}

	/**
	 * Stall detection for content only: it runs when the ad is done, the player is prepared and
	 * playing.
	 */
	void checkPlayProgress() {
		if ((adState == AD_PreState_Skipped || adState == AD_PreState_Finished) && prepared && videoView.isPlaying()) {
			long position = videoView.getCurrentPosition();
			PlayStats.updatePosition(position);
			long now = System.currentTimeMillis();
			if (lastPosition != position) {
				lastPosition = position;
				lastProgressTime = now;
			}
			// Example: position stuck at 30000 since the last change, then 121000 ms later the gap
			// exceeds 120000 and the error is reported.
			if (now - lastProgressTime > bufferingTimeoutMs) {
				Log.e("VideoViewShell", "buffering timeout: " + (now - lastProgressTime) + " ms");
				reportPlayError(-4001, 0);
			}
		}
	}

	/**
	 * The listener is replaced on every call, but the init task starts only while the SDK is still
	 * uninitialized.
	 */
	public static void InitShellApplicationContext(Context context, InitShellApplicationContextListener initListener) {
		VideoViewShell.initListener = initListener;
		Log.e("VideoViewShell", String.format("init SDK, version=%s", "1.1703.1001"));
		if (!initialized) {
			new InitShellTask(context).execute();
		}
	}

	public static boolean IsInitializedComplete() {
		return initialized;
	}

	/**
	 * Does nothing without a click URL; otherwise it hides the ad, which sends its end tracks, and
	 * hands the URL to the listener.
	 */
	void handlePauseAdClick() {
		if (!StringUtils.isEmpty(pauseAdClickUrl)) {
			try {
				hidePauseAd();
				if (listener != null) {
					listener.onPauseAdClick(pauseAdClickUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if ((pauseClickTracks != null) && (pauseClickTracks.size() > 0)) {
					AdTrackReporter.report(pauseClickTracks);
				}
				VodReporter.reportAdEnd("pau");
			}
		}
	}

	/**
	 * Stops the player and clears playback flags before reporting, so the shell is idle when the
	 * listener hears of the error.
	 */
	void reportPlayError(int what, int extra) {
		stopBufferCheck();
		resetPlayState();
		List<String> urls = new ArrayList();
		List<String> priorities = new ArrayList();
		// Builds two parallel lists from the CDN entries: each URL and its priority as a decimal
		// string, at the same index.
		if (cdnList != null) {
			for (int i = 0; i < cdnList.size(); i++) {
				urls.add(cdnList.get(i).url);
				priorities.add(new StringBuilder(String.valueOf(cdnList.get(i).priority)).toString());
				Log.e("VideoViewShell",
						String.format("cdn_tracking[%d]%d:%s", new Object[]{Integer.valueOf(i), Integer.valueOf(cdnList.get(i).priority), cdnList.get(i).url}));
			}
		}
		long playTime = PlayStats.getElapsed();
		try {
			if (isLive) {
				LiveReporter.reportError(context, currentUrl, false, playTime, errorCount, what, extra, urls, priorities);
			} else {
				VodReporter.reportError(context, currentUrl, false, playTime, errorCount, what, extra, urls, priorities);
			}
			// The error count is cleared only if reporting did not throw; the listener is notified
			// in either case.
			errorCount = 0;
		} catch (Exception e) {
		}
		if (listener != null) {
			// The listener gets ERROR_VIDEO_PLAY_FAILED with the player's own code, such as -4001
			// from checkPlayProgress.
			listener.onError(ERROR_VIDEO_PLAY_FAILED, what);
		}
	}

	/**
	 * Views are added in drawing order: the video layer, the click layer, the pre-ad container,
	 * the countdown label and the pause-ad overlay on top.
	 */
	private void initViews(Context context) {
		this.context = context;
		RelativeLayout.LayoutParams fullSize = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		CenterLayout fullView = new CenterLayout(context);
		clickLayer = new CenterLayout(context);
		clickLayer.setOnClickListener(new ContainerClickListener(this));
		addView(fullView, fullSize);
		addView(clickLayer, fullSize);
		videoView = new XBFXVideoView(context);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnCompletionListener(completionListener);
		videoView.setOnErrorListener(errorListener);
		videoView.setOnInfoListener(infoListener);
		videoView.setOnSeekCompleteListener(seekCompleteListener);
		videoView.setOnBufferingUpdateListener(bufferingListener);
		RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Rules 14 and 15 are RelativeLayout CENTER_HORIZONTAL and CENTER_VERTICAL.
		videoParam.addRule(14);
		videoParam.addRule(15);
		fullView.addView(videoView, videoParam);
		// The WebView user agent is fetched only once, when AppConfig still holds an empty value.
		if (AppConfig.userAgent.equals("")) {
			AppConfig.userAgent = getUA(this.context);
		}
		preAdContainer = new RelativeLayout(context);
		// -16777216 is opaque black, so the ad area hides the video behind it.
		preAdContainer.setBackgroundColor(-16777216);
		preAdContainer.setGravity(Gravity.CENTER);
		addView(preAdContainer);
		preAdImage = new ImageView(context);
		preAdImage.setBackgroundColor(-16777216);
		preAdImage.setScaleType(ImageView.ScaleType.FIT_XY);
		preAdImage.requestFocus();
		preAdContainer.addView(preAdImage);
		countdownText = new TextView(context);
		countdownText.setTextColor(-1);
		countdownText.setTextSize(16.0F);
		countdownText.setShadowLayer(1.0F, 1.0F, 1.0F, -16777216);
		addView(countdownText);
		pauseAdContainer = new RelativeLayout(context);
		closeButton = new ImageView(context);
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		// If the close image asset cannot be read, the button stays without an image but still
		// receives touches.
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open("bestv_pau_ad_close.png"));
			closeButton.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeButton.setOnTouchListener(new CloseTouchListener(this));
		adLabelContainer = new RelativeLayout(context);
		adLabelContainer.setBackgroundColor(Color.argb(128, 128, 128, 128));
		adLabel = new TextView(context);
		adLabel.setTextColor(-1);
		adLabel.setText("  广告");
		adLabel.setTextSize(11.0F);
		pauseAdContainer = new RelativeLayout(context);
		pauseAdContainer.setGravity(Gravity.CENTER);
		addView(pauseAdContainer);
		pauseAdContainer.setVisibility(GONE);
		pauseAdImage = new ImageView(context);
		pauseAdImage.setScaleType(ImageView.ScaleType.FIT_XY);
		pauseAdImage.setOnClickListener(new AdClickListener(this));
		pauseAdImage.requestFocus();
		pauseAdContainer.addView(pauseAdImage);
		pauseAdContainer.addView(closeButton);
		pauseAdContainer.addView(adLabelContainer);
		adLabelContainer.addView(adLabel);
		// Registers with the application context, not the view's context, and only for the first
		// shell created.
		if (!sdkRegistered) {
			sdkRegistered = true;
			SdkTaskManager.getInstance().register(context.getApplicationContext(), AppConfig.channelId);
		}
	}

	/**
	 * Remembers the resolved URL so RestartPlay and resumePlayback can reuse it, then starts a
	 * request at startPosition.
	 */
	void onPlayUrlLoaded(String url) {
		currentUrl = url;
		requestVideoUrl(currentUrl, startPosition);
	}

	/**
	 * endAdManually true means the user skipped by clicking, which sends skip tracks; false sends
	 * end tracks.
	 */
	void endAd(Boolean endAdManually) {
		showingAd = false;
		adCountdown = 0;
		adState = AD_PreState_Finished;
		// An MP4 ad used the shared player, so it is stopped and released before content may use
		// it.
		if (hasPreAdMp4()) {
			stopBufferCheck();
			resetPlayState();
			videoView.release();
		}
		if (hasPreAdImage()) {
			preAdContainer.setVisibility(GONE);
			preAdImage.setVisibility(GONE);
		}
		countdownText.setVisibility(GONE);
		// Removes any pending countdown tick so a tick already queued cannot fire after the ad
		// ended.
		handler.removeMessages(5);
		if (listener != null) {
			listener.onAdEnd();
		}
		if (endAdManually.booleanValue()) {
			if ((preAdSkipTracks != null) && (preAdSkipTracks.size() > 0)) {
				AdTrackReporter.report(preAdSkipTracks);
			}
		} else if ((preAdEndTracks != null) && (preAdEndTracks.size() > 0)) {
			AdTrackReporter.report(preAdEndTracks);
		}
	}

	/**
	 * Stores the source and posts message 8, so the actual start happens on the handler rather
	 * than in the caller.
	 */
	void setUrl(String url, long position) {
		this.isLocalFile = false;
		this.currentUrl = url;
		this.startPosition = position;
		this.handler.sendEmptyMessage(8);
	}

	/**
	 * Hands the URL, headers and startPosition to the video view; local files are not started here
	 * and do not raise onBufferStart.
	 */
	void playUrl(String url, boolean localFile) {
		this.playerIdle = false;
		this.complete = false;
		this.videoView.setVisibility(VISIBLE);
		this.videoView.setVideoURI(Uri.parse(url), this.headers, this.startPosition);
		if (!localFile) {
			// onBufferStart is sent only on the transition into buffering, never twice in a row.
			if (!this.buffering) {
				this.buffering = true;
				if (this.listener != null) {
					this.listener.onBufferStart();
				}
			}
			this.videoView.start();
		}
	}

	/**
	 * Items are scanned in order and the first MP4 or image item wins; a response with none of
	 * these formats still returns true with no creative set.
	 */
	boolean parsePreAd(String json) {
		boolean isEmpty = StringUtils.isEmpty(json);
		boolean isSuccess;
		try {
			if (!isEmpty) {
				Gson gson = new GsonBuilder().serializeNulls().create();
				beanAdMplus cp = gson.fromJson(json, beanAdMplus.class);
				if (cp != null && cp._AID_PLAYER_PRE != null) {
					preAdInfo = AdParser.parse(cp._AID_PLAYER_PRE);
					for (int i = 0; i < preAdInfo.getItems().size(); i++) {
						AdFormat format = preAdInfo.getItems().get(i).getFormat();
						if (format.equals(AdFormat.MP4)) {
							preAdImageUrl = "";
							preAdClickUrl = preAdInfo.getClickUrl();
							preAdMp4Url = preAdInfo.getItems().get(i).getUrl();
							int duration = preAdInfo.getItems().get(i).getDuration();
							if (duration > 0) {
								preAdMp4Duration = duration;
							}
							break;
						}
						if ((format.equals(AdFormat.JPG)) || (format.equals(AdFormat.PNG)) || (format.equals(AdFormat.GIF))) {
							int width = preAdInfo.getItems().get(i).getWidth();
							int height = preAdInfo.getItems().get(i).getHeight();
							preAdMp4Url = "";
							preAdClickUrl = preAdInfo.getClickUrl();
							preAdImageUrl = preAdInfo.getItems().get(i).getUrl();
							preAdIsGif = Boolean.valueOf(format.equals(AdFormat.GIF));
							// Aspect ratio is width over height, for example 1280 by 720 gives
							// about 1.78, used by layoutAds to letterbox the image.
							preAdAspect = (float) width / height;
							int duration = preAdInfo.getItems().get(i).getDuration();
							if (duration > 0) {
								preAdDuration = duration;
							} else {
								// Image ads without a positive duration run for 5 seconds.
								preAdDuration = 5;
							}
							Log.e("VideoViewShell", "PRE_AD:isVideo=%s");
							break;
						}
					}
					// Track lists come from the whole ad, not the chosen item; end tracks use
					// false and skip tracks use true.
					if (preAdInfo != null) {
						preAdClickTracks = AdParser.clickTracks(preAdInfo);
						preAdShowTracks = AdParser.showTracks(preAdInfo);
						preAdEndTracks = AdParser.getTracks(preAdInfo, false);
						preAdSkipTracks = AdParser.getTracks(preAdInfo, true);
					}
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			} else {
				isSuccess = false;
			}
		} catch (Exception e) {
			isSuccess = false;
		}

		// On any failure the pre-ad and pause-ad fields are cleared so hasPreAdImage and
		// hasPreAdMp4 report nothing.
		if (!isSuccess) {
			preAdClickUrl = "";
			preAdImageUrl = "";
			preAdMp4Url = "";
			preAdShowTracks = null;
			pauseAdUrl = "";
			pauseAdClickUrl = "";
			pauseShowTracks = null;
		}
		return isSuccess;
	}

	/**
	 * Clears currentUrl but reports the URL it held, with zero time and codes, then raises
	 * ERROR_SDK_CALL_FAILED.
	 */
	void reportUrlLoadFailure(boolean callFailed) {
		String url = currentUrl;
		currentUrl = "";
		List<String> urls = new ArrayList();
		List<String> priorities = new ArrayList();
		if (cdnList != null) {
			for (int i = 0; i < cdnList.size(); i++) {
				urls.add(cdnList.get(i).url);
				priorities.add(new StringBuilder(String.valueOf(cdnList.get(i).priority)).toString());
				Log.e("VideoViewShell",
						String.format("cdn_tracking[%d]%d:%s", new Object[]{Integer.valueOf(i), Integer.valueOf(cdnList.get(i).priority), cdnList.get(i).url}));
			}
		}
		if (isLive) {
			LiveReporter.reportError(context, url, callFailed, 0L, 0, 0, 0, urls, priorities);
		} else {
			VodReporter.reportError(context, url, callFailed, 0L, 0, 0, 0, urls, priorities);
		}
		if (listener != null) {
			listener.onError(ERROR_SDK_CALL_FAILED, 0);
		}
	}

	final void requestVideoUrl(String url, long position) {
		if (!urlRequesting){
			urlRequesting = true;
			new RequestVideoUrlTask(this, url, position).execute();
		}
	}

	final boolean hasPreAdMp4() {
		return !StringUtils.isEmpty(preAdMp4Url);
	}

	/**
	 * Only JPG, PNG or GIF items qualify, and the first one wins; returns true whenever the JSON
	 * parses to an item, even without an image, and false on any exception.
	 */
	final boolean parsePauseAd(String json) {
		boolean flag = false;
		boolean isEmpty = StringUtils.isEmpty(json);
		try {
			if (!isEmpty) {
				Gson gson = new GsonBuilder().serializeNulls().create();
				beanAdMplus.beanAdMplusItem cp = gson.fromJson(json, beanAdMplus.beanAdMplusItem.class);
				if (cp != null) {
					pauseAdInfo = AdParser.parse(cp);
					for (int i = 0; i < pauseAdInfo.getItems().size(); i++) {
						AdFormat format = pauseAdInfo.getItems().get(i).getFormat();
						if ((!format.equals(AdFormat.JPG)) && (!format.equals(AdFormat.PNG)) && (!format.equals(AdFormat.GIF))) {
							continue;
						}
						int width = pauseAdInfo.getItems().get(i).getWidth();
						int height = pauseAdInfo.getItems().get(i).getHeight();
						pauseAdUrl = "";
						pauseAdClickUrl = pauseAdInfo.getClickUrl();
						pauseAdUrl = pauseAdInfo.getItems().get(i).getUrl();
						pauseAdIsGif = Boolean.valueOf(format.equals(AdFormat.GIF));
						pauseAdAspect = (float) width / height;
						break;
					}
					if (pauseAdInfo != null) {
						pauseClickTracks = AdParser.clickTracks(pauseAdInfo);
						pauseShowTracks = AdParser.showTracks(pauseAdInfo);
						// Pause end tracks come from getTracks with true, the same flag used for
						// the pre-ad skip tracks.
						pauseEndTracks = AdParser.getTracks(pauseAdInfo, true);
					}
					flag = true;
				}
			}
		} catch (Exception e) {
		}

		return flag;
	}

	final boolean hasPreAdImage() {
		return !StringUtils.isEmpty(preAdImageUrl);
	}

	/**
	 * Skipped after stop or release, so a late SDK callback from an ended session raises no error.
	 */
	final void reportLoadFailure() {
		if (stopped || context == null) {
			return;
		}
		currentUrl = "";
		if (isLive) {
			LiveReporter.reportLoadError(lastErrorCode.intValue(), context);
		} else {
			VodReporter.reportLoadError(lastErrorCode.intValue(), context);
		}
		if (listener != null) {
			listener.onError(ERROR_SDK_CALL_FAILED, 0);
		}
	}

	/**
	 * Only the first click during a pre-roll counts; later clicks and clicks outside an ad fall
	 * through to onPlayerClick.
	 */
	final void handlePreAdClick() {
		if ((showingAd) && (!adClickHandled)) {
			adClickHandled = true;
			// With an empty click URL the flag is still set but the ad keeps running and nothing
			// is reported.
			if (StringUtils.isEmpty(preAdClickUrl)) {
				return;
			}
			try {
				endAd(Boolean.valueOf(true));
				if (listener != null) {
					listener.onPreAdClick(preAdClickUrl);
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {
				if ((preAdClickTracks != null) && (preAdClickTracks.size() > 0)) {
					AdTrackReporter.report(preAdClickTracks);
				}
				if (!isLive) {
					VodReporter.reportAdEnd("pre");
				}
			}
		}
		if (listener != null) {
			listener.onPlayerClick();
		}
	}

	/**
	 * Sizes the pre-ad image to fit the view while keeping its aspect, and places the pause ad
	 * with a margin of one sixth of the view height.
	 */
	final void layoutAds() {
		int marginX = 0;
		int marginY = 0;
		if (adState == AD_PreState_Showing) {
			RelativeLayout.LayoutParams adLabelParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			adLabelParam.addRule(10, 1);
			adLabelParam.addRule(11, 1);
			adLabelParam.topMargin = 20;
			adLabelParam.rightMargin = 20;
			if (hasPreAdMp4()) {
				countdownText.setLayoutParams(adLabelParam);
			} else {
				float f = (float) getWidth() / getHeight();
				int width = 0;
				int height = 0;
				// Example: a 1920 by 1080 view (1.78) with a 1.5 image is wider than the image, so
				// height 1080, width 1620 and 150 px side margins.
				if (f > preAdAspect) {
					height = getHeight();
					width = (int) (height * preAdAspect);
					marginX = (getWidth() - width) / 2;
					marginY = 0;
				}
				if (f <= preAdAspect) {
					width = getWidth();
					height = (int) (width / preAdAspect);
					marginY = (getHeight() - height) / 2;
					marginX = 0;
				}
				RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				preAdContainer.setLayoutParams(containerParam);
				RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, height);
				imageParams.setMargins(marginX, marginY, marginX, marginY);
				preAdImage.setLayoutParams(imageParams);
				countdownText.setLayoutParams(adLabelParam);
			}
		}
		if ((pauseAdShowing) && (!StringUtils.isEmpty(pauseAdUrl))) {
			float ratio = (float) getWidth() / getHeight();
			int imageHeight;
			int imageWidth;
			int pauseMarginX;
			// Example: 1920 by 1080 with a square pause ad gives a 180 px margin, a 720 by 720
			// image and 600 px side margins.
			int pauseMarginY = getHeight() / 6;
			if (ratio > pauseAdAspect) {
				imageHeight = getHeight() - 2 * pauseMarginY;
				imageWidth = (int) (imageHeight * pauseAdAspect);
				pauseMarginX = (getWidth() - imageWidth) / 2;
			} else {
				imageWidth = getWidth() - 2 * pauseMarginY;
				imageHeight = (int) (imageWidth / pauseAdAspect);
				pauseMarginX = pauseMarginY;
				pauseMarginY = (getHeight() - imageHeight) / 2;
			}
			// The 60 px close button and the 35 by 16 dp label sit on the image's top-right and
			// bottom-left corners by reusing its margins.
			RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(60, 60);
			buttonParam.addRule(10, 1);
			buttonParam.addRule(11, 1);
			buttonParam.topMargin = pauseMarginY;
			buttonParam.rightMargin = pauseMarginX;
			int labelWidth = AndroidTool.dip2px(context, 35.0f);
			int labelHeight = AndroidTool.dip2px(context, 16.0f);
			RelativeLayout.LayoutParams adLabelParam = new RelativeLayout.LayoutParams(labelWidth, labelHeight);
			adLabelParam.addRule(12, 1);
			adLabelParam.addRule(9, 1);
			adLabelParam.bottomMargin = pauseMarginY;
			adLabelParam.leftMargin = pauseMarginX;
			RelativeLayout.LayoutParams adContainerParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			pauseAdContainer.setLayoutParams(adContainerParam);
			RelativeLayout.LayoutParams adImageParam = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			adImageParam.setMargins(pauseMarginX, pauseMarginY, pauseMarginX, pauseMarginY);
			pauseAdImage.setLayoutParams(adImageParam);
			closeButton.setLayoutParams(buttonParam);
			adLabelContainer.setLayoutParams(adLabelParam);
		}
	}

	/**
	 * Each hide sends the end tracks again, and clearing pauseAdUrl makes the next pause() post 11
	 * rather than 12.
	 */
	final void hidePauseAd() {
		pauseAdShowing = false;
		pauseAdContainer.setVisibility(GONE);
		if (listener != null) {
			listener.onPausingAdShow(false);
		}
		if ((pauseEndTracks != null) && (pauseEndTracks.size() > 0)) {
			AdTrackReporter.report(pauseEndTracks);
		}
		pauseAdUrl = "";
	}

	/**
	 * With a source set, the player restarts unless it is still buffering before prepare, in which
	 * case the start is deferred through resumeAfterBuffer.
	 */
	void resumePlayback() {
		if (!this.playerIdle) {
			this.paused = false;
			if ((!this.buffering) || (this.prepared)) {
				this.videoView.start();
			} else {
				this.resumeAfterBuffer = true;
			}
		}
		// With no source but a remembered URL, playback is rebuilt from scratch through playUrl at
		// startPosition.
		if (!(!this.playerIdle || StringUtils.isEmpty(this.currentUrl))) {
			playUrl(this.currentUrl, this.isLocalFile);
		}
		this.lastProgressTime = System.currentTimeMillis();
		// Posts message 9 one second later; pausePlayback and stopBufferCheck remove that same
		// code.
		this.handler.sendEmptyMessageDelayed(9, 1000L);
	}

	private void pausePlayback() {
		if (!this.playerIdle) {
			this.videoView.pause();
		}
		this.paused = true;
		this.handler.removeMessages(9);
	}

	/**
	 * Removes pending message 9 and stops the player; callers follow it with resetPlayState.
	 */
	private void stopBufferCheck() {
		this.handler.removeMessages(9);
		this.videoView.stopPlayback();
	}

	/**
	 * Clears per-source flags only; stopped, complete, errorCount and the ad state are left as
	 * they are.
	 */
	final void resetPlayState() {
		this.prepared = false;
		this.paused = false;
		this.playerIdle = true;
		this.buffering = false;
		this.resumeAfterBuffer = false;
		this.retryCount = 0;
		this.stallCount = 0;
		this.stallTimeMs = 0;
	}

	void startGetPreAd() {
		Log.e("VideoViewShell", "StartGetPreAd()");
		if (context != null) {
			new PreAdRequestTask(this).execute();
		}
	}

	/**
	 * An image ad is loaded straight into preAdImage; an MP4 ad is downloaded to a local path
	 * first.
	 */
	void preparePreAd() {
		showingAd = false;
		adState = AD_PreState_Preparing;
		if (hasPreAdImage()) {
			if (imageLoader == null) {
				imageLoader = new ImageAdLoader();
			}
			imageLoader.setOnLoadListener(new PreAdImageLoadListener(this));
			imageLoader.load(context, preAdImageUrl, preAdImage, preAdIsGif.booleanValue());
		} else if (hasPreAdMp4()) {
			FileDownloader downloader = FileDownloader.create(PathUtil.localPathFor(preAdMp4Url), preAdMp4Url, "mp4");
			// When no downloader can be created the ad is dropped: its container is hidden, the
			// listener hears onAdEnd, and messages 7 and 6 are posted.
			if (downloader == null) {
				if (preAdContainer != null) {
					preAdContainer.setVisibility(GONE);
				}
				if (listener != null) {
					listener.onAdEnd();
				}
				handler.sendEmptyMessage(7);
				handler.sendEmptyMessage(6);
			} else {
				downloader.prepare();
				downloader.setListener(new PreAdDownloadListener(this));
				downloader.start();
			}
		}
	}

	public int GetAdState() {
		return this.adState;
	}

	public boolean IsBuffering() {
		return this.buffering;
	}

	public boolean IsComplete() {
		return this.complete;
	}

	public boolean IsPaused() {
		return this.paused;
	}

	/**
	 * False while idle or stopped whatever the video view reports.
	 */
	public boolean IsPlaying() {
		if ((this.playerIdle) || (this.stopped)) {
			return false;
		}
		return this.videoView.isPlaying();
	}

	public boolean IsPrepared() {
		return this.prepared;
	}

	public boolean IsShowAd() {
		return this.showingAd;
	}

	public boolean IsStop() {
		return this.stopped;
	}

	/**
	 * Only after the ad is done and while no source is set; it reuses currentUrl through setUrl
	 * from the given position.
	 */
	public void RestartPlay(int position) {
		Log.e("VideoViewShell", String.format("RestartPlay(%d)", new Object[]{Integer.valueOf(position)}));
		if ((this.playerIdle) && ((this.adState == AD_PreState_Skipped) || (this.adState == AD_PreState_Finished))) {
			setUrl(this.currentUrl, position);
		}
	}

	public void SetAdCountDownCallbackEnable(boolean enable) {
		this.countDownCallbackEnabled = enable;
	}

	public void SetVideoLayout(int mode, float scale) {
		this.layoutMode = mode;
		this.layoutScale = scale;
		// Message 10 applies the stored mode; onSizeChanged posts the same code after a size
		// change.
		this.handler.sendEmptyMessage(10);
	}

	/**
	 * Ignored for live streams and for the current index; before the player is ready the index is
	 * only stored for later.
	 */
	public void SetVideorate(int index) {
		if ((!this.isLive) && (index != this.videorateIndex)) {
			if (((this.adState == AD_PreState_Skipped) || (this.adState == AD_PreState_Finished))
					&& (this.prepared) && (this.videorates != null) && (this.videorates.size() > 0)) {
				// Example: with 3 rates, index 7 is clamped to 2.
				if (index >= this.videorates.size()) {
					index = this.videorates.size() - 1;
				}
				this.videorateIndex = index;
				int bitrate = this.videorates.get(this.videorateIndex).bitrate;
				String url = this.videorates.get(this.videorateIndex).url;
				// The position is taken before stopping the player so the new rate resumes at the
				// same point.
				long position = getCurrentPosition();
				stopBufferCheck();
				resetPlayState();
				requestVideoUrl(url, position);
				VodReporter.reportVideorate(bitrate);
				return;
			}
			this.videorateIndex = index;
		}
	}

	public void StartPlay(String vodId, String source) {
		StartPlay(vodId, source, 0L);
	}

	/**
	 * Any running session is reset first, then a new session id is generated and message 1 is
	 * posted.
	 */
	public void StartPlay(String vodId, String source, long msec) {
		Log.e("VideoViewShell", String.format("StartPlay(%s,%s,%d)", new Object[]{vodId, source, Long.valueOf(msec)}));
		if (!initialized) {
			if (listener != null) {
				listener.onError(ERROR_NOT_INITIALIZED, 0);
			}
		} else {
			if (!this.stopped) {
				reset();
			}
			this.stopped = false;
			this.sessionId = UUID.randomUUID().toString();
			this.vodId = vodId;
			this.vodSource = source;
			this.startPosition = msec;
			this.isLive = false;
			VodReporter.reportStart(this.vodId, this.vodSource, this.sessionId);
			this.handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Plays a direct URL with headers; unlike the other start calls it neither checks initialized
	 * nor resets or changes stopped.
	 */
	public void StartPlay(String url, Map<String, String> headers) {
		this.headers = headers;
		handler.sendEmptyMessage(7);
		setUrl(url, 0);
	}

	/**
	 * Live playback posts messages 7 and 6, where VOD playback posts message 1.
	 */
	public void StartPlayLive(String channelId) {
		Log.e("VideoViewShell", String.format("StartPlayLive(%s)", new Object[]{channelId}));
		if (!initialized) {
			if (listener != null) {
				listener.onError(ERROR_NOT_INITIALIZED, 0);
			}
		} else {
			if (!stopped) {
				reset();
			}
			stopped = false;
			sessionId = UUID.randomUUID().toString();
			liveChannelId = channelId;
			isLive = true;
			liveWithParams = false;
			LiveReporter.reportStart(liveChannelId);
			handler.sendEmptyMessage(7);
			handler.sendEmptyMessage(6);
		}
	}

	public void StartPlayLive(String channelId, String param, String extra) {
		Log.e("VideoViewShell", String.format("StartPlayLive(%s,%s,%s)", new Object[]{channelId, param, extra}));
		if (!initialized) {
			if (listener != null) {
				listener.onError(ERROR_NOT_INITIALIZED, 0);
			}
			return;
		}
		if (!stopped) {
			reset();
		}
		stopped = false;
		sessionId = UUID.randomUUID().toString();
		liveChannelId = channelId;
		liveParam = param;
		liveExtra = extra;
		isLive = true;
		liveWithParams = true;
		LiveReporter.reportStart(liveChannelId);
		handler.sendEmptyMessage(7);
		handler.sendEmptyMessage(6);
	}

	/**
	 * Public entry for an external click on the pre-roll; ignored when no ad is showing.
	 */
	public void clickMediaAd() {
		if (showingAd) {
			handlePreAdClick();
		}

	}

	/**
	 * Empty for live, before prepare or without a bitrate list; each info index matches the value
	 * SetVideorate expects.
	 */
	public List<VideorateInfo> getAvailableVideorates() {
		ArrayList<VideorateInfo> infos = new ArrayList<VideorateInfo>();
		if ((this.isLive) || (!this.prepared) || (this.videorates == null)) {
			return infos;
		}
		for (int i = 0; i < this.videorates.size(); i++) {
			VideorateInfo info = new VideorateInfo();
			info.index = i;
			info.bitrate = this.videorates.get(i).bitrate;
			info.name = this.videorates.get(i).name;
			infos.add(info);
		}
		return infos;
	}

	public long getCurrentPosition() {
		if (!this.prepared) {
			return 0L;
		}
		return this.videoView.getCurrentPosition();
	}

	/**
	 * Null when getAvailableVideorates would be empty or the stored index is beyond the list.
	 */
	public VideorateInfo getCurrentVideorate() {
		VideorateInfo info = null;
		if ((!isLive) && (prepared) && (this.videorates != null) && (this.videorateIndex < this.videorates.size())) {
			info = new VideorateInfo();
			info.index = this.videorateIndex;
			info.bitrate = this.videorates.get(this.videorateIndex).bitrate;
			info.name = this.videorates.get(this.videorateIndex).name;
		}
		return info;
	}

	/**
	 * Returns 1 rather than 0 before the player is prepared.
	 */
	public long getDuration() {
		if (!this.prepared) {
			return 1L;
		}
		return this.videoView.getDuration();
	}

	/**
	 * Reads the default user agent from a throwaway WebView; any exception leaves the empty
	 * string.
	 */
	public String getUA(Context context) {
		String userAgent = "";
		try {
			WebView webView = new WebView(context);
			webView.layout(0, 0, 0, 0);
			userAgent = webView.getSettings().getUserAgentString();
		} catch (Exception e) {
		}
		return userAgent;
	}

	public int getVideoHeight() {
		if (!this.prepared) {
			return 0;
		}
		return this.videoView.getVideoHeight();
	}

	public int getVideoWidth() {
		if (!this.prepared) {
			return 0;
		}
		return this.videoView.getVideoWidth();
	}

	/**
	 * During a pre-roll, the countdown is frozen. An MP4 ad records its position and releases the
	 * player, so onResume can restart it from adPausePosition.
	 */
	public void onPause() {
		Log.e("VideoViewShell", "onPause()");
		if (this.adState == AD_PreState_Showing) {
			this.handler.removeMessages(5);
			if (hasPreAdMp4()) {
				this.adPausePosition = getCurrentPosition();
				stopBufferCheck();
				resetPlayState();
			}
		} else if (!this.stopped) {
			// With no source yet, only the flag is set so a later resume knows the user paused.
			if (this.playerIdle) {
				this.paused = true;
				Log.e("VideoViewShell", "set isPaused");
			} else {
				pausePlayback();
			}
		}
	}

	public void onResume() {
		Log.e("VideoViewShell", "onResume()");
		// Coming back from a pre-ad click-through: message 6 is posted instead of resuming the ad.
		if (this.adClickHandled) {
			this.adClickHandled = false;
			this.handler.sendEmptyMessage(6);
		} else if (this.adState == AD_PreState_Showing) {
			// Restarts the countdown that onPause stopped, one second later.
			this.handler.sendEmptyMessageDelayed(5, 1000L);
			if (hasPreAdMp4()) {
				// onPause left the player idle, so resumePlayback rebuilds it through playUrl;
				// startPosition is swapped for the ad position only for that call, then restored
				// for content.
				long contentStartPosition = this.startPosition;
				this.startPosition = this.adPausePosition;
				resumePlayback();
				this.startPosition = contentStartPosition;
			}
		} else if (!this.stopped) {
			// Content is not resumed here; the listener is only told the view is paused.
			Log.e("VideoViewShell", "call onPaused");
			if (this.listener != null) {
				this.listener.onPaused();
			}
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// The height is kept for percentToPix.
		this.viewWidth = width;
		this.viewHeight = height;
		if (this.videoView != null) {
			this.videoView.setContainerSize(width, height);
		}
		// Posts message 10 after 100 ms so the video layout follows the new size, and re-lays out
		// any ads now.
		this.handler.sendEmptyMessageDelayed(10, 100L);
		if (this.context != null) {
			layoutAds();
		}
	}

	/**
	 * During a pre-roll only the paused flag changes; content is paused and reported only once the
	 * ad is done.
	 */
	public void pause() {
		Log.e("VideoViewShell", String.format("pause() buffering=%s", new Object[]{String.valueOf(this.buffering)}));
		Log.e("VideoViewShell", "pause2()");
		if ((this.adState == AD_PreState_Skipped) || (this.adState == AD_PreState_Finished)) {
			pausePlayback();
		}

		this.paused = true;
		if ((this.adState == AD_PreState_Skipped) || (this.adState == AD_PreState_Finished)) {
			PlayStats.pause();
			if (this.isLive) {
				LiveReporter.reportPause();
			} else {
				VodReporter.reportPause();
			}

			// A pause ad already known is shown through message 12; otherwise message 11 requests
			// one. Nothing happens while one is showing.
			if ((this.prepared) && (!this.pauseAdShowing)) {
				if (!StringUtils.isEmpty(this.pauseAdUrl)) {
					this.handler.sendEmptyMessage(12);
				} else {
					this.handler.sendEmptyMessage(11);
				}
			}
		}
	}

	/**
	 * Rounds to the nearest pixel: 10 percent of a 1079 px height is 107.9, plus 0.5, giving 108.
	 */
	public int percentToPix(int percent) {
		return (int) (percent * this.viewHeight / 100.0D + 0.5D);
	}

	/**
	 * Resumes through play2, then resumes stats and reports only when content, not an ad, is
	 * active.
	 */
	public void play() {
		Log.e("VideoViewShell", "play()");
		play2();
		if ((this.adState == AD_PreState_Skipped) || (this.adState == AD_PreState_Finished)) {
			PlayStats.resume();
			if (this.isLive) {
				LiveReporter.reportResume();
			} else {
				VodReporter.reportResume();
			}
		}
	}

	/**
	 * After the ad, playback resumes and any pause ad is hidden; during an ad only the paused flag
	 * is cleared.
	 */
	public void play2() {
		Log.e("VideoViewShell", "play2()");
		if ((this.adState == AD_PreState_Skipped) || (this.adState == AD_PreState_Finished)) {
			resumePlayback();
			if (this.pauseAdShowing) {
				hidePauseAd();
			}
		} else if (!this.stopped) {
			this.paused = false;
		}
	}

	/**
	 * Resets the session, empties both ad containers and drops the listener and context, after
	 * which the context-guarded requests do nothing.
	 */
	public void release() {
		Log.e("VideoViewShell", "release()");
		reset();
		if (pauseAdContainer != null) {
			pauseAdContainer.removeAllViews();
			pauseAdContainer = null;
		}
		if (preAdContainer != null) {
			preAdContainer.removeAllViews();
			preAdContainer = null;
		}
		if (listener != null) {
			listener = null;
		}
		if (context != null) {
			context = null;
		}
	}

	public void reset() {
		Log.e("VideoViewShell", "reset()");
		// stop runs before adState is cleared, because it stops and reports content only while
		// adState is Finished or Skipped.
		stop();
		adState = AD_PreState_None;
		stopped = true;
		currentUrl = "";
		videorates = null;
		cdnList = null;
		headers = null;
		lastErrorCode = 0;
		videorateIndex = 0;
		startPosition = 0;
		liveChannelId = "";
		liveParam = "";
		liveExtra = "";
		liveWithParams = false;
		vodId = "";
		vodSource = "";
		pauseAdUrl = "";
		pauseAdClickUrl = "";
		pauseShowTracks = null;
		pauseClickTracks = null;
		pauseEndTracks = null;
		preAdImageUrl = "";
		preAdClickUrl = "";
		preAdShowTracks = null;
		preAdClickTracks = null;
		preAdEndTracks = null;
		preAdSkipTracks = null;
		preAdMp4Url = "";
		preAdMp4Duration = 0;
		preAdDuration = 0;
		adClickHandled = false;
		// Drops every pending handler message, including countdown ticks and progress checks.
		this.handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Works only after the ad; for durations over 2 s the target is clamped, so 59500 in a 60000
	 * ms video becomes 58000.
	 */
	public void seekTo(long position) {
		Log.e("VideoViewShell", String.format("seekTo(%d)", new Object[]{Long.valueOf(position)}));
		if ((this.adState == AD_PreState_Skipped) || (this.adState == AD_PreState_Finished)) {
			long duration = videoView.getDuration();
			if ((duration > 2000L) && (position >= duration - 2000L)) {
				position = duration - 2000L;
			}
			if (!playerIdle) {
				videoView.seekTo(position);
			}
			// The seek is reported for VOD even when the player has no source yet.
			if (!isLive) {
				VodReporter.reportSeek(position);
			}
		}
	}

	public void setPlayerEventListner(VideoViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Marks the source as local so playUrl will not start it, then posts message 8 as setUrl does.
	 */
	public void startPlayLocalFile(String path, int position) {
		this.isLocalFile = true;
		this.currentUrl = path;
		this.handler.sendEmptyMessage(8);
	}

	/**
	 * A showing pre-roll is ended as a natural finish, so end tracks rather than skip tracks are
	 * sent.
	 */
	public void stop() {
		if (this.pauseAdShowing) {
			hidePauseAd();
		}
		if (this.showingAd) {
			endAd(Boolean.valueOf(false));
		}
		// When content had a source, the player is stopped and the elapsed time and error count
		// are reported once, then the count is cleared.
		if ((!this.playerIdle) && ((this.adState == AD_PreState_Skipped) || (this.adState == AD_PreState_Finished))) {
			stopBufferCheck();
			resetPlayState();
			long elapsed = PlayStats.takeElapsed();
			if (this.isLive) {
				LiveReporter.reportStop(elapsed, this.errorCount);
			} else {
				VodReporter.reportStop(elapsed, this.errorCount);
			}
			this.errorCount = 0;
		}
	}

}
