/*
 * Plays one video at a time inside a host screen: it owns the on-screen controller views, builds a
 * player through VideoViewBuilder, and picks a playback path from the VideoInfo passed to
 * setmPlayData. executeProcessBySite chooses the path. Players "2" to "5" with the needed ids use
 * their SDK views. An episode with a mid asks RequestVStreamListTask for urls and plays them
 * through CdeHelper. Everything else goes through playLogic: the cloud-disk site asks
 * CloudPlayRequest, and other sites ask for stream groups, optionally run JavaScript sniffing in a
 * hidden WebView, and fall back to the web-play view. MediaPlayer callbacks move shared state such
 * as mIsPrepared, mIsPause, mStreamIndex and mVideoPosition, while mHandler's numbered messages
 * drive the one-second refresh, the 5 s controller auto-hide and the staged play-time reports.
 * Play records, several analytics reporters and an optional DLNA device are kept in step with
 * every start, pause, seek and switch.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutionException;
import com.base.log.Log2;
import com.belnodex.video.R;
import com.belviza.infinitemovies.adapter.EpisodeGridAdapter3;
import com.belviza.infinitemovies.adapter.EpisodeGridAdapter;
import com.belviza.infinitemovies.adapter.EpisodeListAdapter2;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.DeviceInfo2;
import com.belviza.infinitemovies.bigdata.PlayStat;
import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.database.AppPreferences;
import com.belviza.infinitemovies.database.DownloadRecordDao;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.dlna.control.DlnaController;
import com.belviza.infinitemovies.dlna.core.DlnaControllerImpl;
import com.belviza.infinitemovies.dlna.core.DlnaManager;
import com.belviza.infinitemovies.dlna.service.DLNAService;
import com.belviza.infinitemovies.dlna.util.DlnaTimeUtils;
import com.belviza.infinitemovies.download.DownloadEntity;
import com.belviza.infinitemovies.download.DownloadManager;

import com.belviza.infinitemovies.listener.EpisodePlayChecker;
import com.belviza.infinitemovies.listener.PullRefreshHandler;
import com.belviza.infinitemovies.model.CloudData;
import com.belviza.infinitemovies.model.CloudErrorBean;
import com.belviza.infinitemovies.model.CloudErrorReport;
import com.belviza.infinitemovies.model.ErrorMessage;
import com.belviza.infinitemovies.request.common.UserActionRequest;
import com.belviza.infinitemovies.request.tasks.PlayRecordSyncRequest;
import com.belviza.infinitemovies.request.tasks.PlayReportTask;
import com.belviza.infinitemovies.request.tasks.PlayStateReporter;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.model.EpisodeListBean;
import com.belviza.infinitemovies.model.LocalPlayItem;
import com.belviza.infinitemovies.model.OutSiteStreamInfo;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.PlayStatistics;
import com.belviza.infinitemovies.model.StreamEntity;
import com.belviza.infinitemovies.model.TrackInfo;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.model.UpLoadLocalStreamResult;
import com.belviza.infinitemovies.model.UpdateStreamBean;
import com.belviza.infinitemovies.model.VideoDetail;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.request.CloudPlayRequest;
import com.belviza.infinitemovies.request.KeyedRequest;
import com.belviza.infinitemovies.request.PageInfoRequest;
import com.belviza.infinitemovies.request.PagedRequest;
import com.belviza.infinitemovies.request.RequestCallback2;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.request.RequestVStreamListTask;
import com.belviza.infinitemovies.request.UpLoadLocalStreamTask;
import com.belviza.infinitemovies.request.UpdatestreamTask;
import com.belviza.infinitemovies.ui.activity.ForScreenActivity;
import com.belviza.infinitemovies.ui.activity.ReportActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.CdeManager;
import com.belviza.infinitemovies.utils.ConfigManager;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.DialogHelper;
import com.belviza.infinitemovies.utils.FileLogger;
import com.belviza.infinitemovies.utils.NetworkUtils2;
import com.belviza.infinitemovies.utils.PlayStats;
import com.belviza.infinitemovies.utils.SniffResultPool;
import com.belviza.infinitemovies.utils.StringUtils2;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belviza.infinitemovies.utils.TrafficStatsUtils;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.view.ClarityPopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.letv.pp.func.CdeHelper;
import com.letv.sdk.callbacks.LetvPlayerView;
import com.letv.sdk.flowcontrol.AlbumFlowController;
import com.letv.component.datastatistics.kaka.HttpEngine;
import com.player.adapter.MultiSdkVideoPlayer;
import com.player.adapter.PptvVideoPlayer;
import com.player.media.core.PlayerContract;
import com.player.media.core.ad.AdStateListener;
import com.player.view.core.VideoViewBuilder;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.CgiUrls;
import com.valsaro.player.config.Constants;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuScreenView;
import com.zallavo.VideoPlayer;
import com.zalnera.sdk.PPTVSdkMgr;
import org.dlna.device.DlnaDevice;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PlayMediaController implements 
					MediaPlayer.OnBufferingUpdateListener,	MediaPlayer.OnCompletionListener,
					MediaPlayer.OnErrorListener,MediaPlayer.OnInfoListener,MediaPlayer.OnPreparedListener,
					View.OnClickListener,View.OnTouchListener,AdStateListener,RequestCallback2<TypeMap> 
{
	private static final int PLAY_FAIL = 0;
	
	private static final int DURATION_ERROR = 1;

	private static final int NO_STREAM = 2;
	
	private static final int UNKNOWN_ERROR = 3;

	private static final int ONE_SECOND = 1000;
	
	private static final int FIRST_STEP = 1;
	
	private static final int SECOND_STEP = 2;
	
	private static final int OTHER_STEP = 3;
	
	/**
	 * Stage lengths of 15 s, 60 s and 180 s, the same values getNextStepTime returns as literals
	 * for report stages 1, 2 and 3.
	 */
	private static final int FIRST_STEP_TIME = 15 * ONE_SECOND;
	
	private static final int OTHER_STEP_TIME = 180 * ONE_SECOND;
	
	private static final int SECOND_STEP_TIME = 60 * ONE_SECOND;
	
	public static int FIRST_TIME = 15 * ONE_SECOND;//第一阶段超时时间总和
	
	public static int SECOND_TIME = 75 * ONE_SECOND;//第二阶段超时时间总和	
	
	/**
	 * Period of the repeating stage-three report Timer that message 180 schedules once
	 * mCurrentStep has reached 2.
	 */
	public static int INTERVAL_TIME = 180 * ONE_SECOND;
	
	public static int INTERVAL_TIME_CLOUD = 60*ONE_SECOND;//网盘
	
	/**
	 * Starts at 1500 but initAudioVolume replaces it with the device's maximum music-stream volume
	 * times 100. Every volume in this class uses that scaled unit, so a device with 15 steps gets
	 * 1500 and step 7 is stored as 700.
	 */
	private  static int VOLUME_MAX = 1500;
	
	/**
	 * Last url handed to a player by doPlay or doPlayLocalVideo. It is static, so it outlives this
	 * controller, and playOnDevices sends it to the selected DLNA device.
	 */
	public static String crrentDLNAPlayUrl;
	
	/**
	 * Keys looked up in the stream group's rule map by getIsHasRule and written back into the rule
	 * object that excuteCoreSniff sends to the script.
	 */
	private static String TE = "te";
	private static String TS = "ts";
	
	/**
	 * doPlayLogic compares the stream group's os type, ignoring case, with OSTYPE_MP4 to turn the
	 * system decoder on.
	 */
	private static String OSTYPE_M3U8="IOS";
	private static String OSTYPE_MP4="ANDROID";
	
	/**
	 * One-shot receiver for the CDE ready broadcast, registered when a play needs CDE but
	 * CdeHelper is not ready yet. executeProcessBySite registers it for in-site episodes and
	 * CloudDiskRequestListener registers it for cloud urls.
	 */
	private class CDEStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& "com.letv.pp.action.cde_ready".equals(intent
							.getAction())) {
				// Unregistering first makes the receiver fire at most once; unRegisterReceiver
				// also clears mCdeStatusReiver, so a later wait registers a new instance.
				unRegisterReceiver();
				// The video's site decides which waiting path resumes. The cloud disk re-enters
				// executeOutSiteProcess, which reaches requestCloudPlay through playLogic. Any
				// other site re-enters executeInSiteProcess and requests the in-site urls again.
				if (!PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
					isCloud = false;
					executeInSiteProcess();
				} else {
					isCloud = true;
					executeOutSiteProcess();
				}
			}
		}

	}
	
	/**
	 * Bound into the sniffing page as TestJavaScriptInterface. The page calls startFunction with
	 * the script's result on the WebView's JavaScript bridge thread, not the UI thread, so the
	 * work is posted with runOnUiThread before any view or player is touched.
	 */
	public class TestJavaScriptInterface {

	    @JavascriptInterface
	    public void startFunction(final String result) {
		mSelfOwnActivity.runOnUiThread(new Runnable() {
		    
		    @Override
		    public void run() {
			FileLogger.logError(DeviceUtils2.newStreamAction, "xxxxxxxxxxstartFunctionxxxxxxxxxxx " + result);
			// A non-empty result goes to parseSniffResult, which expects JSON with a stream field.
			// An empty result takes the same fallback as a failed parse, handlerOutSiteError2.
			if(!TextUtils.isEmpty(result)){
			    parseSniffResult(result);
			} else {
			    handlerOutSiteError2();
			}
		    }
		});
	     }

	}
	
    /**
     * Final instance fields like this one are assigned once, where they are declared.
     */
    private final int MIN_BUFFER_TIME = 1;

    private final int MAX_BUFFER_TIME = 600;

    /**
     * Episode page size. requestPageInfos and getCurrPage use the same 100 as literals, so all
     * three must change together.
     */
    private final int PAGESIZE = 100;
    
    /**
     * False while prepareTotalTime is still measuring segment durations. onTouch swallows seek-bar
     * touches until it turns true, so the user cannot drag against a partial total.
     */
    private boolean mIsLoadAllPiece;
    /**
     * 缓冲时间start
     */
    private long mBufferTime;
 
    /**
     * 播放用时
     */
    private int mTime;
	
    /**
     * 播放Log分析对象
     */
    private PlayStats mPlayDataReport = new PlayStats();
    /**
     * 播放状态信息
     */
    private TrackInfo mPlayStatusReport = new TrackInfo();

    private final String NEED_REPORT = "1";
    
    /**
     * The seek bar range. Progress 0..1000 maps linearly onto 0..mDuration ms, so with mDuration
     * 3,600,000 a progress of 250 means 900,000 ms.
     */
    private final long PLAY_SEEKBAR_MAX = 1000l;

    /**
     * Open "playing" segment of mPlayDataReport. setDataPlayTs opens it at a position and
     * setDataPauseTs closes it, adds it to the report and nulls it, so a close with nothing open
     * is a no-op.
     */
    private PlayStats.PlaySegment mPlayPeriod;

    /**
     * Open stall record. bufferStart creates it only when the position has not moved 3 s after the
     * stall began, and bufferEnd closes it, adds it to the report and nulls it.
     */
    private PlayStats.JumpRecord mPlayBuffer;
    /**
     * 播放信息地址
     */
    private VideoInfo mPlayData;
    
    
    /**
     * 单集信息
     */
    private VideoDetail mSingleInfo;
    
    /**
     * Global vid of the episode chosen in playLogic. When it is empty no out-site or cloud request
     * is possible and the web-play view opens instead.
     */
    private String mSingleInfoVid;
	
	/**
	 * One-shot play-result event. Whichever runs first, executeReportAfterPrepared ("success") or
	 * jumpToWebPlayeActivity ("failed"), posts it and marks it reported. resetReportData calls
	 * resetData on it between episodes so the next play reports again.
	 */
	private PlayStatistics mUMengReport;
	
	/**
	 * Currently loaded page of episodes, up to 100. findEpisodeByPorder searches only this list,
	 * so a porder that is not found lies on another page and has to be requested first.
	 */
	private ArrayList<com.belviza.infinitemovies.model.Episode> mEpisodes;
	
	/**
	 * Episode being played. executeCommonPlay and playLogic set it, and most report, title and url
	 * steps read it, so it must be set before any site path starts.
	 */
	private com.belviza.infinitemovies.model.Episode mPlayEpisode;
	
	/**
	 * Page url of the episode (its play_url). It is sent as the category of the out-site request
	 * and, Base64-encoded, as requestUrl to the sniffing script.
	 */
	private String mSnifferUrl;
	
	/**
	 * Last JSON parameter built for the script, with the escaped line breaks of the Base64 fields
	 * removed.
	 */
	private String mSnifferParamter = "";
	
	/**
	 * Url most recently given to setVideoUri; tapping the error icon hands the same url to the
	 * player again.
	 */
	private String mCurrentPlayingUrl;
	
	/**
	 * Preferred definition key for getUrlByClarity. It is read from PlayerUtils in initData and
	 * overwritten whenever that method falls back to another key.
	 */
	private String mDefaultDefinition = "";

    /**
     * 播放结束当前位置中最小的记录播放起点
     */
    private final int PLAY_SUCCESS_POSITION_MIN = 1000;

    private final int SINGLE_PERIODS = 1;

    private int mSniffRetryCount;
	
    private String PLAY = "0";
	
	/**
	 * User pause flag. startPlayerTimer and startPlayer do nothing while it is set, onSeekComplete
	 * pauses again instead of starting, and onResume only restarts playback when it is clear.
	 */
	private boolean mIsPause;
	
	/**
	 * Gate that lets the buffer check run at most once per cooldown. Message 0 clears it after
	 * calling executeBufferLogic, and message 2, posted 3 s later, or stopPlayerTimer sets it
	 * back.
	 */
	private boolean mIsNeddJudgeBuffer = true;
	
	private boolean mIsFirstTime = true;

	/**
	 * True from the first onPrepared of the real video until setVideoUri, a reset or a release.
	 * When onPrepared finds an ad playing it sets this back to false, so the prepare that follows
	 * the ad is handled as a fresh start.
	 */
	public boolean mIsPrepared;
	
	/**
	 * 是否是广告片源
	 */
	public boolean mIsPlayingAdvertisement;
	
	/**
	 * Rule map of the current stream group. getIsHasRule reads its te and ts entries and copies
	 * them into mTe and mTs.
	 */
	private Map<String,String> mJsRuleMap;
	
	private String mCurrSinffType = "";
	
	private String mRule = "";
	
	protected VideoPlayerGestureHandle mGestureHandle;
    
    /**
     * Set per stream group in doPlayLogic. It is true only when the group has api urls and a
     * complete te/ts rule, which sends the group through JavaScript sniffing instead of direct
     * play.
     */
    private boolean isNeedJsCut;
    
    /**
     * Whether the current site is the cloud disk. It is set on every path that chooses between the
     * cloud request and the other requests.
     */
    private boolean isCloud;

	/**
	 * 是否显示控制面板
	 */
	private boolean mIsControllerShow;
	/**
	 * 是否播放本地文件
	 */
	private boolean mIsPlayLocalUrl;
	/**
	 * 播放位置
	 */
	private int mVideoPosition;
	/**
	 * 当前播放时间
	 */
	private int mCurrPlayTime;

	/**
	 * 1-based page of mEpisodes as computed by getCurrPage. Pull refresh, playNext and playPre
	 * move it by one before calling requestPageInfos.
	 */
	private int mCurrPage;

	/**
	 * Direction of the last page request, "first" or "end". RequestPageInfoListener uses it on
	 * failure: "first" raises mCurrPage by one and "end" lowers it.
	 */
	private String mCurrOrder = "";

    /**
     * Set by setHalfScreenView. Showing or hiding the controller also toggles the status bar and
     * the virtual keys only while this is true.
     */
    private boolean mIsFullScreen;
    
    /**
     * Set when a drag lands in another segment and a new player is built for that segment.
     * startPlayer then seeks inside the segment to the offset from getLastStream and clears it.
     */
    private boolean mIsStartNewPlayerByDrag;

	private long play_start;
	
	private String mEid;
	
	private String mIsDownload;
		
	/**
	 * reportCutFullScreen sends its full-screen event only once per controller; this flag records
	 * that it has been sent.
	 */
	private boolean mIsFirstTimeFullScreen = true;
	
	/**
     * 播放时长
     */
    private long mDuration;
    
    
    /**
     * Result of the last checkIsNeedRetry for the out-site answer; resetOutSiteData clears it for
     * a new episode.
     */
    private boolean isNeedRetry;
    /**
     * vrs播放列表信息
     */
    private RequestVStreamListTask mRequestVStreamListTask;
    
    /**
     * Out-site stream-group request. requestOutSiteStreamInfo cancels an unfinished one before
     * starting the next, so at most one answer is in flight.
     */
    private PagedRequest mOutSiteStreamInfoTask;
    
    /**
     * Cloud url request. requestCloudPlay cancels an unfinished one before starting a new one.
     */
    private CloudPlayRequest mRequestCloudTask;
    
    /**
     * Reports a stream url found by sniffing back to the server. excuteUpLoadLocalStreamTask
     * cancels an unfinished upload before starting another.
     */
    private UpLoadLocalStreamTask mUpLoadLocalStreamTask;
    
    /**
     * Tells the server about the group that failed before onError moves to the next group; also
     * limited to one at a time.
     */
    private UpdatestreamTask mUpdatestreamTask;
    
    /**
     * 播放列表
     */
    private List<StreamEntity> mStreamEntityList;
    /**
     * Stream group chosen by index in doPlayLogic. Its formats, os type, eid, stream urls, api
     * urls, user agent and rule are copied into the fields below.
     */
    private StreamEntity mOutSiteStreamEntity;
    /**
     * 界面元素
     */
    private RelativeLayout mMediaController;
    private RelativeLayout mMediaControllerTop;
    private TextView mChange_clarity;
    private TextView mClarity_select;
    private LinearLayout mMediaControllerBottmon;
    private TextView mTitile;
    private TextView mTitleWebsite;
    private LinearLayout mLoadingLayout;
    
    private TextView mNetRate;
    private ImageView mPlayBtn;
    private ImageView mPlayNextBtn;
    private ImageView mCenterPlayIv;
    private SeekBar mPlaySeekBar;
    private ImageButton mLockScreenBtn;
    private TextView mCurrTime;
    private TextView mTotalTime;
    private ImageView mFeedBackButton;
    private ImageView mShowDeviceIv;
    private ImageView mSwitchScreenIv;
    /**
     * Per-second refresh task. startPlayerTimer schedules it at a fixed 1,000 ms period and
     * stopPlayerTimer cancels and drops it. A cancelled TimerTask cannot be scheduled again, so
     * each start creates a new one.
     */
    protected PlayerTimer mPlayerTimer;
    /**
     * Repeating stage-three report task. Message 180 creates it once mCurrentStep has reached 2
     * and schedules it every INTERVAL_TIME; both stop methods cancel and drop it.
     */
    protected PlayerTimer mThirdReportTimer;
    private RelativeLayout mVideoViewPosition;
    private LinearLayout mPlayErrorLayout;
    private TextView mPlayErrorView;
    
	/**
	 * View of the current player inside mVideoViewPosition. Every path that adds a new player view
	 * first hides and removes this one.
	 */
	private View mPlayerView;
	private PopupWindow mPopupWindow;
	private WebView mWebView;
	private TestJavaScriptInterface mTestInterface;
	boolean isWebLoaded;
	
	/**
	 * EPISODE 控制相关
	 */
	private LinearLayout mSelectLinearLayout;
	private TextView mSelectBtn;
	/**
	 * Episode pickers. The grid is used for vt "1" and "3" (isEpisodeGridview) and the list for
	 * other vts, and the code keeps only one of them visible.
	 */
	private PullToRefreshListView mSelectListview;
	private PullToRefreshGridView mSelectGridview;
	/**
	 * Online picker adapters. setSelectListData builds each once and afterwards only passes it new
	 * episodes.
	 */
	private EpisodeListAdapter2 mPlayerListAdapter;
	
	private EpisodeGridAdapter3 mPlayerGridAdapter;
    /** 剧集选择面板的点击事件 */
    private SelectPeriodsItemClickListener mPeriodsItemClickListener;

    /**
     * Turns a tap in the episode picker into PlayEpisode with the adapter index of the tapped
     * item.
     */
    public class SelectPeriodsItemClickListener implements
	       android.widget.AdapterView.OnItemClickListener
    {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view,
    					int position,long id) {
    		if(parent.getAdapter() instanceof HeaderViewListAdapter){
    			mVideoPosition -= 1;
    		}
    		
  		    if(!mIsPlayLocalUrl){
    		   // A grid adapter means the grid picker, which has no header row, so position is
    		   // already the item index. The pull-to-refresh list carries a header row, so its
    		   // position is one higher and is passed as position - 1.
    		   if (parent.getAdapter() instanceof EpisodeGridAdapter3) {
    				PlayEpisode(position, true);
    		   } else {
    				PlayEpisode(position - 1, false);
    	      }
   		    }else{
    			// Local playback has a single adapter type, so the grid or list choice is taken
    			// from the first local item's vt, exactly as setmPlayData made it.
    			if (isEpisodeGridview(mLocalPlayLists.get(0).getVt())) {
    				PlayEpisode(position, true);
    			} else {
    				PlayEpisode(position - 1, false);
    			}
    		}
    	}
    }
    	
    
    /**
     * 本地播放
     */
    private ArrayList<LocalPlayItem> mLocalPlayLists;
    /**
     * Picker adapter for local playback, built from mLocalPlayLists in setmPlayData. Its selected
     * position follows mVideoPosition.
     */
    private EpisodeGridAdapter mLocalAdapter;
    
    /**
     * 切换清晰度
     */
    private ClarityPopupWindow mClarityPopupWindow;
    
    /**
     * 切清晰度未找片源提示
     */
    private TextView exitForScreenTv;
    private TextView bottomTipsTv;
    private View forScreenLay;
                                                                                                                    	
    
    /**
     * Host activity. Host-specific behaviour is chosen by instanceof checks on VideoDetailActivity
     * and PlayActivitySelfOwn.
     */
    private Activity mSelfOwnActivity;
    
    /**
     * Handles the definition buttons of ClarityPopupWindow. SDK players "2" to "5" change the
     * definition inside the SDK through PlayerContract. Other out-site sources request the stream
     * groups again at the new clarity, and in-site sources switch the three-level code and rebuild
     * playback. Each branch acts only when the choice differs from the current one. It saves the
     * current position in mCurrPlayTime, closes the analytics session and sets the bottom tip.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!"2".equals(mPlayData.getPlayer())
                    && !"4".equals(mPlayData.getPlayer())
                    && !"3".equals(mPlayData.getPlayer())
                    && !"5".equals(mPlayData.getPlayer())) {
                // Out-site is judged on the episode's own site when it has one, otherwise on the
                // video's site.
                if (mPlayData != null && PlayerUtils.isOutSite(TextUtils.isEmpty(mPlayEpisode.getSite()) ? mPlayData.getSite() : mPlayEpisode.getSite())) {  // 站外源切换
                    if (mClarityPopupWindow != null && mClarityPopupWindow.getPopupWindow().isShowing()) {
                        mClarityPopupWindow.getPopupWindow().dismiss();
                    }
                    // Reset so the new request gets its single retry again in
                    // OutSiteStreamInfoRequestListener.
                    retryTime = 0;
                    // onPrepared seeks back to mCurrPlayTime when this flag is set, and the flag
                    // also stops the saved history position from being used.
                    mIsNeedSeekByClarity = true;

                    switch (v.getId()) {
                        case R.id.definition_super:
                            if (!mOutsiteClarity.equalsIgnoreCase(AppConfig.DEFINITION_SUPER)) {
                                mOutsiteClarity = AppConfig.DEFINITION_SUPER;
                                mCurrPlayTime = getCurrPosition();
                                Log2.e(TAG, "!!!!!!!!!!!!!!!!!!!!!切至超清 cur playPos is " + mCurrPlayTime);
                                bigDataPlayReporter.onPlayEnd();
                                // DEFINITION_TIPS is indexed by level as these cases use it: 0
                                // fluency, 1 common, 2 high clear, 3 super. The chosen entry
                                // becomes the bottom tip shown with the next controller display.
                                bottomTips = AppConfig.DEFINITION_TIPS[3];
                                requestOutSiteStreamInfo();
                            }
                            break;
                        case R.id.definition_highclear:
                            if (!mOutsiteClarity.equalsIgnoreCase(AppConfig.DEFINITION_HIGHCLEAR)) {
                                mOutsiteClarity = AppConfig.DEFINITION_HIGHCLEAR;
                                mCurrPlayTime = getCurrPosition();
                                Log2.e(TAG, "!!!!!!!!!!!!!!!!!!!!!切至高清 cur playPos is " + mCurrPlayTime);
                                bigDataPlayReporter.onPlayEnd();
                                bottomTips = AppConfig.DEFINITION_TIPS[2];
                                requestOutSiteStreamInfo();
                            }
                            break;
                        case R.id.definition_common:
                            if (!mOutsiteClarity.equalsIgnoreCase(AppConfig.DEFINITION_COMMON)) {
                                mOutsiteClarity = AppConfig.DEFINITION_COMMON;
                                mCurrPlayTime = getCurrPosition();
                                Log2.e(TAG, "!!!!!!!!!!!!!!!!!!!!!切至标清 cur playPos is " + mCurrPlayTime);
                                bigDataPlayReporter.onPlayEnd();
                                bottomTips = AppConfig.DEFINITION_TIPS[1];
                                requestOutSiteStreamInfo();
                            }
                            break;
                        case R.id.definition_fluency:
                            if (!mOutsiteClarity.equalsIgnoreCase(AppConfig.DEFINITION_FLUENCY)) {
                                mOutsiteClarity = AppConfig.DEFINITION_FLUENCY;
                                mCurrPlayTime = getCurrPosition();
                                Log2.e(TAG, "!!!!!!!!!!!!!!!!!!!!!切至流畅 cur playPos is " + mCurrPlayTime);
                                bigDataPlayReporter.onPlayEnd();
                                bottomTips = AppConfig.DEFINITION_TIPS[0];
                                requestOutSiteStreamInfo();
                            }
                            break;
                    }//end switch

                }
                // 站内源
                else {
                    switch (v.getId()) {
                        
                        case R.id.definition_highclear: {
                            if (mClarityPopupWindow != null && mClarityPopupWindow.getPopupWindow().isShowing()) {
                                mClarityPopupWindow.getPopupWindow().dismiss();
                            }
                            //当前不为高清
                            if (!lvideoVideoCode.equals("252022")) {
                                // In-site codes: getClarityText labels 252022 as high, 252021 as
                                // standard and any other value as fluent. onStreamTypeChanged gets
                                // its own separate code for each level.
                                lvideoVideoCode = "252022";
                                mCurrPlayTime = getCurrPosition();
                                Log2.e(TAG, "!!!!!!!!!!!!!!!!!!!!!切至高清 cur playPos is " + mCurrPlayTime);
                                bigDataPlayReporter.onPlayEnd();
                                bigDataPlayReporter.onStreamTypeChanged("163");
                                // Resets the in-site retry counter that reTryPlay compares with 3,
                                // so the new clarity gets its own retries.
                                mInSiteRetryTime = 0;
                                bottomTips = AppConfig.DEFINITION_TIPS[2];
                                executeClarityChangePlay();
                            }
                            break;


                        }
                        case R.id.definition_common: {
                            if (mClarityPopupWindow != null && mClarityPopupWindow.getPopupWindow().isShowing()) {
                                mClarityPopupWindow.getPopupWindow().dismiss();
                            }
                            if (!lvideoVideoCode.equals("252021")) {
                                lvideoVideoCode = "252021";
                                mCurrPlayTime = getCurrPosition();
                                Log2.e(TAG, "!!!!!!!!!!!!!!!!!!!!!切至标清 cur playPos is " + mCurrPlayTime);
                                bigDataPlayReporter.onPlayEnd();
                                bigDataPlayReporter.onStreamTypeChanged("162");
                                mInSiteRetryTime = 0;
                                bottomTips = AppConfig.DEFINITION_TIPS[1];
                                executeClarityChangePlay();
                            }
                            break;
                        }
                        case R.id.definition_fluency: {
                            if (mClarityPopupWindow != null && mClarityPopupWindow.getPopupWindow().isShowing()) {
                                mClarityPopupWindow.getPopupWindow().dismiss();
                            }
                            if (!lvideoVideoCode.equals("252009")) {
                                lvideoVideoCode = "252009";
                                mCurrPlayTime = getCurrPosition();
                                Log2.e(TAG, "!!!!!!!!!!!!!!!!!!!!!切至流畅 cur playPos is " + mCurrPlayTime);
                                bigDataPlayReporter.onPlayEnd();
                                bigDataPlayReporter.onStreamTypeChanged("161");
                                mInSiteRetryTime = 0;
                                bottomTips = AppConfig.DEFINITION_TIPS[0];
                                executeClarityChangePlay();
                            }
                            break;
                        }
                    }//end switch

                }// end else
            }
            else {

                if (mClarityPopupWindow != null && mClarityPopupWindow.getPopupWindow().isShowing()) {
                    mClarityPopupWindow.getPopupWindow().dismiss();
                }
                // SDK players change definition inside the SDK. Afterwards the popup and the label
                // are refreshed from mSohuDefinitionList through setSohuPlayerDefinition.
                if (mPlayContorl instanceof PlayerContract) {
                    switch (v.getId()) {
                        case R.id.definition_super: {
                            // The button's constant is compared with the SDK's current definition,
                            // so tapping the active definition does nothing.
                            if (AppConfig.SOHU_DEFINITION_SUPER != ((PlayerContract) mPlayContorl).getCurrentDefinition()) {
                                ((PlayerContract) mPlayContorl).changeDefinition(AppConfig.SOHU_DEFINITION_SUPER);
                                mCurrPlayTime = getCurrPosition();
                                bigDataPlayReporter.onPlayEnd();
                                bottomTips = AppConfig.DEFINITION_TIPS[3];
                                setSohuPlayerDefinition(mSohuDefinitionList, AppConfig.SOHU_DEFINITION_SUPER);
                            }
                            break;
                        }
                        case R.id.definition_highclear: {

                            if (AppConfig.SOHU_DEFINITION_HIGHCLEAR != ((PlayerContract) mPlayContorl).getCurrentDefinition()) {
                                ((PlayerContract) mPlayContorl).changeDefinition(AppConfig.SOHU_DEFINITION_HIGHCLEAR);
                                mCurrPlayTime = getCurrPosition();
                                bigDataPlayReporter.onPlayEnd();
                                bottomTips = AppConfig.DEFINITION_TIPS[2];
                                setSohuPlayerDefinition(mSohuDefinitionList, AppConfig.SOHU_DEFINITION_HIGHCLEAR);
                            }
                            break;
                        }
                        case R.id.definition_common: {
                            if (AppConfig.SOHU_DEFINITION_COMMON != ((PlayerContract) mPlayContorl).getCurrentDefinition()) {
                                ((PlayerContract) mPlayContorl).changeDefinition(AppConfig.SOHU_DEFINITION_COMMON);
                                mCurrPlayTime = getCurrPosition();
                                bigDataPlayReporter.onPlayEnd();
                                bottomTips = AppConfig.DEFINITION_TIPS[1];
                                setSohuPlayerDefinition(mSohuDefinitionList, AppConfig.SOHU_DEFINITION_COMMON);
                            }
                            break;
                        }
                        case R.id.definition_fluency: {
                            if (AppConfig.SOHU_DEFINITION_FLUENCY != ((PlayerContract) mPlayContorl).getCurrentDefinition()) {
                                ((PlayerContract) mPlayContorl).changeDefinition(AppConfig.SOHU_DEFINITION_FLUENCY);
                                mCurrPlayTime = getCurrPosition();
                                bigDataPlayReporter.onPlayEnd();
                                bottomTips = AppConfig.DEFINITION_TIPS[0];
                                setSohuPlayerDefinition(mSohuDefinitionList, AppConfig.SOHU_DEFINITION_FLUENCY);
                            }
                            break;
                        }
                    }//end switch

                }
            }
        }
    };
    
    /**
     * Seek-bar handling. Starting a drag stops the per-second refresh and the auto-hide. Releasing
     * converts progress to a time: if that time lies in another segment of a multi-url stream a
     * player for that segment is built, otherwise the current player and any DLNA device seek.
     */
    private SeekBar.OnSeekBarChangeListener mPlaySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Re-arms the 5 s controller auto-hide (message 1) once the drag ends.
            mHandler.sendEmptyMessageDelayed(1, 5000L);
            if (mDragCurrTime != null && mDragCurrTime.isShown()) {
                mDragCurrTime.setVisibility(View.INVISIBLE);
            }
            // Closes the current PlayStats segment at the pre-seek position; setDataPlayTs below
            // opens the next one at the target.
            setDataPauseTs(getCurrPosition());//大数据 拖动进度 记录暂停点（用于判断缓冲）
            int progress = seekBar.getProgress();
            if (mDuration > 0 && mPlayContorl != null && mCurrTime != null) {
                // Example: progress 250 with mDuration 1,200,000 ms gives 300,000 ms. The int
                // progress is multiplied by the long duration before dividing, so the arithmetic
                // is in long and the result is not truncated to 0.
                long tempPositon = progress * mDuration / 1000;
                mPosition = tempPositon;
                // getStreamPosition turns the overall time into a segment index. mPosition keeps
                // the overall time so startPlayer can later seek to the offset inside that
                // segment.
                int nextIndex = getStreamPosition(tempPositon);
                setDataPlayTs(tempPositon);//大数据-记录拖动进度的点（用于判断缓冲）

                // A single-url stream always seeks in place. A new player is built only when the
                // target segment differs and there are at least two urls.
                if (nextIndex != mStreamIndex && mStream_list != null && mStream_list.size() > 1) {
                    mStreamIndex = nextIndex;
                    mIsStartNewPlayerByDrag = true;
                    if (!mIsPlayLocalUrl) {
                        // Online segments get a new player of the current default type through
                        // doPlay; local segments go through doPlayLocalVideo.
                        doPlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mStream_list.get(nextIndex));
                    } else {
                        doPlayLocalVideo(mStream_list.get(nextIndex));
                    }
                } else {
                    mIsStartNewPlayerByDrag = false;
                    mPlayContorl.seekTo((int) tempPositon);
                    seekToDevice((int) tempPositon);
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the refresh so it does not move the thumb while the user drags, and cancels
            // the pending auto-hide.
            stopPlayerTimer();
            mHandler.removeMessages(1);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // The reporter receives the progress fraction on every change, including the
            // programmatic ones made by refreshPlaySeekBar each second.
            bigDataPlayReporter.setDurationMs(mDuration);
            bigDataPlayReporter.updateProgress(progress, PLAY_SEEKBAR_MAX);
            if (fromUser) {
                // While the user drags, the label shows the time at progress * mDuration / 1000.
                // For example, progress 500 of a 5,400,000 ms video shows the text for 2,700,000
                // ms.
                String currTime = PlayerUtils.toStringTime((int) (mDuration * seekBar.getProgress() / PLAY_SEEKBAR_MAX));
                mCurrTime.setText(currTime);
                if (mDragCurrTime != null) {
                    mDragCurrTime.setText(currTime);
                    updateDragSeekBarPosition(progress);
                }
            }
        }
    };
    
    /**
     * After a seek, a running player records the played chunk, restarts playback and restarts the
     * timers; a paused player is paused again so the seek does not leave it playing.
     */
    private MediaPlayer.OnSeekCompleteListener mPlaySeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (mPlayContorl != null && !mIsPause) {
                bigDataPlayReporter.onPlayStop();
                reporterTime();
                // PptvVideoPlayer and MultiSdkVideoPlayer are not started here after a seek; only
                // the other players get start().
                if(!(mPlayContorl instanceof PptvVideoPlayer ) && !(mPlayContorl instanceof MultiSdkVideoPlayer)){
                    mPlayContorl.start();
                }
                startPlayerTimer();
            } else if (mIsPause) {
                mPlayContorl.pause();
            }
        }
    };
    
    private VideoViewBuilder mVideoViewBuilder;
    
    /**
     * Current player. It is null after a release in onError, onPause or resetPlayData until the
     * next site path builds another one.
     */
    private VideoPlayer mPlayContorl;
    
    /**
     * Fetch of the CDE error report url; requestCloudError cancels an unfinished one before
     * starting another.
     */
    private KeyedRequest mRequstCloudErrorTask;
    
    private PlayState mCurrPlayState;
    
    /**
     * DLNA device read from DlnaManager on each onResume. Null means nothing is mirrored and every
     * device call is skipped.
     */
    private DlnaDevice mDevice;
    private DlnaController mController;

    /**
     * Window cached on SDK 14 and up for the virtual-key and full-screen calls.
     */
    private Window mWindow;
	

    private CdeManager mCDEManager;
    /**
     * Non-null only while waiting for the CDE ready broadcast; unRegisterReceiver unregisters and
     * clears it.
     */
    private CDEStatusReceiver mCdeStatusReiver;
    /**
     * Count of restarts after mid-play errors. onError rebuilds playback while it is below 3, then
     * opens web play and sets it back to 0.
     */
    private int mReplayNum;
    
    /**
     * The same limit of 3 that onError applies to mReplayNum as a literal.
     */
    private final int REPLAY_MAX = 3;
    

	
    private final int VOLUME_UNINIT = -1;
    
    private final int VOLUME_MIN = 0;
	
    /**
     * 是否静音
     */
    private boolean mIsSilent;
    
    /**
     * One-shot flag: the next volume write shows the system volume UI and plays the feedback
     * sound, then the flag is cleared.
     */
    private boolean mSystemHardKeyAdjustVolume;
    
    /**
     * Volume in the scaled unit (device steps × 100), or -1 (VOLUME_UNINIT) before initAudioVolume
     * has stored one.
     */
    private int mCurrentVolume = VOLUME_UNINIT;

    /**
     * Time at which the loading overlay appeared; it is used only to log how long the stall lasted
     * when the overlay hides.
     */
    private long mBlockTime;
    
    /**
     * Urls from the last cloud answer. mCloudPlayPosition chooses which one plays, and
     * CloudErrorListener reads the splatid query parameter of that entry.
     */
    private ArrayList<String> mCloudPlayUrls;

    private AudioManager mAudioManager;

    /**
     * Requested and allowed formats of the current stream group. They are logged and passed to
     * UpLoadLocalStreamTask with the sniffed url.
     */
    private String mRequestFormat;

    private List<String> mAllowFormats;

    private HashMap<String, String> mApiMap;
    private List<String> mApi_contentlist;
    /**
     * Api urls of the current stream group. Their fetched contents become mApi_contentlist, which
     * is paired with every stream url for sniffing.
     */
    private List<String> mApi_list;
    /**
     * Urls of the current video. A plain stream has one entry, a segmented one several that
     * onCompletion plays in order. For sniffing they are the uStream inputs of the script.
     */
    private List<String> mStream_list;
    private ArrayList<String> mStateList;

    /**
     * CDE link-shell url of the current in-site or cloud stream. stopCdeSource stops it, and the
     * CDE error report url is derived from it; executeProcessBySite clears it for each new play.
     */
    private String mLinkShellUrl;
    /**
     * User agent of the current group, passed with the api urls when they are fetched.
     */
    private String mUser_agent;
    /**
     * Rule values of the current group, copied from the rule map by getIsHasRule and sent in the
     * script's rule object.
     */
    private String mTs;
    private String mTe;

	/**
	 * In-site clarity code sent as pls. defaultClarity drops it to 252009 when the episode's pls
	 * list does not contain it, and the clarity buttons and the switch prompt change it.
	 */
	private String lvideoVideoCode = "252021";

    private TextView tvNameTv;

	private String M3U8 = "m3u8";
	
	private String Mp4 = "mp4";
	
	private String SNIFF_SUCCESS = "success";
    private RelativeLayout mDown;
    /**
     * Album id used in reports and passed to the feedback screen. It keeps its last non-empty
     * value when a later VideoInfo has no aid.
     */
    private String mReportAid = "";
    /** 标记是否是第一次播放延时上报 */
    private boolean isFirstReport;
    /** 是否是第二次播放延时上报 */
    private boolean isSecondReport;
    private long play_time;
    /**
     * Set by clarity switches. onPrepared then seeks to mCurrPlayTime and clears it, and while it
     * is set the saved history position is not used; executeChangePrepared clears it for a new
     * episode.
     */
    private boolean mIsNeedSeekByClarity;
    /**
     * Start of the current play-time chunk. reporterTime reports the whole seconds since it and
     * then moves it to now.
     */
    private long mTimeMillis;
    
    private TextView mDragCurrTime;
    /*统计播放信息*/
    private PlayStat bigDataPlayReporter;
    
	/**
	 * Settings store; its saved download sharpness becomes the starting out-site clarity in the
	 * constructor.
	 */
	private SharedPreferences mClaritySp;
	
	/**
	 * Login store. A non-empty token sends play records to the server sync instead of the local
	 * store.
	 */
	private SharedPreferences mLoginSP;
	
    /**
     * Cloud source type of the last cloud request. Type "1" with no urls flips the decoder,
     * rebuilds the player and requests again with the source type that follows.
     */
    private String mCurrCloudType = PlayDecodeMananger.getCloudSourceType();
    
	/**
	 * Title worked out by setVideoName. CloudErrorListener also uses it as the resource name in
	 * error reports.
	 */
	private String mVideoName;
	
	
	private Handler mPlayTimeHandler;
    /**
     * Os type of the current stream group; OSTYPE_MP4 turns the system decoder on in doPlayLogic.
     */
    private String mOsType;
    /* 播放记录管理类 */
    private PlayRecordStore mPlayRecordDao;
	
    /**
     * For each of the three in-site codes, whether the episode's pls list offers it. It is passed
     * to showLetvClarity together with the current code.
     */
    private Map<String, Boolean> mClaritymap;
    
    /**
     * Key into the TypeMap answer for the requested in-site code; executeInSiteProcess sets it
     * from lvideoVideoCode before each request.
     */
    private String mdefaultClarity = "21";
    
    /**
     * Requested out-site clarity, sent as the request keyword. It starts from the saved download
     * sharpness and is stepped down by OutSiteStreamInfoRequestListener when the answer does not
     * offer it.
     */
    private String mOutsiteClarity = AppConfig.DEFINITION_HIGHCLEAR;
    
    /**
     * Clarities offered by the last stream-group answer, handed to the clarity popup together with
     * the current one.
     */
    private List<String> mOutsiteClarityList;

    private View mFeedBackPopView;
    /**
     * Set when the script returns a stream. The sniff loops check it between attempts and stop
     * sending pairs once it is true; doPlayLogic clears it for each group.
     */
    private boolean isQuitSniff;
    private View mPlayPositionView;
    /**
     * Text shown after the fixed prefix in the bottom tip the next time the controller appears.
     * dissMissMediaControll empties it, so each tip shows only once.
     */
    private String bottomTips;
    /**
     * Cleared by setNextBtnVisibile(false); from then on full screen keeps the Next button hidden.
     */
    private boolean isNeedShowNext = true;
    private int pt;
    /**
     * Index into mCloudPlayUrls. Errors, pauses and resets set it back to 0.
     */
    private int mCloudPlayPosition;
    /**
     * Report stage. It is 0 before the first report and every reporterTime call raises it.
     * getNextStep maps 0 to 1, 1 to 2 and anything higher to 3.
     */
    private int mCurrentStep;
    /**
     * Taps seen in the current double-tap window on the video area; message 311 and a completed
     * double tap reset it.
     */
    private int count;
    
	/**
	 * True after the DLNA device accepted the current url. While it is true, every new url from
	 * doPlay or doPlayLocalVideo is pushed to the device too.
	 */
	private boolean isDevicesPlaySuccess;
	
	private Animation mShowChangeAnimation;
	
	private Animation mDissMissChangeAnimation;
	
	private Animation mLockScreenAni;
	
	/**
	 * Last stream-group answer. doPlayLogic reads its groups again whenever it moves to another
	 * group index.
	 */
	private OutSiteStreamInfo mOutSiteStreamInfo;

	private HashMap<String, String> mRuleMap;
	
	/** 规则集合的索引*/
	private int mStreamIndex;
	
	/** PPTV 初始化是否成功*/
	private boolean mPptvInit;
	
    /** 是否需要去广告处理*/
	private boolean mPlayAd;
	
	/**
	 * Both dialog callbacks end in exit(); they are used by the local-file error dialog in
	 * onError.
	 */
	private DialogInterface.OnClickListener mDialogOnClickListener;
	
	private DialogInterface.OnKeyListener mDialogOnKeyListener;
	
	/**搜狐变量*/
	private SohuPlayerItemBuilder mCurrentSohuBuilder;
	
    /**
     * Times of the first and second tap in the double-tap test. A second tap less than 200 ms
     * after the first toggles pause; message 311 clears both.
     */
    private long secClick;
    private long firClick;
    /**
     * Out-site request retries so far. A retry is allowed only while it is below 1, and a clarity
     * switch or resetOutSiteData sets it back to 0.
     */
    private int retryTime;
    /**
     * Whether the current group has a complete te/ts rule; getIsHasRule sets it and doPlayLogic
     * uses it to decide whether to sniff.
     */
    private boolean isHasRule;
    
    /**
     * False during start-up, so the first loading overlay is not reported as a stall. The first
     * time the overlay hides it becomes true; executeProcessBySite and clarity switches set it
     * back to false.
     */
    private boolean isInPlayingProcess;
    
    /**
     * Index of the stream group being tried. Errors and empty groups raise it, and doPlayLogic
     * opens web play once it passes the last group.
     */
    private int mCurStreamIndex;
	//搜狐移动分级集合
	private List<Integer> mSohuDefinitionList;
	
	/**
	 * Every porder of the album in order. In online playback mVideoPosition indexes this list, not
	 * mEpisodes.
	 */
	private ArrayList<String> mPorderList;
    
    private final String TAG = "PlayMediaController";	  
	    
  /**分段播放列表存储空间*/
	private ArrayList<Integer> mStreamListTime;
    
    /** 播放URL地址表*/
    private HashMap<String, String> mPlayUrlMap;
    	   
	/**
	 * reTryPlay retries while this is below 3. A successful in-site or cloud answer sets it to 3,
	 * which stops any pending retry.
	 */
	private int mInSiteRetryTime;
    
    /**
     * Whether the clarity label may appear in full screen; it is set once any clarity list is
     * known.
     */
    private boolean isNeedShowClarity;
    private boolean isNeedShowSelect = true;
    
	/**
	 * Dispatcher for numbered messages. 0 is the per-second refresh. 1 hides the controller and
	 * popups. 2 re-allows the buffer check. 3 hides the gesture popup and schedules 1. 4 shows the
	 * top bar and the switch prompt. 5 ends a pull refresh. 6 hides everything while an ad plays.
	 * 180 is the staged play-time report. 300 sends a sniff request to the script. 310 shows the
	 * total time. 311 is the single-tap controller toggle.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showNetRate();
                    if (mIsPrepared) {//刷新进度
                        refreshPlaySeekBar();
                        // Buffer detection runs for online play only, and only when the gate is
                        // open.
                        if (mIsNeddJudgeBuffer && !mIsPlayLocalUrl) {
                            executeBufferLogic();
                            mHandler.removeMessages(2);
                            // Message 2 reopens the gate 3 s later, so executeBufferLogic compares
                            // positions taken roughly 3 s apart.
                            mHandler.sendEmptyMessageDelayed(2, 3000L);
                            mIsNeddJudgeBuffer = false;
                        }
                    }
                    break;
                case 1:
                    dissMissMediaControll(mIsFullScreen);
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    setLockScreenVisibile(false);
                    break;
                case 2:
                    mIsNeddJudgeBuffer = true;
                    break;
                case 300:
                    Log2.e(DeviceUtils2.newStreamAction, "!!!!!!!!!!!!!!开始执行劫流逻辑");
                    mWebView.clearCache(true);
                    Log2.e(DeviceUtils2.newStreamAction, "　js send params : " + mSnifferParamter);
                    // The parameter passes through escapeJsString before it is placed inside the
                    // single-quoted JavaScript string, so quotes, backslashes and line breaks
                    // cannot end the literal early. Whatever dealWithRequest returns is passed
                    // straight to startFunction.
                    mWebView.loadUrl("javascript:TestJavaScriptInterface.startFunction(dealWithRequest('" + escapeJsString((String) msg.obj) + "'));");
                    break;
                case 3:
                    if (mGestureHandle != null) {
                        mGestureHandle.dismissGesturePopupWindow();
                    }
                    mHandler.sendEmptyMessageDelayed(1, 5000L);
                    break;

                case 310:
                    // prepareTotalTime sends this from its worker thread, so the label is only
                    // ever changed on the handler's thread.
                    mTotalTime.setText(PlayerUtils.toStringTime((int) mDuration));
                    break;
                case 311:
                    // Posted 200 ms after every tap. If no double tap removed it, it resets the
                    // tap state and toggles the controller as a single tap.
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                    showControllerLogic();
                    break;
                case 5:
                    if (mPlayerListAdapter != null && mSelectListview!=null) {
                        mSelectListview.onRefreshComplete();
                        setListviewMode();
                    }
                    if (mPlayerGridAdapter != null && mSelectGridview!=null) {
                        mSelectGridview.onRefreshComplete();
                        setGridviewMode();
                    }
                    break;
                case 6:
                    mHandler.removeMessages(6);
                    dissMissMediaControll(mIsFullScreen);
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    setLockScreenVisibile(false);
                    setPlayLoadingVisibile(false);
                    break;
                case 4:
                    setMediaControllerTopVisibile(true);
                    setChangeClarityVisibile(true);
                    break;

                case 180:
                    if (mHandler != null) {
                        // Each 180 reports the chunk since the last report. The first two stages
                        // re-post themselves after getNextStepTime (15 s, then 60 s); from stage 2
                        // on a Timer repeats every INTERVAL_TIME. Other reporterTime calls, such
                        // as pause or stall reports, also advance the stage.
                        reporterTime();
                        if (mCurrentStep < 2) {
                            mHandler.sendEmptyMessageDelayed(180, getNextStepTime());
                        } else {
                            if (mThirdReportTimer == null) {
                                mThirdReportTimer = new PlayerTimer(mHandler, 180);
                                Timer timer = new Timer();
                                timer.schedule(mThirdReportTimer, 0, INTERVAL_TIME);
                            }
                        }
                    }
                    break;
                default:
                    break;

            }
        }


    };
	/**
	 * True between onPlayerInit and the session close done by onUserFinish or PlayEpisode. The
	 * stall ("block") report also requires it.
	 */
	private boolean isBigDataInit;
    /**
     * Overall target time, in ms, of the last seek-bar release. startPlayer uses it when a drag
     * has started a player for another segment.
     */
    private long mPosition;


    /**
     * The order matters. initView needs the activity's layout already set, because it looks up
     * every control and builds the gesture handler and the sniffing WebView. initData, setListener
     * and initAudioVolume follow it. bigDataPlayReporter is created last, so the loading-overlay
     * calls made during init see it as null and skip their reports.
     */
    public PlayMediaController(Activity mSelfOwnActivity, View mPlayPositionView) {
        this.mSelfOwnActivity = mSelfOwnActivity;
        mVideoViewBuilder = VideoViewBuilder.getInstance();
        // The saved download sharpness becomes the starting out-site clarity, with high clear as
        // the default.
        mClaritySp = this.mSelfOwnActivity.getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE);
        mOutsiteClarity = mClaritySp.getString("download_sharpness_select", AppConfig.DEFINITION_HIGHCLEAR);
        this.mPlayPositionView = mPlayPositionView;
        initView();
        initData();
        setListener();
        initAudioVolume();
        bigDataPlayReporter = new PlayStat();
        bigDataPlayReporter.setDeviceToken(DeviceInfo2.getNetworkClass(this.mSelfOwnActivity));
        mLoginSP = this.mSelfOwnActivity.getSharedPreferences("login_info", Context.MODE_PRIVATE);
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    public void setPlayMediaControlView(View view) {
        mPlayPositionView = view;
    }
    /**
     * Builds the hidden sniffing WebView on the application context with JavaScript on and caching
     * off, loads the script page named by ConfigManager and exposes mTestInterface to it.
     * shouldOverrideUrlLoading returns true, which blocks the load, for any url whose origin
     * differs from the script page's. onPageFinished records that the page is ready.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(Activity $activity) {
        // Points the WebView config callback at the application window manager before the WebView
        // is created; releaseWebView later sets it back to null.
        setConfigCallback((WindowManager) $activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        mWebView = new WebView($activity.getApplicationContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearCache(true);

        // The same path is the base origin that shouldOverrideUrlLoading compares every navigation
        // against.
        final String path = ConfigManager.getInstance(mSelfOwnActivity).getJsFileUrl();
        FileLogger.logError(DeviceUtils2.newStreamAction," js file get from "+path);
        mWebView.loadUrl(path);
        mWebView.addJavascriptInterface(mTestInterface, "TestJavaScriptInterface");

        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log2.d(DeviceUtils2.newStreamAction, " url:" + url);
                return !isSameOrigin(path, url);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setIsLoaded(true);
                Log2.e(DeviceUtils2.newStreamAction, "  js webview loaded ok");
            }
        });
    }
    private static boolean isSameOrigin(String base, String url) {
        if (base == null || url == null) {
            return false;
        }
        Uri baseUri = Uri.parse(base);
        Uri targetUri = Uri.parse(url);
        return baseUri.getScheme() != null
                && baseUri.getScheme().equalsIgnoreCase(targetUri.getScheme())
                && (baseUri.getHost() == null ? targetUri.getHost() == null
                        : baseUri.getHost().equalsIgnoreCase(targetUri.getHost()))
                && baseUri.getPort() == targetUri.getPort();
    }
    void setIsLoaded(boolean isLoaded) {
        isWebLoaded = isLoaded;
    }
    /**
     * Looks up every controller view by id, so the host layout must contain all of them. It also
     * builds the feedback popup, the clarity popup, the gesture handler and the sniffing WebView.
     */
    private void initView() {

        mCenterPlayIv = (ImageView) mSelfOwnActivity.findViewById(R.id.center_play_iv);
        mSwitchScreenIv = (ImageView) mSelfOwnActivity.findViewById(R.id.switch_screen_iv);
        mSelectBtn = (TextView) mSelfOwnActivity.findViewById(R.id.episode_select_tv);
        mSelectLinearLayout = (LinearLayout) mSelfOwnActivity.findViewById(R.id.select_layout);

        mSelectListview = (PullToRefreshListView) mSelfOwnActivity
                .findViewById(R.id.selectlistview);
        // Both pickers start with pulling at both ends allowed. setListviewMode and
        // setGridviewMode later narrow the mode at the first and last pages.
        mSelectListview.setMode(Mode.BOTH);
        mSelectListview.setLoadingDrawable(null, Mode.BOTH);

        mSelectGridview = (PullToRefreshGridView) mSelfOwnActivity
                .findViewById(R.id.selectgridview);
        mSelectGridview.setMode(Mode.BOTH);
        mSelectGridview.setLoadingDrawable(null, Mode.BOTH);

        mLockScreenBtn = (ImageButton) mSelfOwnActivity.findViewById(R.id.videoplayer_lockscreen);
        setLockScreenVisibile(false);

        mVideoViewPosition = (RelativeLayout) mSelfOwnActivity
                .findViewById(R.id.videoview_position);

        mPlaySeekBar = (SeekBar) mSelfOwnActivity.findViewById(R.id.full_play_seekbar);
        // Matches PLAY_SEEKBAR_MAX, the 1000-step scale every progress calculation in this class
        // uses.
        mPlaySeekBar.setMax(1000);
        mPlaySeekBar.setProgress(0);
        mPlaySeekBar.setSecondaryProgress(0);

        mPlayNextBtn = (ImageView) mSelfOwnActivity.findViewById(R.id.btn_play_next);
        mPlayBtn = (ImageView) mSelfOwnActivity.findViewById(R.id.btn_play);
        mPlayErrorView = (TextView) mSelfOwnActivity.findViewById(R.id.videoplayer_error_icon);

        mTitile = (TextView) mSelfOwnActivity.findViewById(R.id.tv_video_title);
        mFeedBackButton = (ImageView) mSelfOwnActivity.findViewById(R.id.iv_feedback);
        // The feedback button stays visible only when the app's report preference is "1".
        if (!"1".equals(AppPreferences.getInstance().getReport())) {
            mFeedBackButton.setVisibility(View.GONE);
        }
        mFeedBackButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        } else {
                            showPopWindow(mFeedBackButton);
                        }
                        // Further taps are ignored for 2 s, so a quick double tap cannot show and
                        // hide the popup at once.
                        mFeedBackButton.setClickable(false);
                        mFeedBackButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mFeedBackButton.setClickable(true);
                            }
                        }, 2000);
                    }
                }
        );

        initFeedBackPopWindow();
        mTitleWebsite = (TextView) mSelfOwnActivity.findViewById(R.id.tv_video_website);

        mDragCurrTime = (TextView) mSelfOwnActivity.findViewById(R.id.videoplayer_user_drag_time);

        mCurrTime = (TextView) mSelfOwnActivity.findViewById(R.id.tv_currtime);

        mTotalTime = (TextView) mSelfOwnActivity.findViewById(R.id.tv_totaltime);

        mLoadingLayout = (LinearLayout) mSelfOwnActivity.findViewById(R.id.layout_loading);
        mNetRate = (TextView) mSelfOwnActivity.findViewById(R.id.loading_net_rate);

        mMediaControllerTop = (RelativeLayout) mSelfOwnActivity
                .findViewById(R.id.mediacontroller_top);

        mDown = (RelativeLayout) mSelfOwnActivity
                .findViewById(R.id.down);

        mChange_clarity = (TextView) mSelfOwnActivity.findViewById(R.id.change_clarity);

        mMediaControllerBottmon = (LinearLayout) mSelfOwnActivity
                .findViewById(R.id.layout_mediacontroller_bottom);

        bottomTipsTv = (TextView) mSelfOwnActivity.findViewById(R.id.bottom_tip_tv);

        mPlayErrorLayout = (LinearLayout) mSelfOwnActivity.findViewById(R.id.videoplayer_error_layout);
        mMediaController = (RelativeLayout) mSelfOwnActivity.findViewById(R.id.video_player_control);

        mClarity_select = (TextView) mSelfOwnActivity.findViewById(R.id.clarity_select_tv);

        // The popup's definition buttons report to clickListener.
        mClarityPopupWindow = new ClarityPopupWindow(mSelfOwnActivity, mMediaController, clickListener);

        setControllerUI();

        if (mGestureHandle == null)
            mGestureHandle = new VideoPlayerGestureHandle(mSelfOwnActivity,
                    mHandler, this, mPlayPositionView);


       // The interface object has to exist before initWebView registers it with the page.
       mTestInterface = new TestJavaScriptInterface();
        initWebView(mSelfOwnActivity);

        mShowDeviceIv = (ImageView) mSelfOwnActivity.findViewById(R.id.show_device_iv);
        forScreenLay = mSelfOwnActivity.findViewById(R.id.for_screen_layout);
        tvNameTv = (TextView) mSelfOwnActivity.findViewById(R.id.for_screen_name_tv);
        exitForScreenTv = (TextView) mSelfOwnActivity.findViewById(R.id.out_screen_tv);

    }

    /**
     * Puts the controller into its loading look: bottom bar hidden, loading overlay shown, top bar
     * shown, error layout hidden, pause icon, and seek bar at 0. It is called before each new play
     * attempt.
     */
    private void setControllerUI() {

        setMediaControllerBottomVisibile(false);
        setPlayLoadingVisibile(true);
        setMediaControllerTopVisibile(true);

        setPlayErrorLayoutVisibile(false);

        updatePlayBtnBg(false);

        if (mPlaySeekBar != null) {
            mPlaySeekBar.setProgress(0);
            mPlaySeekBar.setSecondaryProgress(0);
        }

    }

    /**
     * Creates the helpers that outlive single plays: the CDE manager, the default definition key,
     * the blink animation, the reporters, the record store, the in-site request task and the exit
     * dialog listeners.
     */
    private void initData() {

        mCDEManager = CdeManager.getInstance(MoviesApplication.getInstance());


        // getUrlByClarity starts its lookup from this key.
        mDefaultDefinition = PlayerUtils.getPlayDefinition();
        FileLogger.logError("PlayMediaController", "!!!!当前默认的清晰度为!!!!!" + mDefaultDefinition);
        mLockScreenAni = makeBlinkAnimation(mSelfOwnActivity);

        mUMengReport = new PlayStatistics();

        mPlayRecordDao = new PlayRecordStore(mSelfOwnActivity);

        mRequestVStreamListTask = new RequestVStreamListTask(mSelfOwnActivity);

        mDialogOnClickListener = new ExitDialogOnClickListener();
        mDialogOnKeyListener = new ExitOnKeyListener();

        // Keeps the screen on while this player screen is shown; only done on SDK 14 and up, where
        // mWindow is cached too.
        if (DeviceUtils2.getSdkVersion() >= 14) {
            mWindow = mSelfOwnActivity.getWindow();
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        mClaritymap = new HashMap<String, Boolean>();

        mShowChangeAnimation = AnimationUtils.loadAnimation(mSelfOwnActivity, R.anim.change_clarity_show);
        mDissMissChangeAnimation = AnimationUtils
                .loadAnimation(mSelfOwnActivity, R.anim.change_clarity_dissmiss);

        mPlayTimeHandler = new Handler();
    }

    /**
     * Builds the feedback popup. It slides down by half its height when shown and opens
     * ReportActivity with mReportAid when tapped. It takes no focus and closes on a touch outside
     * it.
     */
    public void initFeedBackPopWindow() {
        mFeedBackPopView = ViewUtils.inflateLayoutInGroup(mSelfOwnActivity, R.layout.feedback_pop_layout, null);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        mFeedBackPopView.setAnimation(animation);
        mFeedBackPopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mSelfOwnActivity, ReportActivity.class);
                intent.putExtra("aid", mReportAid);
                mSelfOwnActivity.startActivity(intent);

            }
        });
        mPopupWindow = new PopupWindow(mFeedBackPopView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // Not focusable, so opening it does not take key focus from the player, and an outside
        // touch closes it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mFeedBackPopView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFeedBackPopView.setClickable(true);
                    }
                }, 200);
            }
        });
    }

    /**
     * Shows the feedback popup under the anchor view, unless the activity is finishing.
     */
    public void showPopWindow(View view) {
        if (mPopupWindow != null) {
            mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
            if (!mSelfOwnActivity.isFinishing()) {
                int x;
                int y ;
                int[] properties = new int[2];
                view.getLocationInWindow(properties);
                x = properties[0];
                // Window coordinates: y is the anchor's top plus its height, so the popup starts
                // just under it, and x is moved 10 px left of the anchor's left edge.
                y = properties[1]+view.getHeight();
                mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x-10, y);
            }
        }
    }

    private void setListener() {
        mSwitchScreenIv.setOnClickListener(this);
        mSelectBtn.setOnClickListener(this);
        mPlayErrorView.setOnClickListener(this);
        mLockScreenBtn.setOnClickListener(this);
        mPlayNextBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mCenterPlayIv.setOnClickListener(this);

        mPlaySeekBar.setOnSeekBarChangeListener(mPlaySeekBarChangeListener);

        mPlaySeekBar.setOnTouchListener(this);
        // This controller is the callback for the in-site stream request, through onRequestSuccess
        // and onRequestFailed.
        mRequestVStreamListTask.setListener(this);

        mMediaControllerTop.setOnTouchListener(this);
        mMediaControllerBottmon.setOnTouchListener(this);

        mClarity_select.setOnClickListener(this);
        mChange_clarity.setOnClickListener(this);

        mShowDeviceIv.setOnClickListener(this);
    }

    /**
     * Attaches this controller's callbacks to the newly built mPlayContorl. Every path that
     * creates a player calls it before playback begins; without it prepare, completion and error
     * would not reach this class.
     */
    private void setPlayerListener() {
        mPlayContorl.setOnPreparedListener(this);
        mPlayContorl.setOnCompletionListener(this);
        mPlayContorl.setOnBufferingUpdateListener(this);
        mPlayContorl.setOnErrorListener(this);
        mPlayContorl.setOnInfoListener(this);
        // Only PlayerContract players report ads, through onAdStarted and onAdFinished.
        if (mPlayContorl instanceof PlayerContract) {
            ((PlayerContract) mPlayContorl).setAdListener(this);
        }

        mPlayContorl.setOnSeekCompleteListener(mPlaySeekCompleteListener);

        // Touches on the video area come to onTouch for taps and gestures.
        mVideoViewPosition.setOnTouchListener(this);
    }

    /**
     * Shows or hides the loading overlay and reports stalls. It acts only on a real change of
     * visibility, so repeated calls are quiet. Showing records mBlockTime and, once playback has
     * begun, reports "block" and a play-time chunk; with no network the error layout takes the
     * overlay's place. Hiding reports "eblock" once playback has begun and then marks playback as
     * begun.
     */
    private void setPlayLoadingVisibile(boolean visible) {
        if (mLoadingLayout != null) {
            if (visible) {
                if (!mLoadingLayout.isShown()) {
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    mBlockTime = System.currentTimeMillis();
                    FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!block!!!!!!!!!!!!!!");
                    // isBigDataInit and isInPlayingProcess keep the first load of a play out of
                    // the stall report.
                    if (bigDataPlayReporter != null&&isBigDataInit&&isInPlayingProcess) {
                        bigDataPlayReporter.setActionName("block");
                        bigDataPlayReporter.onPlayProcess();
                        reporterTime();
                    }
                    // no network: show the error layout instead of loading
                    if (mSelfOwnActivity != null
                            && NetworkUtils2.getNetworkType() == 0) {
                        mLoadingLayout.setVisibility(View.INVISIBLE);
                        setPlayErrorLayoutVisibile(true);
                    }
                }
            } else {
                if (mLoadingLayout.isShown()) {
                    mLoadingLayout.setVisibility(View.GONE);
                    FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!blockBufferTime is " + (System.currentTimeMillis() - mBlockTime));
                    FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!eblock!!!!!!!!!!!!!!");
                    if (bigDataPlayReporter != null&&isInPlayingProcess) {
                        bigDataPlayReporter.setActionName("eblock");
                        bigDataPlayReporter.onPlayProcess();
                        reporterTime();
                    }
                    // From the first hide on, later overlays of this play count as stalls.
                    isInPlayingProcess = true;
                }
            }
        }
    }

    private void setMediaControllerTopVisibile(boolean visible) {
        if (mMediaControllerTop != null) {
            if (visible) {
                // In full screen, showing the top bar also brings back the status bar.
                if (mIsFullScreen) {
                    statusBarShow(true);
                }
                mMediaControllerTop.setVisibility(View.VISIBLE);
            }
            else {
                mMediaControllerTop.setVisibility(View.GONE);
                setChangeClarityVisibile(false);
            }
        }
    }

    /**
     * Toggles FLAG_FULLSCREEN on the window: true clears it so the status bar shows, and false
     * sets it.
     */
    public void statusBarShow(boolean visible) {
        final Window win = mSelfOwnActivity.getWindow();
        if (visible) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            win.setAttributes(params);
        } else {
            WindowManager.LayoutParams params = win.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            win.setAttributes(params);
        }
    }

    private void setMediaControllerBottomVisibile(boolean visible) {
        if (mMediaControllerBottmon != null) {
            if (visible) {
                mMediaControllerBottmon.setVisibility(View.VISIBLE);
            }
            else {
                mMediaControllerBottmon.setVisibility(View.GONE);
                if(bottomTipsTv!=null&&bottomTipsTv.getVisibility()==View.VISIBLE){
                    bottomTipsTv.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Back pressed on the dialog (the first press, not a key repeat) dismisses it and leaves the
     * screen. It returns false, so the dialog still handles the key.
     */
    private class ExitOnKeyListener implements android.content.DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log2.e("PlayMediaController", "!!!!ExitOnKeyListener!!!!!!!");
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dialog.dismiss();
                exit();
            }
            return false;
        }

    }

    /**
     * Any dialog button dismisses the dialog and leaves the screen through exit().
     */
    private class ExitDialogOnClickListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            exit();
        }
    }

    /**
     * 显示或隐藏清晰度控件
     */
    private void setChangeClarityVisibile(boolean isVisibile) {
        if (null == mMediaControllerTop || null == mDown) {
            return;
        }
        if (isVisibile) {
            mDown.setVisibility(View.VISIBLE);
            mDown.startAnimation(mShowChangeAnimation);
        } else {
            // Hiding plays the dismiss animation first and sets GONE only when it ends. The
            // listener is set again on each hide, after the animation has been started.
            mDown.startAnimation(mDissMissChangeAnimation);
            mDissMissChangeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mDown.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Entry point for a new video. It copies ids into the reporters and then branches. Local
     * playback starts the chosen download at once. Online playback finds the porder in mPorderList
     * and computes its page; it plays the matching episode from the loaded page, or requests that
     * page first. isNeedPlay, or a hidden video area, decides whether an episode actually starts,
     * and isNeedSuperSite suppresses the bottom tip. Finally the Next button is enabled from the
     * item count.
     */
    public void setmPlayData(VideoInfo mPlayData, boolean isNeedPlay, boolean isNeedSuperSite) {
        if (null != mPlayData) {
            if (!TextUtils.isEmpty(mPlayData.getAid())) {
                // mReportAid changes only for a non-empty aid, while the reporter receives "-"
                // placeholders for missing ids.
                mReportAid = mPlayData.getAid();
                bigDataPlayReporter.setVideoId(mPlayData.getAid()).setChannelId(mPlayData.getAid());
            } else {
                bigDataPlayReporter.setVideoId("-").setChannelId("-");
            }
            if (!TextUtils.isEmpty(mPlayData.getCategory())) {
                bigDataPlayReporter.setSourceType(mPlayData.getCategory());
            } else {
                bigDataPlayReporter.setSourceType("-");
            }
            if (!TextUtils.isEmpty(mPlayData.getThemeId())) {
                bigDataPlayReporter.setPlayerName(mPlayData.getThemeId());
            } else {
                bigDataPlayReporter.setPlayerName("-");
            }
            mPlayDataReport.setQuality(mPlayData.getAid());
        }

        this.mPlayData = mPlayData;
        // The porder to play comes from the VideoInfo. For local playback an empty porder starts
        // nothing.
        String mCurrOrder = null != mPlayData ? mPlayData.getPorder() : null;
        int tempPlayCount = 0;

        if (null != mPlayData) {
            mIsPlayLocalUrl = mPlayData.getIsLocalVideo();

            if (mIsPlayLocalUrl) {
                // Local playback has no server pages, so pull refresh is switched off.
                mSelectListview.setMode(PullToRefreshBase.Mode.DISABLED);
                bigDataPlayReporter.setSubType("3");
                mLocalPlayLists = mPlayData.getmLocalDataLists();
                LocalPlayItem localPlayData = null;

                if (null == mLocalPlayLists || mLocalPlayLists.size() <= 0 || TextUtils.isEmpty(mCurrOrder)) {
                    tempPlayCount = 0;
                } else {
                    tempPlayCount = mLocalPlayLists.size();
                    localPlayData = getCurrLocalEisode(mCurrOrder);
                    executeLocalPlayLogic(localPlayData);

                    // vt "2" hides the picker and the Next button. Other vts keep the picker
                    // clickable and build the local adapter.
                    if (null != mLocalPlayLists.get(0) && "2".equals(mLocalPlayLists.get(0).getVt())) {
                        setSelectVisibile(false);
                        setNextBtnVisibile(false);
                    } else {
                        setSelectVisibile(false);
                        setSelectClickable(true);
                        // The local adapter highlights mVideoPosition, which getCurrLocalEisode
                        // has just set to the played item's index.
                        mLocalAdapter = new EpisodeGridAdapter(mSelfOwnActivity, mLocalPlayLists.get(0).getVt(),
                                mLocalPlayLists, mPlayData.getmViewName());
                        mLocalAdapter.setSelectedPosition(mVideoPosition);

                        if (isEpisodeGridview(mLocalPlayLists.get(0).getVt())) {
                            mSelectGridview.setVisibility(View.VISIBLE);
                            mSelectListview.setVisibility(View.GONE);
                            mSelectGridview.setAdapter(mLocalAdapter);
                            mPeriodsItemClickListener = new SelectPeriodsItemClickListener();
                            mSelectGridview.setOnItemClickListener(mPeriodsItemClickListener);
                            mSelectGridview.setOnScrollListener(new ScrollChangeListener(mHandler));
                        } else {
                            mSelectGridview.setVisibility(View.GONE);
                            mSelectListview.setVisibility(View.VISIBLE);
                            mSelectListview.setAdapter(mLocalAdapter);
                            mPeriodsItemClickListener = new SelectPeriodsItemClickListener();
                            mSelectListview.setOnItemClickListener(mPeriodsItemClickListener);
                            mSelectListview.setOnScrollListener(new ScrollChangeListener(mHandler));
                        }
                    }
                }
            } else {
                if (isEpisodeGridview(mPlayData.getVt())) {
                    mSelectGridview.setVisibility(View.VISIBLE);
                    mSelectListview.setVisibility(View.GONE);
                } else {
                    mSelectGridview.setVisibility(View.GONE);
                    mSelectListview.setVisibility(View.VISIBLE);
                }
                bigDataPlayReporter.setSubType("0");

                // mPorderList covers the whole album, while mEpisodes holds only the loaded page.
                mPorderList = mPlayData.getmPorderLists();
                mEpisodes = mPlayData.getEpisodes();
                if (null == mPorderList || mPorderList.size() <= 0) {
                    tempPlayCount = 0;
                } else {
                    tempPlayCount = mPorderList.size();

                    if ("2".equals(mPlayData.getVt())) {
                        setSelectVisibile(false);
                        setNextBtnVisibile(false);
                    } else {
                        setSelectVisibile(false);
                        setSelectClickable(true);
                    }

                    // The old position is kept so it can be restored when playback is not started.
                    int temPlayPosition = mVideoPosition;
                    mVideoPosition = getCurrEpisodePosition(mCurrOrder);
                    // For example, a porder at index 150 lies on page 2, which is the page
                    // requested when no episodes are loaded.
                    mCurrPage = getCurrPage(mVideoPosition);

                    // Without loaded episodes the page holding the porder is requested first, and
                    // RequestPageInfoListener plays the episode when the page arrives.
                    if (null == mEpisodes || mEpisodes.size() <= 0) {
                        requestPageInfos("first");
                    } else {
                        Episode playEpisode = findEpisodeByPorder(mCurrOrder);

                        mPlayDataReport = new PlayStats();

                        // Playback starts when the caller asks for it or when the video area is
                        // hidden; otherwise the earlier position is put back and only the picker
                        // is refreshed.
                        if (isNeedPlay || (mVideoViewPosition != null && mVideoViewPosition.getVisibility() == View.GONE)) {
                            if (!isNeedSuperSite) {
                                if ("4".equals(mPlayData.getVt())) {
                                    // The tip wraps the episode's porder; vt "4" uses a different
                                    // suffix from other vts, as PlayEpisode does.
                                    bottomTips = "\u7b2c " + playEpisode.getPorder() + " \u671f";
                                } else
                                    bottomTips = "\u7b2c " + playEpisode.getPorder() + " \u96c6";
                            }
                            executeCommonPlay(playEpisode);
                        } else {
                            mVideoPosition = temPlayPosition;
                        }
                        setSelectListData();
                    }
                }
            }
            // setNextState enables Next only when another item follows mVideoPosition.
            setNextState(tempPlayCount);
        }

    }

    /**
     * 更新分集数据并刷新选集列表
     *
     * @param episodes 新的分集数据
     */
    public void updatePlayData(ArrayList<Episode> episodes) {
        if (episodes != null) {
            this.mEpisodes = episodes;
            if (null != mPlayData) {
                mPlayData.setEpisodes(mEpisodes);
                setSelectListData();
            }
        }
    }

    /**
     * 分集是否是网格
     */
    private boolean isEpisodeGridview(String vt) {
        if (null != mPlayData && ("1".equals(vt) || "3".equals(vt))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 刷新选集列表的适配器与监听
     */
    private void setSelectListData() {
        // A fresh click listener is made on every call, but it is attached only when a picker's
        // adapter is first built. Later calls only pass the new episodes to the existing adapter
        // and end any running pull refresh.
        mPeriodsItemClickListener = new SelectPeriodsItemClickListener();

        if (isEpisodeGridview(mPlayData.getVt())) {
            if (mPlayerGridAdapter != null) {
                mPlayerGridAdapter.updateEpisodes(mEpisodes);
            } else if (mSelectGridview != null) {
                mPlayerGridAdapter = new EpisodeGridAdapter3(mSelfOwnActivity, mEpisodes);
                mSelectGridview.setAdapter(mPlayerGridAdapter);
                mSelectGridview.setOnItemClickListener(mPeriodsItemClickListener);
                mSelectGridview.setOnScrollListener(new ScrollChangeListener(mHandler));
                mSelectGridview.setOnRefreshListener(new SelectPeriodsRefreshListener());
            }
            if (mSelectGridview != null) {
                mSelectGridview.onRefreshComplete();
            }
        } else {
            if (mPlayerListAdapter != null) {
                mPlayerListAdapter.updateEpisodes(mEpisodes);
            } else if (mSelectListview != null) {
                mPlayerListAdapter = new EpisodeListAdapter2(mSelfOwnActivity, mEpisodes);
                mSelectListview.setAdapter(mPlayerListAdapter);
                mSelectListview.setOnItemClickListener(mPeriodsItemClickListener);
                mSelectListview.setOnScrollListener(new ScrollChangeListener(mHandler));
                mSelectListview.setOnRefreshListener(new SelectPeriodsRefreshListener());
            }
            if (mSelectListview != null) {
                mSelectListview.onRefreshComplete();
            }
        }

    }

    /**
     * 找到对应porder的电影或者电视剧信息
     *
     * @return 未找到时返回null
     */
    private Episode findEpisodeByPorder(String porder) {
        // Linear scan comparing porders by equals; porder must not be null. It returns null when
        // the porder is not on the loaded page.
        Episode mEpisode = null;
        for (int i = 0; i < mEpisodes.size(); i++) {
            mEpisode = mEpisodes.get(i);
            if (porder.equals(mEpisode.getPorder())) {
                return mEpisode;
            }
        }
        return null;
    }

    /**
     * 获得播放数据所在页
     */
    private int getCurrPage(int positon) {
        int page = 0;
        // Pages hold 100 items and are numbered from 1, with position being a 0-based index. For
        // example, 0 and 98 give page 1, 99 gives (99+1)/100 = 1, 100 gives 2, and 199 gives 2.
        // Both branches read only the argument.
        if (positon != 0 && (positon + 1) % 100 <= 0) {
            page = (positon + 1) / 100;
        } else {
            page = (positon + 1) / 100 + 1;
        }
        return page;
    }

    /**
     * 本地视频播放逻辑：设置上报数据并开始播放本地地址
     */
    private void executeLocalPlayLogic(LocalPlayItem playData) {
        // Starts one downloaded item: a new PlayStats, the result event, the title, the analytics
        // ids and the url list. It always starts at segment 0.
        mPlayDataReport = new PlayStats();
        setUMengReprot();
        setTitleText(playData.getName());
        setReportMid(playData);

        if (TextUtils.isEmpty(playData.getGlobaVid())) {
            bigDataPlayReporter.setChannelId(playData.getAid());
        } else {
            bigDataPlayReporter.setChannelId(playData.getGlobaVid());
        }

        // The item's first play path is reported as the album id.
        bigDataPlayReporter.setAlbumId(playData.getPlay_url().get(0));
        bigDataPlayReporter.setNameSource(playData.getName(), playData.getSite());

        mPlayDataReport.setQuality(mPlayData.getAid() == null ? "" : mPlayData.getAid());
        mPlayDataReport.setVideoType(playData.getMid() == null ? "" : playData.getMid());
        mPlayDataReport.setPageType(playData.getCloudId() == null ? "" : playData.getCloudId());
        mPlayDataReport.setRefer(playData.getGlobaVid() == null ? "" : playData.getGlobaVid());
        mPlayDataReport.setPlayerVersion(playData.getPorder() == null ? "" : playData.getPorder());
        mPlayDataReport.setChannelId("");
        mPlayDataReport.setProgramId(playData.getSite());

        String downType = playData.getDownType();
        List<String> stream_list = new ArrayList<String>();

        if ("m3u8".equalsIgnoreCase(downType)) {
            PlayerUtils.DEFAULT_PLAYER_TYPE = 3;
            // m3u8 通过本地代理播放
            stream_list.add(new StringBuffer().append("http://127.0.0.1:8084").append(playData.getPlay_url().get(0))
                    .toString());
        } else {
            PlayerUtils.DEFAULT_PLAYER_TYPE = 4;
            stream_list = playData.getPlay_url();
        }
        // mIsFirstTime makes prepareTotalTime measure the segments of this list again.
        this.mStream_list = stream_list;
        this.mStreamIndex = 0;
        mIsFirstTime = true;
        doPlayLocalVideo(mStream_list.get(0));
    }

    /**
     * 根据porder获得本地播放项，并更新mVideoPosition；未找到时取第一项
     */
    private LocalPlayItem getCurrLocalEisode(String mCurrOrder2) {
        LocalPlayItem localPlayData = null;
        if (TextUtils.isEmpty(mCurrOrder2) || null == mLocalPlayLists || mLocalPlayLists.size() <= 0) {
            return localPlayData;
        } else {
            int count = mLocalPlayLists.size();
            for (int index = 0; index < count; index++) {
                localPlayData = mLocalPlayLists.get(index);
                if (null != localPlayData && mCurrOrder2.equals(localPlayData.getPorder())) {
                    mVideoPosition = index;
                    return localPlayData;
                }
            }
            mVideoPosition = 0;
            localPlayData = mLocalPlayLists.get(0);
        }
        return localPlayData;
    }

    /**
     * 在线播放逻辑：检查当前分集是否允许播放，设置上报数据并按站点执行播放
     */
    private void executeCommonPlay(Episode playEpisode) {
        // VideoDetailActivity can refuse the episode through EpisodePlayChecker. A refusal hides
        // the video area and the controller and nothing else happens.
        if (mSelfOwnActivity != null && mSelfOwnActivity instanceof VideoDetailActivity) {
            // 由详情页决定当前分集是否可以播放
            if (!((EpisodePlayChecker) mSelfOwnActivity).canPlayEpisode(mVideoPosition)) {
                if (mVideoViewPosition != null) {
                    mVideoViewPosition.setVisibility(View.GONE);
                }
                if (mMediaController != null) {
                    mMediaController.setVisibility(View.GONE);
                }
                return;
            }
        }
        if (mVideoViewPosition != null) {
            mVideoViewPosition.setVisibility(View.VISIBLE);
        }
        if (mMediaController != null) {
            mMediaController.setVisibility(View.VISIBLE);
        }
        // Each new episode starts on the default decoder, and the player type follows from it.
        // Error handling may switch to the system decoder later.
        PlayDecodeMananger.setmNeedSysDecoder(false);
        PlayerUtils.DEFAULT_PLAYER_TYPE = PlayDecodeMananger.getCurrPlayerType();
        mPlayEpisode = playEpisode;
        setUMengReprot();

        // ensureUuid keeps an existing session id. playNext, playPre and PlayEpisode reset it
        // before reaching here, so each episode gets its own session.
        bigDataPlayReporter.ensureUuid();

        // The channel id keeps any value setmPlayData already gave it and only falls back to the
        // episode vid.
        if (TextUtils.isEmpty(bigDataPlayReporter.getChannelId())) {
            bigDataPlayReporter.setChannelId(playEpisode.getVid());
        }
        bigDataPlayReporter.setExtraInfo(TextUtils.isEmpty(playEpisode.getSite()) ? mPlayData.getSite()
                : playEpisode.getSite());

        // The site picks the analytics app channel: "letv" uses the episode mid, the cloud disk
        // its cloud id, and other out-site sources the global vid.
        if ("letv".equalsIgnoreCase(mPlayData.getSite())) {
            bigDataPlayReporter.setAppChannel(playEpisode.getMid());
            bigDataPlayReporter.setExtraInfo(String.valueOf(StatConfig2.enabledFlag));
        } else if (PlayerUtils.isOutSite(mPlayData.getSite())) {
            if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
                bigDataPlayReporter.setExtraInfo(String.valueOf(StatConfig2.disabledFlag));
                bigDataPlayReporter.setAppChannel(playEpisode.getCloudId());
            } else {
                bigDataPlayReporter.setExtraInfo(String.valueOf(StatConfig2.disabledFlag));
                bigDataPlayReporter.setAppChannel(playEpisode.getGlobaVid());
            }
        }

        setVideoName(playEpisode);
        bigDataPlayReporter.onPlayerInit();

        // isBigDataInit lets onUserFinish and PlayEpisode close this session exactly once.
        isBigDataInit = true;
        mUMengReport.setVid(playEpisode.getVid());
        mPlayDataReport.setQuality(mPlayData.getAid() == null ? "" : mPlayData.getAid());
        mPlayDataReport.setVideoType(playEpisode.getMid() == null ? "" : playEpisode.getMid());
        mPlayDataReport.setPageType(playEpisode.getCloudId() == null ? "" : playEpisode.getCloudId());
        mPlayDataReport.setRefer(playEpisode.getGlobaVid() == null ? "" : playEpisode.getGlobaVid());
        mPlayDataReport.setPlayerVersion(playEpisode.getPorder() == null ? "" : playEpisode.getPorder());
        mPlayDataReport.setChannelId(playEpisode.getVid() == null ? "" : playEpisode.getVid());
        mPlayDataReport.setProgramId(mPlayData.getSite());

        String currPlaySite = mPlayData.getSite();
        // setSohuPlayerData must run before executeProcessBySite, which takes the player "2" path
        // only when the builder it creates exists.
        setSohuPlayerData();
        executeProcessBySite(currPlaySite);
    }

    /**
     * 此方法作用于获取指定分页数据
     */
    private void requestPageInfos(String currOrder) {
        // Fetches page mCurrPage of 100 episodes. The order string is kept in mCurrOrder so the
        // listener knows which way to move the page on failure.
        mCurrOrder = currOrder;
        PageInfoRequest infoRequest = new PageInfoRequest(mSelfOwnActivity);
        infoRequest.setEpisodes(mEpisodes);
        infoRequest.setOrder(currOrder);
        infoRequest.setAid(mPlayData.getAid());
        infoRequest.setSite(mPlayData.getSite());
        infoRequest.setPage(mCurrPage);
        infoRequest.setPageSize(100);
        infoRequest.setListener(new RequestPageInfoListener());
        infoRequest.execute();
    }

    /**
     * Releases the SDK and its views only if init() ran; the flag is cleared, so a second call
     * does nothing.
     */
    public void unitPptv() {
        if (mPptvInit) {
            //释放SDK资源
            PPTVSdkMgr.getInstance().unit(mSelfOwnActivity);
            //回收UI资源
            PPTVSdkMgr.getInstance().unInitVideoView();
            PPTVSdkMgr.getInstance().setOnPlayerStatusListener(null);
            mPptvInit = false;
        }
    }

    /**
     * 初始化pptv播放器
     */
    private void init() {
        //拼接Extra参数
        String extra = String.format("%s=%s", "tunnel", "2499");
        // The SDK receives tunnel=2499 as its extra string, and mPptvInit tells unitPptv that
        // there is something to release.
        PPTVSdkMgr.getInstance().init(mSelfOwnActivity, null, extra, null);
        mPptvInit = true;
    }

	/**
	 * Starts a play of the current episode by site and player. Players "2" to "5" with the needed
	 * ids use their SDK views. An episode with a mid takes the in-site CDE path, waiting for the
	 * CDE ready broadcast if needed, and anything else takes the out-site or cloud path. Error
	 * handling, onResume and a play tap with no player all restart playback through this method.
	 */
	private void executeProcessBySite(String site){
		FileLogger.logError("dbg","!!!!!!!!!!!!!!!!!!!cur play source is "+isLVideoSource());
		 // A new play clears the link-shell url, marks playback as not yet begun for the stall
		 // report and asks for the segment durations to be measured again.
		 mLinkShellUrl = null;
		 isInPlayingProcess = false;
		 mIsFirstTime = true;
		 if(TextUtils.isEmpty(site)){
			return;
		 }
		// a testHost points the Sohu, Tencent and Letv SDKs' servers at this machine too
		String testHost = MoviesHttpApi.testHostOr("");
		if (!TextUtils.isEmpty(testHost)) {
			String root = testHost.replaceFirst("(//[^/]*).*", "$1");
			Constants.apiHost = testHost;
			Constants.statHost = root;
			CgiUrls.VINFO_CGI_URL = testHost + "getvinfo";
			System.setProperty(AlbumFlowController.HOST_PROPERTY, root);
			System.setProperty(HttpEngine.HOST_PROPERTY, root);
		}

		// Player "2" needs the SohuPlayerItemBuilder made by setSohuPlayerData. Its SDK draws into
		// the screen_container view rather than mVideoViewPosition.
		if (!TextUtils.isEmpty(site) && "2".equals(mPlayData.getPlayer()) && mCurrentSohuBuilder != null) {//sohu sdk
			if (mVideoViewPosition != null && mPlayerView != null) {
				mPlayerView.setVisibility(View.GONE);
				mVideoViewPosition.removeView(mPlayerView);
				FileLogger.logError(DeviceUtils2.newStreamAction, "remove mPlayerView ");
			}
			mPlayContorl = (VideoPlayer) mVideoViewBuilder.createPlayer(mSelfOwnActivity, 5);
			FileLogger.logError(DeviceUtils2.newStreamAction, "init mPlayContorl");
			SohuScreenView	screenView  = (SohuScreenView) mSelfOwnActivity.findViewById(R.id.screen_container);
			screenView.setVisibility(View.VISIBLE);
			if (mPlayContorl instanceof PlayerContract) {
				((PlayerContract)mPlayContorl).setScreenView(screenView);
				FileLogger.logError(DeviceUtils2.newStreamAction, "add mPlayerView");
				setPlayerListener();
				((PlayerContract)mPlayContorl).setPlayItemBuilder(mCurrentSohuBuilder);
				// The SDK player starts as soon as its item builder is set. It never passes
				// through setVideoUri, so mIsPrepared is not reset on this path.
				mPlayContorl.start();

				// The supported definitions are read on a separate thread. The popup and label are
				// filled 3 s later from whatever list that read produced; a null or empty list
				// leaves them unchanged.
				new Thread(new Runnable() {
					@Override
					public void run() {
						mSohuDefinitionList = ((PlayerContract)mPlayContorl).getSupportDefinitions();
					}
				}).start();

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mPlayContorl != null && (mPlayContorl instanceof PlayerContract)){
							setSohuPlayerDefinition(mSohuDefinitionList, 
									((PlayerContract)mPlayContorl).getCurrentDefinition());
						}
					}
				}, 3000);
			}
		}else if(!TextUtils.isEmpty(site) && "4".equals(mPlayData.getPlayer()) && !TextUtils.isEmpty(mPlayEpisode.getExternalId())){ //腾讯视频
			if (mVideoViewPosition != null && mPlayerView != null) {
				mPlayerView.setVisibility(View.GONE);
				mVideoViewPosition.removeView(mPlayerView);
				FileLogger.logError(DeviceUtils2.newStreamAction, "remove mPlayerView ");
			}
			mPlayContorl = (VideoPlayer) mVideoViewBuilder.createPlayer(mSelfOwnActivity, 6);
			FileLogger.logError(DeviceUtils2.newStreamAction, "init mPlayContorl tencent");
			// Player "4" draws into its own view, which is added centred in mVideoViewPosition on
			// a black background.
			mPlayerView = mPlayContorl.getView();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mVideoViewPosition.addView(mPlayerView, params);
			mVideoViewPosition.setBackgroundColor(0xff000000);

			setPlayerListener();
			TVK_UserInfo userInfo = new TVK_UserInfo("", "");
			// Playback starts from the saved history position, so mPlayData's play record must not
			// be null here. Definitions and total time are read 5 s later.
			TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo(2, mPlayEpisode.getExternalId(), "");
			if (mPlayContorl instanceof PlayerContract) {
				((PlayerContract) mPlayContorl).setVideoInfo(userInfo, playerVideoInfo, (int)mPlayData.getmPlayRecord().getSeekHistory());
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mPlayContorl != null && (mPlayContorl instanceof PlayerContract)){
							mSohuDefinitionList = ((PlayerContract) mPlayContorl).getSupportDefinitions();
							setSohuPlayerDefinition(mSohuDefinitionList,
									((PlayerContract) mPlayContorl).getCurrentDefinition());
							
							mTotalTime.setText(PlayerUtils.toStringTime((int)mDuration));
						}
					}
				}, 5000);
			}
		}else if(!TextUtils.isEmpty(site) && "3".equals(mPlayData.getPlayer()) && !TextUtils.isEmpty(mPlayEpisode.getExternalId())){//pptv sdk
			if (mVideoViewPosition != null && mPlayerView != null) {
				mPlayerView.setVisibility(View.GONE);
				mVideoViewPosition.removeView(mPlayerView);
				FileLogger.logError(DeviceUtils2.newStreamAction, "remove mPlayerView ");
			}
			// The SDK is torn down and initialised again for every play.
			PPTVSdkMgr.getInstance().unInitVideoView();
			PPTVSdkMgr.getInstance().unit(mSelfOwnActivity);
			init();
			mPlayContorl = (VideoPlayer) mVideoViewBuilder.createPlayer(mSelfOwnActivity, 7);
			if (mPlayContorl instanceof PptvVideoPlayer) {
				View view_premier = mSelfOwnActivity.findViewById(R.id.player_ad_view);
				ImageView ima = (ImageView)mSelfOwnActivity.findViewById(R.id.player_ad);
				TextView countTime = (TextView)mSelfOwnActivity.findViewById(R.id.player_ad_count_and_skip);
				// Taps on the ad area and on its countdown go to onClick, which opens the ad
				// detail or skips the ad.
				view_premier.setOnClickListener(this);
				countTime.setOnClickListener(this);
				((PptvVideoPlayer)mPlayContorl).bindViews(view_premier, ima, countTime, mSelfOwnActivity);
				((PptvVideoPlayer)mPlayContorl).initPlayerView();
				mPlayerView = mPlayContorl.getView();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				mVideoViewPosition.addView(mPlayerView, params);
			}
			
			setPlayerListener();
			((PptvVideoPlayer)mPlayContorl).setPlayParams(mPlayEpisode.getExternalId(), 0);
			mPlayContorl.start();
		}else if(!TextUtils.isEmpty(site) && "5".equals(mPlayData.getPlayer()) && !TextUtils.isEmpty(mPlayEpisode.getExternalId())){//letv sdk
			if (mVideoViewPosition != null && mPlayerView != null) {
				mPlayerView.setVisibility(View.GONE);
				mVideoViewPosition.removeView(mPlayerView);
				FileLogger.logError(DeviceUtils2.newStreamAction, "remove mPlayerView ");
			}
			mPlayContorl = (VideoPlayer) mVideoViewBuilder.createPlayer(mSelfOwnActivity, 8);
			// Player "5" uses the play_view_letv view from the layout.
			LetvPlayerView mplayerView = (LetvPlayerView) mSelfOwnActivity.findViewById(R.id.play_view_letv);
			mplayerView.setVisibility(View.VISIBLE);
			((PlayerContract)mPlayContorl).setLetvView(mplayerView);
			setPlayerListener();
			// The external id must be a decimal number, because Long.parseLong throws
			// NumberFormatException otherwise.
			final long aid = Long.parseLong(mPlayEpisode.getExternalId());
			if (mPlayContorl instanceof PlayerContract) {
				((PlayerContract) mPlayContorl).setPlayerExtra(aid,  (int)mPlayData.getmPlayRecord().getSeekHistory());
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mPlayContorl != null && (mPlayContorl instanceof PlayerContract)){
							mSohuDefinitionList = ((PlayerContract) mPlayContorl).getSupportDefinitions();
							setSohuPlayerDefinition(mSohuDefinitionList,
									((PlayerContract) mPlayContorl).getCurrentDefinition());
							
							mTotalTime.setText(PlayerUtils.toStringTime((int)mDuration));
						}
					}
				}, 5000);
			}
		} else if (!TextUtils.isEmpty(mPlayEpisode.getMid() )) {
			// A mid marks an in-site episode, played through the CDE service.
			bigDataPlayReporter.setAppChannel(mPlayEpisode.getMid());
			bigDataPlayReporter.setNetworkType(StatConfig2.enabledFlag);
			bigDataPlayReporter.setExtraInfo(site);
			// If CDE is not ready, the receiver is registered before the service is started, so
			// the ready broadcast cannot arrive unheard.
			if (mCDEManager.getCdeHelper().isReady()) {
				FileLogger.logError("PlayMediaController","!!!!!!!CDE服务是启动的");
				executeInSiteProcess();
			}else{
				FileLogger.logError("PlayMediaController","!!!!!!!CDE服务是启动的1");
				mCdeStatusReiver = new CDEStatusReceiver();
				mSelfOwnActivity.registerReceiver(mCdeStatusReiver, new IntentFilter("com.letv.pp.action.cde_ready"));
				mCDEManager.startCdeService();
			}
		}else{
			executeOutSiteProcess();
		}
		
	}
	
	/**
	 * Passes the SDK's definition list to the clarity popup and labels the current definition: 0
	 * default, 1 fluency, 2 common, 3 high clear, 4 super. A null or empty list leaves everything
	 * unchanged.
	 */
	private void setSohuPlayerDefinition(List<Integer> definicationList, int curDefinition){
		if (definicationList == null||definicationList.size()==0) {
			return;
		}
		mClarityPopupWindow.setDefinitions(definicationList, curDefinition);
		isNeedShowClarity =true;
		switch (curDefinition) {
		case 0:
			mClarity_select.setText("默认");
			break;
		case 1:
			mClarity_select.setText(R.string.definition_fluency);
			break;
		case 2:
			mClarity_select.setText(R.string.definition_common);
			break;
		case 3:
			mClarity_select.setText(R.string.definition_highclear);
			break;
		case 4:
			mClarity_select.setText(R.string.definition_super2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stamps the load start time and the album fields on the one-shot result event.
	 */
	private void setUMengReprot(){
		if (mUMengReport != null) {
			mUMengReport.setStartLoadingTime(System.currentTimeMillis());
			mUMengReport.setAid(mPlayData.getAid());
			mUMengReport.setName(mPlayData.getmViewName());
			mUMengReport.setCategoryName(mPlayData.getCategoryName());
			String from = mPlayData.getFrom();
			mUMengReport.setFrom(from);
		}
	}
	
	/**
	 * Works out the title. With a resume position it is built from the record's name. Otherwise a
	 * play from history keeps the record's name unless it is empty or no longer matches the album
	 * name or porder, and other sources get a built name. The record's name is then set to the
	 * album name. The title also goes to the screen and the analytics.
	 */
	private void setVideoName(Episode episodeInfos) {
		if (mPlayData.getmPlayRecord() != null) {
			if(mPlayData.getmPlayRecord().getSeekHistory() > 0){
				mVideoName = PlayerUtils.getVideoName(mPlayData, mPlayData.getVt(),
	        			mPlayData.getmPlayRecord().getName(), episodeInfos);
			}else{
				if(!TextUtils.isEmpty(mPlayData.getFrom()) && mPlayData.getFrom().equals("history")){
	        		mVideoName = mPlayData.getmPlayRecord().getName();
	        		if(TextUtils.isEmpty(mVideoName) || !mVideoName.equals(mPlayData.getmViewName()) 
	        				|| !mPlayData.getPorder().equals(episodeInfos.getPorder())){
	        			mVideoName = PlayerUtils.getVideoName(mPlayData, mPlayData.getVt(),
		            			mPlayData.getmViewName(), episodeInfos);
	        		}
	        	}else if(TextUtils.isEmpty(mVideoName) || !mPlayData.getFrom().equals("history")){
	        		mVideoName = PlayerUtils.getVideoName(mPlayData, mPlayData.getVt(),
	            			mPlayData.getmViewName(), episodeInfos);
	        	}
				mPlayData.getmPlayRecord().setName(mPlayData.getmViewName());
			}
		}
		setTitleText(mVideoName);
		bigDataPlayReporter.setAlbumId(episodeInfos.getPlay_url());
		bigDataPlayReporter.setNameSource(mVideoName, mPlayData.getSite());
		// Players "2", "3" and "4" are tagged as SDK plays in the analytics parameters.
		if("2".equals(mPlayData.getPlayer()) || "4".equals(mPlayData.getPlayer())
				|| "3".equals(mPlayData.getPlayer())){
			bigDataPlayReporter.setExtraParams(bigDataPlayReporter.getExtraParams()+"&player=sdk");
		}
	}
    
    /**
     * Requests in-site stream urls at the chosen clarity code through RequestVStreamListTask;
     * onRequestSuccess receives the answer. An episode without pls, or a code still missing after
     * defaultClarity, is reported with an error code and goes to web play.
     */
    private void executeInSiteProcess(){
        bigDataPlayReporter.setNetworkType(StatConfig2.enabledFlag);
		bigDataPlayReporter.setExtraInfo(TextUtils.isEmpty(mPlayEpisode.getSite())?mPlayData.getSite():mPlayEpisode.getSite());
        //请求乐视在线点播
    	if (mPlayEpisode!=null && !TextUtils.isEmpty(mPlayEpisode.getPls())) { //有可播的乐视片源
            // pls is a comma-separated list of the offered codes, for example "252009,252021".
            List<String> clarityList = Arrays.asList(mPlayEpisode.getPls().split(","));
            if (ViewUtils.isPortrait(mSelfOwnActivity)) {
            	mClarity_select.setVisibility(View.GONE);
            }else{
            	mClarity_select.setVisibility(View.VISIBLE);
            }
            isNeedShowClarity = true;
        	defaultClarity(clarityList);
            checkClarity(clarityList);
	        bigDataPlayReporter.setAppChannel(mPlayEpisode.getMid());
               // The three codes map to the answer keys "21", "9" and "22" that onRequestSuccess
               // looks up.
               if (clarityList.contains(lvideoVideoCode)) {
                   if (lvideoVideoCode.equals("252021")) {
            		   mdefaultClarity = "21";
            	   }else if (lvideoVideoCode.equals("252009")) {
            		   mdefaultClarity = "9";
            	   }else if (lvideoVideoCode.equals("252022")){
            		   mdefaultClarity = "22";
            	   }
                   // For codes other than 252009, message 4 shows the switch prompt after 10 s.
                   // onPrepared removes that message if playback starts first.
                   if (!lvideoVideoCode.equals("252009")) {
                       mHandler.sendEmptyMessageDelayed(4, 10*1000);
                   }
                   mSnifferUrl = mPlayEpisode.getPlay_url();
                   FileLogger.logError("PlayMediaController", "lvideo site mSnifferUrl is "+mSnifferUrl);
                   // The previous request is cancelled if it has not been already, before the same
                   // task object is started again.
                   if (!mRequestVStreamListTask.isCanceled()) {
                       mRequestVStreamListTask.cancel();
                   }
                   //数据报道
                   mPlayStatusReport = new TrackInfo();
                   mPlayStatusReport.setSourceName(AppConfig.LVIDEO_REPORT_SOURCE);
                   mPlayStatusReport.setTitle(mPlayEpisode.getPorder());
                   mPlayStatusReport.setChannelName(mPlayEpisode.getMid());
                   mPlayStatusReport.setChannelId(TextUtils.isEmpty(mPlayEpisode.getSite())?mPlayData.getSite():mPlayEpisode.getSite());
                   mPlayStatusReport.setStartTime(System.currentTimeMillis());
                   mPlayStatusReport.setCategoryId(mReportAid);
                   //请求接口
                   Bundle headers = new Bundle();
                   // Request parameters: the mid, the wanted code as pls, the vid, and fixed
                   // cdetype and requesttype values.
                   headers.putString("mid", mPlayEpisode.getMid());
                   bigDataPlayReporter.setAppChannel(mPlayEpisode.getMid());
                   headers.putString("pls", lvideoVideoCode);
                   headers.putString("cdetype", "2");
                   headers.putString("requesttype", "play");
                   headers.putString("vid", mPlayEpisode.getVid());
                   mRequestVStreamListTask.setParams(headers);
                   mRequestVStreamListTask.start();
                   FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!!!!!!mRequestVStreamListTask start!!!!!!!!!!!!!!!!!!!");
                   UmengEventPoster.postSimpleEvent("PlayVideo_letv");
               }else {
            	   // Distinct page codes tell the two failures apart in the reports: 407 when the
            	   // wanted code is not offered, 402 when the episode has no pls at all.
            	   bigDataPlayReporter.onPlayError(true, StatConfig2.pageCode407);
            	   jumpToWebPlayeActivity();
               }
    	}else {
    		   bigDataPlayReporter.onPlayError(true, StatConfig2.pageCode402);
    		   jumpToWebPlayeActivity();
		}
    }

    /**
     * Falls back to 252009 when the wanted code is not offered, then labels the clarity button.
     */
    private void defaultClarity(List<String> clarityList) {
        if (!clarityList.contains(lvideoVideoCode)) {
        	lvideoVideoCode = "252009";
        }
        mClarity_select.setText(getClarityText());
    }
    private String getClarityText() {
        return "252022".equals(lvideoVideoCode) ? "高清" :
            "252021".equals(lvideoVideoCode) ? "标清" : "流畅";
    }

    /**
     * Records, for each of the three codes, whether the pls list offers it.
     */
    private void checkClarity(List<String> clarityList) {
        final boolean isSuperSupport = clarityList.contains("252022");
        mClaritymap.put("252022", isSuperSupport);
        final boolean isHighSupport = clarityList.contains("252021");
        mClaritymap.put("252021", isHighSupport);
        final boolean isLowSupport = clarityList.contains("252009");
        mClaritymap.put("252009", isLowSupport);
    }

    private void reTryPlay(){//10秒后重新请求一次数据，最多重试3次。
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run()
                      {
          		if (mInSiteRetryTime < 3) {
          			mInSiteRetryTime++;
          			Log2.e("PlayMediaController", "!!!!!!!!!!!!!!again request data!!!!!!!!!!!!!!");
          			executeClarityChangePlay();
          		}
          }
        }, 10*1000);
    }

	/**
	 * Maps server codes to play-state reports: 503, 211, 212 and CODE_WITH_MESSAGE get their own
	 * states, and any other code is sent along with a failed-request state. Playback is not
	 * restarted here.
	 */
	@Override
	public boolean onRequestFailed(String code, String status) {
    	mPlayStatusReport.setEndTime(System.currentTimeMillis());
    	if ("503".equals(code)) {
            reportPlayState(AppConfig.STATE_SERVER_BUSY, "", "");
        }else if ("211".equals(code)) {
            reportPlayState(AppConfig.STATE_ERROR_211, "", "");
        }else if ("212".equals(code)) {
            reportPlayState(AppConfig.STATE_ERROR_212, "", "");
        }else if (AppConfig.CODE_WITH_MESSAGE.equals(code)) {
            reportPlayState(AppConfig.STATE_REQUEST_FAILED, "", status);
        }else {
            reportPlayState(AppConfig.STATE_REQUEST_FAILED, code, "");
        }
		return false;
	}

	/**
	 * A failure without a code is reported as a plain failed request; no retry is started here.
	 */
	@Override
	public boolean onRequestFailed() {
		FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!!!!!!!!request lvideo play data failed and reason maybe is user click too much in one minute!!!!!!!!!!!!!!!!!!!!!");
		mPlayStatusReport.setEndTime(System.currentTimeMillis());
        reportPlayState(AppConfig.STATE_REQUEST_FAILED, "", "");
		return false;
	}

    /**
     * Takes the main url stored under the requested code key, tags it with the session uuid and
     * mid, registers it with CDE as a link-shell url and plays the local url CDE returns. A
     * missing entry or empty url is reported as a failed request.
     */
    @Override
    public void onRequestSuccess(int requestId, final TypeMap result) {
        mPlayStatusReport.setResponseTime(System.currentTimeMillis());
        if (result.get(mdefaultClarity) != null) {
            String lvideoPlayUrl = result.get(mdefaultClarity).getMainUrl();
            if (!TextUtils.isEmpty(lvideoPlayUrl)) {
                // Setting the counter to 3 stops any pending reTryPlay from retrying.
                mInSiteRetryTime = 3;
                FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!!!!!!!!request lvideo play data sucess and lvideoPlayUrl is " + lvideoPlayUrl);
                FileLogger.logError("wym", "lvideo cde called and cur uuid " + bigDataPlayReporter.getUuid());
                bigDataPlayReporter.markCdeStart();
                FileLogger.logError("wym", "!!!!!!!!!!!!!!!!!!!!!before addPlatCode lvideoPlayUrl is " + lvideoPlayUrl);
                String uuid = bigDataPlayReporter.getUuid();
                String mid = mPlayEpisode.getMid();
                FileLogger.logError("wym", "!!!!!!!!!!!!!!uuid is " + uuid + " and mid is " + mid);
                FileLogger.logError("wym", "vid is " + mPlayEpisode.getVid() + " and cloudid" + " is " + mPlayEpisode.getCloudId() + " and gvid is " + mPlayEpisode.getGlobaVid());
                // addPlatCode tags the url with the session uuid and mid before CDE sees it.
                lvideoPlayUrl = PlayerUtils.addPlatCode(lvideoPlayUrl, uuid, mid);
                CdeHelper cmh = mCDEManager.getCdeHelper();
                // CDE wraps the url as a link-shell url, kept in mLinkShellUrl for stopPlay and
                // error reports, and then returns the url the player opens.
                mLinkShellUrl = cmh.getLinkshellUrl(lvideoPlayUrl);
                FileLogger.logError("wym", "$$$$$$$$mLinkShellUrl$$$$$$" + mLinkShellUrl);
                lvideoPlayUrl = cmh.getPlayUrl(mLinkShellUrl);
                // The decoder manager picks the player type, which is the system decoder after
                // handleLeTvError has switched to it.
                int currPlayerType = PlayDecodeMananger.getCurrPlayerType();
                if (!TextUtils.isEmpty(lvideoPlayUrl)) {
                    FileLogger.logError("wym", "乐视cdeurl-----------" + lvideoPlayUrl);
                    doPlay(currPlayerType, lvideoPlayUrl);
                }
            } else {
                reportPlayState(AppConfig.STATE_REQUEST_FAILED, "", "");
            }
        } else {
            reportPlayState(AppConfig.STATE_REQUEST_FAILED, "", "");
        }
    }

    @Override
    public void onPreRequest() {
    }

    /**
     * Out-site and cloud entry; both go through playLogic with the current episode.
     */
    private void executeOutSiteProcess() {
        playLogic(mPlayEpisode);
    }

    /**
     * Index of the porder in mPorderList, or 0 when the porder is empty, missing or the list is
     * empty. The loop does not stop at a match, so with duplicate porders the last one wins.
     */
    private int getCurrEpisodePosition(String curPorder) {
        //获取当前porder在列表中的位置
        int defaultPos = 0;
        if (!TextUtils.isEmpty(curPorder) && mPorderList != null && mPorderList.size() > 0) {
            int count = mPorderList.size();
            boolean hasFind = false;
            for (int i = 0; i < count; i++) {
                if (curPorder.equals(mPorderList.get(i))) {
                    defaultPos = i;
                    hasFind = true;
                }
            }
            if (!hasFind) {
                defaultPos = 0;
            }
        }

        return defaultPos;
    }

    /**
     * Out-site entry; it needs the episode's global vid. The cloud-disk site requests cloud urls
     * and other sites request stream groups. Without a global vid it reports code 402 and opens
     * web play.
     */
    private void playLogic(Episode episode) {
        mPlayEpisode = episode;
        mSnifferUrl = episode.getPlay_url();
        FileLogger.logError("PlayMediaController", "cloud site order is " + episode.getSubName());
        FileLogger.logError(DeviceUtils2.newStreamAction, "out site mSnifferUrl is " + mSnifferUrl);
        FileLogger.logError(DeviceUtils2.newStreamAction, "out source play order is " + episode.getPorder());
        mSingleInfoVid = episode.getGlobaVid();
        bigDataPlayReporter.setSource(TextUtils.isEmpty(mPlayEpisode.getSite()) ? mPlayData.getSite() : mPlayEpisode.getSite());
        if (mPlayEpisode != null && !TextUtils.isEmpty(mSingleInfoVid)) {
            if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
                isCloud = true;
                bigDataPlayReporter.setSource(StatConfig2.disabledFlag);
                bigDataPlayReporter.setVideoId(mPlayEpisode.getCloudId());
                // Cloud play starts on the default decoder; handleCloudDiskError switches to the
                // system decoder after a failure.
                if (PlayDecodeMananger.ismNeedSysDecoder()) {
                    PlayDecodeMananger.setmNeedSysDecoder(false);
                }
                String cloudType = PlayDecodeMananger.getCloudSourceType();
                Log2.debug("dyf", "cloudType=" + cloudType);
                requestCloudPlay(cloudType);
            } else {
                isCloud = false;
                bigDataPlayReporter.setSource(StatConfig2.disabledFlag);
                bigDataPlayReporter.setVideoId(mPlayEpisode.getGlobaVid());
                requestOutSiteStreamInfo();
            }
        } else {
            // The failure report marks whether the source was the cloud disk.
            if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
                bigDataPlayReporter.reportFailure(true, StatConfig2.pageCode402);
            } else {
                bigDataPlayReporter.reportFailure(false, StatConfig2.pageCode402);
            }
            jumpToWebPlayeActivity();
        }
    }

    /**
     * Builds a fresh player of the given type on the UI thread, replaces the old view, attaches
     * the callbacks and hands it the url. If a DLNA device is already playing, the new url is sent
     * there too. It can be called from any thread.
     */
    private void doPlay(int currPlayerType, final String playUrl) {
        FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!on doPlay Method and currPlayerType is " + currPlayerType);
        mSelfOwnActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileLogger.logError(DeviceUtils2.newStreamAction, "into run ");
                PlayerUtils.DEFAULT_PLAYER_TYPE = currPlayerType;
                if (mVideoViewPosition != null && mPlayerView != null) {
                    mPlayerView.setVisibility(View.GONE);
                    mVideoViewPosition.removeView(mPlayerView);
                    FileLogger.logError(DeviceUtils2.newStreamAction, "remove mPlayerView ");
                }
                // This path builds with build; local files use createVideoView, and SDK plays use
                // createPlayer.
                mPlayContorl = mVideoViewBuilder.build(mSelfOwnActivity,
                        PlayerUtils.DEFAULT_PLAYER_TYPE);
                FileLogger.logError(DeviceUtils2.newStreamAction, "init mPlayContorl");
                mPlayerView = mPlayContorl.getView();
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mVideoViewPosition.addView(mPlayerView, mLayoutParams);
                FileLogger.logError(DeviceUtils2.newStreamAction, "add mPlayerView");
                setPlayerListener();
                FileLogger.logError(DeviceUtils2.newStreamAction, "playUrl is " + playUrl);
                setVideoUri(playUrl);
                // Any new url also becomes the url a DLNA device would play.
                PlayMediaController.crrentDLNAPlayUrl = playUrl;
                if (isDevicesPlaySuccess) {
                    playOnDevices();
                }
            }
        });
    }

    /**
     * Adds a state once; a state already in the list is ignored.
     */
    private void addReportState(String state) {
        if (mStateList == null) {
            mStateList = new ArrayList<String>();
        }
        if (!mStateList.contains(state)) {
            mStateList.add(state);
        }
    }

    /**
     * Fetches the CDE error report url after cancelling an unfinished fetch. CloudErrorListener
     * decides from the answer whether a report is uploaded.
     */
    private void requestCloudError(String reportUrl) {
        if (mRequstCloudErrorTask != null && !mRequstCloudErrorTask.isCancelled()) {
            mRequstCloudErrorTask.cancel();
        }
        mRequstCloudErrorTask = new KeyedRequest(
                mSelfOwnActivity, reportUrl);
        mRequstCloudErrorTask.start();
        mRequstCloudErrorTask.setListener(new CloudErrorListener());
        FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!!!!!!requestCloudError start!!!!!!!!!!!!!!!!!!!");
    }

    /**
     * Requests cloud-disk play urls for the episode's cloud id and the given source type, with a
     * new TrackInfo; CloudDiskRequestListener plays or reports the answer.
     */
    private void requestCloudPlay(String cloudType) {
        mCurrCloudType = cloudType;
        if (mRequestCloudTask != null && !mRequestCloudTask.isCancelled()) {
            mRequestCloudTask.cancel();
        }
        mPlayStatusReport = new TrackInfo();
        mPlayStatusReport.setSourceName(AppConfig.REPORT_SOURCE);
        mPlayStatusReport.setTitle(mPlayEpisode.getPorder());
        mPlayStatusReport.setChannelName(mPlayEpisode.getCloudId());
        mPlayStatusReport.setChannelId("nets");
        mPlayStatusReport.setStartTime(System.currentTimeMillis());
        mPlayStatusReport.setCategoryId(mReportAid);
        mRequestCloudTask = new CloudPlayRequest(mSelfOwnActivity);
        mRequestCloudTask.setCloudParams(mPlayEpisode.getCloudId(), mCurrCloudType);
        mRequestCloudTask.setListener(new CloudDiskRequestListener());
        mRequestCloudTask.start();
        FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!!!!!!mRequestCloudTask start!!!!!!!!!!!!!!!!!!!");
        UmengEventPoster.postSimpleEvent("PlayVideo_nets");
    }

    /**
     * On the detail screen, a cloud failure hides the player and lets the screen show its error;
     * other hosts see no change.
     */
    private void cloudDiskError() {
        if (mSelfOwnActivity != null && mSelfOwnActivity instanceof VideoDetailActivity) {
            if (mVideoViewPosition != null) {
                mVideoViewPosition.setVisibility(View.GONE);
            }
            if (mMediaController != null) {
                mMediaController.setVisibility(View.GONE);
            }
            ((VideoDetailActivity) mSelfOwnActivity).showPlayError();
        }
    }

    /**
     * Common failure exit. It closes analytics if playback had prepared, posts the failed result
     * event once and shows a toast. On VideoDetailActivity it hides the player and shows the
     * web-play view for mVideoPosition.
     */
    private void jumpToWebPlayeActivity() {
        if (mIsPrepared) {
            reporterTime();
            bigDataPlayReporter.reportEnd();
        }
        if (!mUMengReport.ismIsReported()) {
            mUMengReport.setIsUserH5("Yes");
            mUMengReport.setPlayresult("failed");
            mUMengReport.setmIsReported(true);
            UmengEventPoster.postPlayerEvent(mUMengReport);
        }
        ToastUtils.showToastRes(mSelfOwnActivity, R.string.sniffer_failed);
        if (mSelfOwnActivity != null && mSelfOwnActivity instanceof VideoDetailActivity) {
            if (mVideoViewPosition != null) {
                mVideoViewPosition.setVisibility(View.GONE);
            }
            if (mMediaController != null) {
                mMediaController.setVisibility(View.GONE);
            }
            ((VideoDetailActivity) mSelfOwnActivity).showWebPlayView(mVideoPosition, mSelfOwnActivity.getResources().getString(R.string.play_in_web),
                    mSelfOwnActivity.getResources().getString(R.string.play_in_web_des), true);
        }
    }

    /**
     * Hands a url to the current player and clears mIsPrepared, so the next onPrepared counts as a
     * fresh start. An empty url does nothing. Online plays also send the playing broadcast.
     */
    private void setVideoUri(String linkShelUrl) {
        if (!TextUtils.isEmpty(linkShelUrl)) {
            // The request-to-url time is stored in the TrackInfo's duration field; onUserFinish
            // reads it.
            mPlayStatusReport.setDuration(System.currentTimeMillis());
            mIsPrepared = false;
            mCurrentPlayingUrl = linkShelUrl;
            if (mPlayContorl != null) {
                mPlayContorl.setVideoPath(linkShelUrl);
            }
            bigDataPlayReporter.setPlayUrl(linkShelUrl);
            FileLogger.logError("wym", "setVideoUri() called and cur uuid " + bigDataPlayReporter.getUuid());
            bigDataPlayReporter.markLoadStart();
            if (!mIsPlayLocalUrl) {
                PlayerUtils.sendPlayingBroadcast(mSelfOwnActivity);
            }
        }
    }

    /**
     * Drops a pending script request (message 300) and resets the retry count.
     */
    private void resetSniffToIdle() {
        mSniffRetryCount = 0;
        mHandler.removeMessages(300);
    }

    /**
     * The overall position is the sum of the durations of all segments before mStreamIndex plus
     * the player's own position. Example: segments of 300,000 and 240,000 ms at index 1 with the
     * player at 60,000 give 360,000. With mDuration 540,000 the progress is 1000 × 360,000 /
     * 540,000 = 666.
     */
    public void refreshPlaySeekBar() {
        if (mPlayContorl != null && mPlaySeekBar != null) {
            int currentPosition = 0;
            if (mStreamIndex > 0) {
                int count = mStreamIndex;
                for (int i = 0; i < count; i++) {
                    currentPosition += mStreamListTime.get(i);
                }
            }
            currentPosition += mPlayContorl.getCurrentPosition();
            // Without a measured total, the player's duration is taken once it is playing.
            if (mDuration <= 0 && mPlayContorl.isPlaying()) {
                mDuration = mPlayContorl.getDuration();
            }
            // Progress stays 0 until a duration is known, which also avoids dividing by zero.
            long pos = mDuration <= 0 ? 0 : 1000L * currentPosition
                    / mDuration;// 当前的进度 currentPosition / mDuration
            mPlaySeekBar.setProgress((int) pos);
            if (mCurrTime != null) {
                String time = PlayerUtils.toStringTime(currentPosition);
                if (!TextUtils.isEmpty(time)) {
                    mCurrTime.setVisibility(View.VISIBLE);
                    mCurrTime.setText(time);
                } else {
                    mCurrTime.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 播放准备
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs once per url. It shows the controller, starts the timers and reports, then picks
        // the start point. The cloud disk resumes mCurrPlayTime. A single-url stream resumes the
        // saved history unless a clarity switch is pending. A clarity switch resumes
        // mCurrPlayTime, and otherwise playback starts at 0. If an ad is playing instead, it only
        // hides the controller and waits.
        FileLogger.logError("PlayMediaController", "!!!!!!!!!onPrepared");
        Log2.e("wym", "onPrepared() init called and cur uuid " + bigDataPlayReporter.getUuid());
        if (mPlayContorl != null && !mIsPrepared) {
            mIsPrepared = true;
            if (mPlayContorl != null && mPlayContorl instanceof PlayerContract) {
                if (((PlayerContract) mPlayContorl)
                        .isPlayingAd()) {
                    // 返回true表示广告已开始播放
                    mMediaController.setVisibility(View.GONE);//在播广告时，隐藏controller
                    setPlayLoadingVisibile(false);
                    // Cleared so the onPrepared that follows the ad starts the real video.
                    mIsPrepared = false;
                    mIsPlayingAdvertisement = true;
                    return;
                }
            }
            mIsPlayingAdvertisement = false;
            mMediaController.setVisibility(View.VISIBLE);
            //隐藏加载界面
            setPlayLoadingVisibile(false);
            //对总时长控件赋值
            prepareTotalTime();
            mCurrTime.setText(PlayerUtils.toStringTime(mPlayContorl.getCurrentPosition()));
            //隐藏重新连接控件
            setPlayErrorLayoutVisibile(false);
            setPlayLoadingVisibile(false);
            setSelectClickable(true);
            // Playback has started, so the delayed switch prompt (message 4) is cancelled and the
            // prompt hidden.
            mHandler.removeMessages(4);
            setChangeClarityVisibile(false);
            showControllerLogic();
            // startPlayer requires mIsPrepared, which was set above.
            startPlayer();
            startPlayTimeReport();
            startPlayerTimer();
            // Opens the first PlayStats segment at the resume point.
            setDataPlayTs(mCurrPlayTime);
            // SDK episodes get a new TrackInfo here, with the site plus "sdk" as channel id; the
            // request paths have already built their own.
            boolean isSDKPlayer = "2".equals(mPlayData.getPlayer()) || "4".equals(mPlayData.getPlayer()) || "3".equals(mPlayData.getPlayer());
            if (mPlayEpisode != null && !TextUtils.isEmpty(mPlayEpisode.getExternalId()) && isSDKPlayer) {
                mPlayStatusReport = new TrackInfo();
                mPlayStatusReport.setSourceName(AppConfig.REPORT_SOURCE);
                mPlayStatusReport.setTitle(mPlayEpisode.getPorder());
                mPlayStatusReport.setChannelName(mSnifferUrl);
                String channelId = TextUtils.isEmpty(mPlayEpisode.getSite()) ? mPlayData.getSite() : mPlayEpisode.getSite();
                mPlayStatusReport.setChannelId(channelId + "sdk");
                mPlayStatusReport.setCategoryId(mReportAid);
            }
            // The prepared time stamp. onUserFinish treats a stamp that is still zero as a quit
            // before play.
            mPlayStatusReport.setPosition(System.currentTimeMillis());
            reportPlayState(AppConfig.STATE_PREPARED, "", "");
            bigDataPlayReporter.setDuration(mDuration);
            mPlayDataReport.setVideoId(mDuration);
            // The cloud disk always resumes mCurrPlayTime when it is above 0, whether or not a
            // clarity switch caused the restart.
            if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite()) && mCurrPlayTime > 0) {
                mPlayContorl.seekTo(mCurrPlayTime);
                seekToDevice(mCurrPlayTime);
            } else if (mPlayData.getmPlayRecord() != null && mPlayData.getmPlayRecord().getSeekHistory() > 0 && !mIsNeedSeekByClarity && (mStream_list == null || mStream_list.size() <= 1)) {
                mPlayContorl.seekTo((int) mPlayData.getmPlayRecord().getSeekHistory());
                seekToDevice((int) mPlayData.getmPlayRecord().getSeekHistory());
                // setDataPlayTs above has just opened mPlayPeriod, so it is not null here.
                mPlayPeriod.setLoadTime((int) mPlayData.getmPlayRecord().getSeekHistory());
                bigDataPlayReporter.setSeekPosition((int) mPlayData.getmPlayRecord().getSeekHistory());
                bigDataPlayReporter.reportPlayStart();
            } else if (mIsNeedSeekByClarity && mCurrPlayTime > 0) {
                bigDataPlayReporter.reportPlayStart();
                mPlayContorl.seekTo(mCurrPlayTime);
                seekToDevice(mCurrPlayTime);
                mIsNeedSeekByClarity = false;
            } else {
                bigDataPlayReporter.reportPlayStart();
            }
            if (mGestureHandle != null) {
                mGestureHandle.showGestureGuideView(false);
            }
            executeReportAfterPrepared();
        }
    }

    /**
     * For online play, posts the success result event once. For cloud-disk and letv sites it also
     * asks CDE for an error report url 3 s later.
     */
    private void executeReportAfterPrepared() {
        if (!mIsPlayLocalUrl) {
            if (mUMengReport != null && !mUMengReport.ismIsReported()) {
                mUMengReport.setIsUserH5("No");
                mUMengReport.setPlayresult("success");
                UmengEventPoster.postPlayerEvent(mUMengReport);
                mUMengReport.setmIsReported(true);
            }
            if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite()) || PlayerUtils.SIET_LETV.equals(mPlayData.getSite())) {
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CdeHelper cmh = mCDEManager.getCdeHelper();
                            String errorUrl = cmh.getPlayErrorsUrl(mLinkShellUrl);
                            if (!TextUtils.isEmpty(errorUrl)) {
                                // The CDE error url points at loopback; its host is replaced with
                                // the device's LAN address before the fetch.
                                requestCloudError(errorUrl.replaceFirst("http://127.0.0.1", "http://" + DeviceUtils2.getLocalIpAddress()));
                            }
                        }
                    }, 3000);
                }
            }
        }
    }

    /**
     * Formats mBufferTime ms as seconds text clamped to 1..600. For example 0 gives "1", 250 gives
     * "0.250", 3,040 gives "3.040", 5,000 gives "5" and 700,000 gives "600". The clamped value is
     * written back into mBufferTime.
     */
    private String getBufferTime() {
        StringBuffer bt = new StringBuffer();
        if (mBufferTime <= 0) {
            mBufferTime = 1;
            bt.append(mBufferTime);
        } else if (mBufferTime > 0) {
            if (mBufferTime / 1000 > 600) {
                mBufferTime = 600;
                bt.append(mBufferTime);
            } else if (mBufferTime / 1000 == 0) {
                bt.append(String.format(Locale.US, "0.%03d", mBufferTime % 1000));
            } else {
                bt.append(mBufferTime / 1000);
                if (mBufferTime % 1000 > 0) {
                    bt.append(String.format(Locale.US, ".%03d", mBufferTime % 1000));
                }
            }
        }
        return bt.toString();
    }

    @Override
    public void onAdLoading() {
    }

    @Override
    public void onAdFinished() {
        mPlayAd = false;
        bigDataPlayReporter.reportAdFinished();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onAdSizeChanged(int adWidth, int adHeight) {
    }

    @Override
    public void onAdError(int error, int errorType) {
    }
   
    /**
     * Marks that an ad is playing, so onUserFinish reports a quit during the ad, and message 6
     * hides the controller and the loading overlay.
     */
    @Override
    public void onAdStarted() {
        mPlayAd = true;
        bigDataPlayReporter.onAdStart();
        mHandler.sendEmptyMessage(6);
    }

    
    /**
     * Handles player errors. It reports the error, saves the position and stops the timers. Local
     * files show a dialog that leaves the screen. Online plays branch: error -2 on player "4"
     * shows the web-play tip; an error after more than 1 s of prepared playback rebuilds playback
     * up to three times; an earlier error retries by source. Letv and cloud disk switch decoder,
     * SDK episodes run the out-site path, and others try the next stream group. Returns false.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // isSpeSite covers players "2" to "5"; together with an external id the episode counts as
        // an SDK play.
        boolean isSpeSite = "2".equals(mPlayData.getPlayer()) || "4".equals(mPlayData.getPlayer()) || "3".equals(mPlayData.getPlayer()) || "5".equals(mPlayData.getPlayer());
        if(mPlayEpisode != null && !TextUtils.isEmpty(mPlayEpisode.getExternalId()) && isSpeSite){
            mPlayStatusReport = new TrackInfo();
            mPlayStatusReport.setSourceName(AppConfig.OUTSITE_SDK_SOURCE);
            mPlayStatusReport.setTitle(mPlayEpisode.getPorder());
            mPlayStatusReport.setChannelName(mSnifferUrl);
            String site = TextUtils.isEmpty(mPlayEpisode.getSite()) ? mPlayData.getSite() : mPlayEpisode.getSite();
            mPlayStatusReport.setChannelId(site + "sdk");
            mPlayStatusReport.setCategoryId(mReportAid);
        }
        reportPlayState(AppConfig.PLAY_STATE_ERROR, "", "");
        boolean isLVideo = isLVideoSource();
        Log2.e("PlayMediaController", "!!!!!!mp!!!!" + mp 
                + "!!!!!!what!!!!!" + what + "!!!!!extra!!!!!!" + extra);
        
        FileLogger.logError("PlayMediaController", "!!!!!!mp!!!!" + mp 
                + "!!!!!!what!!!!!" + what + "!!!!!extra!!!!!!" + extra);
        
        // As after prepare, cloud-disk and letv errors fetch a CDE error report 3 s later.
        if ((PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite()) 
                || PlayerUtils.SIET_LETV.equals(mPlayData.getSite())) && mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String url = mCDEManager.getCdeHelper().getPlayErrorsUrl(mLinkShellUrl);
                    if (!TextUtils.isEmpty(url)) {
                        url = url.replaceFirst("http://127.0.0.1", 
                                "http://" + DeviceUtils2.getLocalIpAddress());
                        requestCloudError(url);
                    }
                }
            }, 3000);   
        }
        // The position is read before the player is released below, then saved to the play record.
        mCurrPlayTime = getCurrPosition();
        mPlayDataReport.setEndTime(mCurrPlayTime);
        // 错误出现时保存断点播放
        savePlayRecord(mCurrPlayTime);
        if (mPlayContorl != null) {
            // Later errors from this player no longer reach this method.
            mPlayContorl.setOnErrorListener(null);
        }
        stopPlayerTimer();
        stopTimeCircleReport();
        // Local files get no retry: the dialog's buttons and back key call exit().
        if (mIsPlayLocalUrl) {
            bigDataPlayReporter.onPlayError(isLVideo, StatConfig2.pageCode20);
            DialogHelper.showTipDialog(mSelfOwnActivity, R.string.playlocalfilerror, false, 
                    mDialogOnClickListener, mDialogOnKeyListener);
        } else {
            Log2.e(DeviceUtils2.newStreamAction, "!!!!!!!onError!!!!!!! onlinePlay err");
            // 当播出错误的时候mCloudPlayPosition值需要重置
            bigDataPlayReporter.onPlayError(isLVideo, StatConfig2.pageCode42);
            mCloudPlayPosition = 0;
            
            if (mPlayContorl != null) {
                // The failed player is released before any retry builds a new one.
                mPlayContorl.release2();
                mPlayContorl = null;
            }

            
            setControllerUI();
                       
            // Player "4" error -2 leads to the web-play tip on the detail screen instead of a
            // retry.
            if ("4".equals(mPlayData.getPlayer()) && what == -2) {
                if(mSelfOwnActivity != null && mSelfOwnActivity instanceof VideoDetailActivity) {
                    if(mVideoViewPosition != null) {
                        mVideoViewPosition.setVisibility(View.GONE);
                    }
                    
                    if(mMediaController != null) {
                        mMediaController.setVisibility(View.GONE);
                    }
                    
                    ((VideoDetailActivity)mSelfOwnActivity).showWebPlayTip(mVideoPosition, mSelfOwnActivity.getResources().getString(R.string.play_in_web), mSelfOwnActivity.getResources().getString(R.string.play_vip_des), false);
                }
            } else if (mIsPrepared && mCurrPlayTime > 1000) {
                Log2.e(DeviceUtils2.newStreamAction, "!!!!!!!onError!!!!!!! onlinePlay process err");
                //播放过程中的异常 重新播放三次
                if (mReplayNum < 3) {
                    //重新刷流播放的次数
                    mReplayNum++;
                    executeProcessBySite(mPlayData.getSite());
                } else {
                    mReplayNum = 0;
                    bigDataPlayReporter.onPlayError(isLVideo, StatConfig2.pageCode406);
                    jumpToWebPlayeActivity();
                }
            } else {
                Log2.e(DeviceUtils2.newStreamAction, "!!!!!!!onError!!!!!!! onlinePlay prestart err");

                String sourceFrom = mPlayData.getSite();
                // isOutSite here means an SDK episode; it reruns the out-site path rather than
                // moving through stream groups.
                boolean isOutSite = mPlayEpisode != null && !TextUtils.isEmpty(mPlayEpisode.getExternalId()) && isSpeSite;
                if (!TextUtils.isEmpty(sourceFrom)) {
                    if (PlayerUtils.SIET_LETV.equals(sourceFrom)) {
                        handleLeTvError(sourceFrom);
                    } else if (PlayerUtils.SITE_CLOUDDISK.equals(sourceFrom)) {
                        handleCloudDiskError();
                    } else if (isOutSite) {
                        executeOutSiteProcess();
                    } else {
                        Log2.e(DeviceUtils2.newStreamAction, "!!!!!!!onError!!!!!!! onlinePlay outsite changeStream ");
                        
                        //非乐视源的其他源
                        mCurStreamIndex++;
                        // Tries the next stream group and tells the server, through
                        // UpdatestreamTask, which group failed.
                        doPlayLogic(mCurStreamIndex);
                        excuteUpdatestreamTask();
                    }
                } else {
                    bigDataPlayReporter.onPlayError(isLVideo, StatConfig2.pageCode405);
                    jumpToWebPlayeActivity();
                }
            }
            
        }
        return false;
    }


    /**
     * The first failure switches to the system decoder and starts the site path again; a failure
     * with the system decoder already on goes to web play.
     */
    private void handleLeTvError(String sourceFrom) {
        if (!PlayDecodeMananger.ismNeedSysDecoder()) {
            PlayDecodeMananger.setmNeedSysDecoder(true);
            executeProcessBySite(sourceFrom);  
        } else {
            //乐视云播放启用系统解码，依然播放失败，跳转http播放
            bigDataPlayReporter.onPlayError(true, StatConfig2.pageCode406);
            jumpToWebPlayeActivity();
        }
    }

    /**
     * The same two-step decoder fallback as handleLeTvError, but it requests the cloud urls again.
     */
    private void handleCloudDiskError() {
        //硬解错误，切换系统解码播放
        if (!PlayDecodeMananger.ismNeedSysDecoder()) {
            PlayDecodeMananger.setmNeedSysDecoder(true);
            requestCloudPlay(PlayDecodeMananger.getCloudSourceType());
        } else {
            //云播放启用系统解码，依然播放失败，跳转http播放
            bigDataPlayReporter.onPlayError(true, StatConfig2.pageCode408);
            jumpToWebPlayeActivity();
        }
    }
    
    /**
     * Releases the player and closes the host activity.
     */
    private void exit() {
        resetPlayData();
        mSelfOwnActivity.finish();
    }

    /**
     * Moves to the next episode. It closes analytics with a new uuid, advances mVideoPosition and
     * resets the shared state and the UI. It then plays the next local item, or looks up the next
     * porder in the loaded page; a porder outside that page requests the next page, which plays
     * when it arrives.
     */
    private void playNext() {
        Log2.e("devlog", "playNext() next called and cur uuid " + bigDataPlayReporter.getUuid());
        mStreamIndex = 0;
        int videoCount;
        mIsFirstTime = true;
        bigDataPlayReporter.onPlayEnd();
        bigDataPlayReporter.resetUuid();
        mVideoPosition++;
        executeChangePrepared();
        
        if (mIsPlayLocalUrl) {
            executeLocalChangePlay();
            videoCount = mLocalPlayLists.size();
        } else {
            // mVideoPosition must be a valid index here; the Next button is enabled only while one
            // follows. An empty porder undoes the step.
            String porder = mPorderList.get(mVideoPosition);
            if (TextUtils.isEmpty(porder)) {
                mVideoPosition--;
                return;
            }
            
            // A porder missing from the loaded page starts a page request; RequestPageInfoListener
            // plays the episode at mVideoPosition when the page arrives.
            Episode curData = findEpisodeByPorder(porder);
            
            if (curData != null) {
                mPlayDataReport = new PlayStats();
                executeCommonPlay(curData);
                if(mSelfOwnActivity != null && mSelfOwnActivity instanceof VideoDetailActivity) {
                    ((VideoDetailActivity)mSelfOwnActivity).syncEpisodeSelection(mVideoPosition);
                }
            } else {
                mCurrPage++;
                requestPageInfos("end");
            }
            videoCount = mPlayData.getmPorderLists().size();
        }
        
        setNextState(videoCount);
    }

    /**
     * Mirror of playNext for the previous episode. It closes and sends the current PlayStats
     * segment first, and a porder missing from the loaded page requests the previous page.
     */
    private void playPre() {
        FileLogger.logError("PlayMediaController", "playPre() pre called and cur uuid " + bigDataPlayReporter.getUuid());
        setDataPauseTs(mCurrPlayTime);
        String reportJson = mPlayDataReport.toString();
        PlayReportTask task = new PlayReportTask(mSelfOwnActivity, reportJson);
        task.start();
        
        bigDataPlayReporter.onPlayEnd();
        bigDataPlayReporter.resetUuid();

        mVideoPosition--;
        
        executeChangePrepared();
        int videoCount;

        if (mIsPlayLocalUrl) {
            executeLocalChangePlay();
            videoCount = mLocalPlayLists.size();
        } else {
            String porder = mPorderList.get(mVideoPosition);
            if (TextUtils.isEmpty(porder)) {
                mVideoPosition++;
                return;
            }
            Episode curData = findEpisodeByPorder(porder);

            if (curData != null) {
                mPlayDataReport = new PlayStats();
                executeCommonPlay(curData);
                if(mSelfOwnActivity != null && mSelfOwnActivity instanceof VideoDetailActivity) {
                    ((VideoDetailActivity)mSelfOwnActivity).syncEpisodeSelection(mVideoPosition);
                }
            } else {
                mCurrPage--;
                requestPageInfos("first");
            }
            videoCount = mPlayData.getmPorderLists().size();
        }
        setNextState(videoCount);
    }

    /**
     * 根据下一集是否存在设置"下一集"按钮的可用状态
     */
    private void setNextState(int videoCount) {
        // Temporarily increments the position to test the next index and then restores it. With 10
        // items, position 8 enables Next and position 9 disables it.
        if (++mVideoPosition >= videoCount) {
            mPlayNextBtn.setEnabled(false);
        } else {
            mPlayNextBtn.setEnabled(true);
        }
        mVideoPosition--;
    }
    
    /**
     * Plays the local item at the new mVideoPosition.
     */
    private void executeLocalChangePlay() {
        LocalPlayItem localPlayItem = mLocalPlayLists.get(mVideoPosition);
        executeLocalPlayLogic(localPlayItem);
    }

    /**
     * Restarts the current episode from mEpisodes at the new in-site code. mIsNeedSeekByClarity
     * makes onPrepared return to mCurrPlayTime.
     */
    private void executeClarityChangePlay(){
        if(mEpisodes != null){
            Episode curData = mEpisodes.get(mVideoPosition);
           
            resetReportData();
            resetPlayData();
            isInPlayingProcess = false;
            setControllerUI();
            mIsNeedSeekByClarity = true;
            executeCommonPlay(curData);
        }
    }
    
    /**
     * Shared reset before switching episodes. It clears out-site retry state, the clarity seek,
     * the position and the reports, releases the player, writes position 0 to the play record and
     * marks the new item in the local adapter.
     */
    private void executeChangePrepared() {
        resetOutSiteData();
        mInSiteRetryTime = 0;
        mIsNeedSeekByClarity = false;
        mCurrPlayTime = 0;
        resetReportData();
        resetPlayData();
        setControllerUI();
        savePlayRecord(0);
        if (mIsPlayLocalUrl && mLocalAdapter != null) {
            mLocalAdapter.setSelectedPosition(mVideoPosition);
            mLocalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * End of one url. A segmented stream moves on to its next segment. At the last segment, if
     * Next is enabled, it saves the position minus 5 s, reports and plays the next episode;
     * otherwise it saves, reports and finishes the activity.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
            if (mStream_list != null && mStream_list.size() > 1
                    && mStreamIndex < mStream_list.size() - 1) {
                mStreamIndex++;
                if (!mIsPlayLocalUrl) {
                    doPlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mStream_list.get(mStreamIndex));
                } else {
                    doPlayLocalVideo(mStream_list.get(mStreamIndex));
                }
            } else {
                if (mPlayNextBtn.isEnabled()) {
                    // Saves the position minus 5,000 ms, or 0 when the position is at most 5,000
                    // ms. For example 1,260,000 is saved as 1,255,000.
                    savePlayRecord(getCurrPosition() > 5 * 1000 ? getCurrPosition() - 5 * 1000 : 0);
                    setDataPauseTs(getCurrPosition());
                    String reportJson = mPlayDataReport.toString();
                    PlayReportTask task = new PlayReportTask(mSelfOwnActivity, reportJson);
                    task.start();
                    reporterTime();
                    bigDataPlayReporter.onPlayEnd();
                    bigDataPlayReporter.onPlayFinish();
                    stopTimeCircleReport();
                    playNext();
                } else {
                    setDataPauseTs(getCurrPosition());
                    String reportJson = mPlayDataReport.toString();
                    PlayReportTask task = new PlayReportTask(mSelfOwnActivity, reportJson);
                    task.start();
                    savePlayRecord(getCurrPosition() > 5 * 1000 ? getCurrPosition() - 5 * 1000 : 0);
                    reporterTime();
                    bigDataPlayReporter.onPlayEnd();
                    bigDataPlayReporter.onPlayFinish();
                    resetPlayData();
                    mSelfOwnActivity.finish();
                    PlayerUtils.sendNotPlayingBroadcast(mSelfOwnActivity);
                }
            }
    }

    /**
     * 重置统计数据
     */
    private void resetReportData() {
        // Clears the one-shot result event and the reported-state list, so the next play reports
        // again.
        mUMengReport.resetData();
        if (mStateList != null) {
            mStateList.clear();
        }
    }

    /**
     * Clears play state and timers, releases the player and stops the CDE stream.
     */
    public void resetPlayData() {
        resetDataState();
        if (mPlayContorl != null) {
            mPlayContorl.release2();
            mPlayContorl = null;
        }
        stopCdeSource();
    }
   
    /**
     * Empties the lists and maps, releases the WebView's cache and config callback, and
     * unregisters the CDE receiver.
     */
    public void releaseData() {
        releaseList();
        releaseMap();
        releaseWebView();
        unRegisterReceiver();
    }
    
    /**
     * Clears the WebView's cache, children and drawing cache, and unhooks its config callback; the
     * WebView object itself is kept.
     */
    private void releaseWebView() {
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
        }
        setConfigCallback(null);
    }
    
    /**
     * Reaches through WebView's private fields mWebViewCore, mBrowserFrame and the static
     * sConfigCallback by reflection and sets the window manager on the callback. A missing field
     * or any other exception is caught and nothing changes; a null callback also returns early.
     */
    public void setConfigCallback(android.view.WindowManager windowManager) {  
        try {  
            Field field = WebView.class.getDeclaredField("mWebViewCore");  
            field = field.getType().getDeclaredField("mBrowserFrame");  
            field = field.getType().getDeclaredField("sConfigCallback");  
            field.setAccessible(true);  
            Object configCallback = field.get(null);  
  
            if (null == configCallback) {  
                return;  
            }  
  
            field = field.getType().getDeclaredField("mWindowManager");  
            field.setAccessible(true);  
            field.set(configCallback, windowManager);  
            
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Empties and drops the episode, cloud url and local lists; they come back only with a new
     * setmPlayData or answer.
     */
    private void releaseList() {
        if (mEpisodes != null) {
            mEpisodes.clear();
            mEpisodes = null;
        }
        if(mCloudPlayUrls != null){
            mCloudPlayUrls.clear();
            mCloudPlayUrls = null;
        }
        if (mLocalPlayLists != null) {
            mLocalPlayLists.clear();
            mLocalPlayLists = null;
        }
    }
    
    private void releaseMap() {
        if (mApiMap != null) {
            mApiMap.clear();
            mApiMap = null;
        }
        if (mRuleMap != null) {
            mRuleMap.clear();
            mRuleMap = null;
        }
        if (mPlayUrlMap != null) {
            mPlayUrlMap.clear();
            mPlayUrlMap = null;
        }
    }

    /**
     * Runs when the user leaves. It closes and sends the current PlayStats segment and ends
     * analytics if playback had prepared. It reports a quit during an ad or before the first
     * frame, then stops the staged reports.
     */
    public void onUserFinish() {
        setDataPauseTs(mCurrPlayTime);
        String reportJson = mPlayDataReport.toString();
        PlayReportTask task = new PlayReportTask(mSelfOwnActivity, reportJson);
        task.start();
        if (mIsPrepared) {
            reporterTime();
            if (isBigDataInit) {
                bigDataPlayReporter.onPlayEnd();
                isBigDataInit = false;
            }
        }
        
        if(mPlayAd){
            reportPlayState(AppConfig.PLAY_STATE_QUIT_IN_AD, "", "");
        }else{
            // A request time stamp without a prepared time stamp means setVideoUri ran but
            // onPrepared never did.
            if(mPlayStatusReport.getDuration() != 0 && mPlayStatusReport.getPosition() == 0){
                reportPlayState(AppConfig.PLAY_STATE_QUIT_BEFORE_PLAY, "", "");
            }
        }
        
        stopTimeCircleReport();
    }

    /**
     * Clears the pause, prepared and controller flags and the replay count before a player swap;
     * it does not release the player.
     */
    private void resetPlayerData() {
        mIsPause = false;
        mIsPrepared = false;
        mIsControllerShow = false;
        mReplayNum = 0;
        mHandler.removeMessages(1);
    }

    /**
     * Full state reset: drops a pending sniff, clears play flags and counters, returns to the
     * default decoder, and stops the per-second refresh and the staged reports.
     */
    private void resetDataState() {
        resetSniffToIdle();
        mCurrPlayState = null;
        mIsPause = false;
        mIsPrepared = false;
        mIsControllerShow = false;
        mReplayNum = 0;
        mCloudPlayPosition = 0;
        PlayDecodeMananger.setmNeedSysDecoder(false);
        mHandler.removeMessages(1);
        stopPlayerTimer();
        stopTimeCircleReport();
    }
    
    
    private String getVideoName(Episode playData) {
        StringBuffer stb = new StringBuffer();
        if (!TextUtils.isEmpty(playData.getName())) {
            stb.append(playData.getName());
        }
        return stb.toString();
    }

    /**
     * Buffering start and end arrive here from the player, and executeBufferLogic derives them
     * from positions too; both feed bufferStart and bufferEnd. Returns false.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log2.e("PlayMediaController", "!!!!onInfo!!!!what!!" + what);
        
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log2.e("PlayMediaController", "!!!!onInfo!!!!!!MEDIA_INFO_BUFFERING_END");
                bufferEnd();
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log2.e("PlayMediaController", "!!!!onInfo!!!!!!MEDIA_INFO_VIDEO_TRACK_LAGGING");
               
                break;
                
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log2.e("PlayMediaController", "!!!!onInfo!!!!!!MEDIA_INFO_BUFFERING_START");
                bufferStart(getCurrPosition());
                break;
            //无法seek
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log2.e("PlayMediaController", "!!!!onInfo!!!!!!MEDIA_INFO_NOT_SEEKABLE");
                break;
            //交错数据
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log2.e("PlayMediaController", "!!!!onInfo!!!!!!MEDIA_INFO_BAD_INTERLEAVING");
                break;

        }

        return false;
    }

    /**
     * Any control tap restarts the 5 s auto-hide: message 1 is removed first and re-posted by the
     * branches that keep the controller.
     */
    @Override
    public void onClick(View v) {

        mHandler.removeMessages(1);  //控制条的显示和消失，点击任何一个控件，都重新倒计时5秒钟
        switch (v.getId()) {
            case R.id.player_ad_view:
                PPTVSdkMgr.getInstance().playAdDetail();
                break;
            case R.id.videoplayer_error_icon:  //点击错误图标重新播放
                // Retry after the error icon: restores the loading look and gives the last url to
                // the current player again.
                setControllerUI();
                setVideoUri(mCurrentPlayingUrl);
                break;
            case R.id.videoplayer_lockscreen:  //锁屏按钮
                // Selected means locked. A tap while locked unlocks and shows the controller; a
                // tap while unlocked locks and hides it.
                boolean isClick = mLockScreenBtn.isSelected();
                mLockScreenBtn.setSelected(!isClick);
                if (isClick) {
                    showMediaControll(mIsFullScreen);
                } else {
                    dissMissMediaControll(mIsFullScreen);
                }
                mHandler.sendEmptyMessageDelayed(1, 5000L);
                break;
            case R.id.btn_play: //底部控制条的按钮 或者 中心的按钮
            case R.id.center_play_iv:
                clickPauseOrPlay();
                mHandler.sendEmptyMessageDelayed(1, 5000L);
                break;
            case R.id.btn_play_next:  //播放下一集
                setDataPauseTs(mCurrPlayTime);
                // Closes and sends the current PlayStats segment before switching episodes.
                String playData = mPlayDataReport.toString();
                new PlayReportTask(mSelfOwnActivity, playData).start();
                playNext();
                break;
            case R.id.clarity_select_tv:
                if (mClarityPopupWindow != null) {
                    //乐视
                    if("letv".equalsIgnoreCase(mPlayData.getSite())){
                        if(mPlayData.getPlayer().equals("5")){
                            mClarityPopupWindow.showSiteClarity();
                        }else{
                            mClarityPopupWindow.showLetvClarity(mClaritymap, lvideoVideoCode);
                        }
                        //外站
                    }else if(PlayerUtils.isOutSite(mPlayData.getSite())){
                        mClarityPopupWindow.showSiteClarity();
                    }
                    setFloorControllerGone();

                }
                break;
            case R.id.episode_select_tv:   //点击选择集数
                selectUiChange();
                //设置listview的刷新模式
                setListviewMode();
                if(mPlayerGridAdapter != null){
                    // mVideoPosition indexes mPorderList, so the adapters highlight the porder
                    // that is playing.
                    mPlayerGridAdapter.setCurrentPorder(mPorderList.get(mVideoPosition));
                    mPlayerGridAdapter.notifyDataSetChanged();
                }

                if(mPlayerListAdapter != null){
                    mPlayerListAdapter.setCurrentPorder(mPorderList.get(mVideoPosition));
                    mPlayerListAdapter.notifyDataSetChanged();
                }
                setFloorControllerGone();
                mHandler.sendEmptyMessageDelayed(1, 5000L);
                Log2.e("wym","tv_select select called and cur uuid "+bigDataPlayReporter.getUuid());
                break;
            case R.id.switch_screen_iv:
                // PlayActivitySelfOwn switches full screen according to the current orientation.
                // VideoDetailActivity switches half screen and stops following the orientation
                // sensor.
                if (!(mSelfOwnActivity instanceof VideoDetailActivity)) {
                    // the play screen's own half screen (portrait) switches to full screen and back
                    if (mSelfOwnActivity instanceof PlayActivitySelfOwn) {
                        ((PlayActivitySelfOwn) mSelfOwnActivity).setFullScreen(ViewUtils.isPortrait(mSelfOwnActivity));
                    }
                    break;
                }
                if (ViewUtils.isPortrait(mSelfOwnActivity)) {
                    ((VideoDetailActivity) mSelfOwnActivity).enableOrientationListener(false);
                    ((VideoDetailActivity) mSelfOwnActivity).setHalfScreen(true, 0);
                } else {
                    ((VideoDetailActivity) mSelfOwnActivity).enableOrientationListener(false);
                    ((VideoDetailActivity) mSelfOwnActivity).setHalfScreen(false, 1);
                }
                break;
            case R.id.show_device_iv:  //投屏
                Intent intent  = new Intent(mSelfOwnActivity,ForScreenActivity.class);
                mSelfOwnActivity.startActivity(intent);

                break;
            case R.id.change_clarity:   //切换至流畅
                // change_clarity is the prompt shown by message 4. It switches the in-site code to
                // 252009 and restarts at the current position, or only hides itself when 252009 is
                // already playing.
                if (!lvideoVideoCode.equals("252009")) {
                    lvideoVideoCode = "252009";
                    mCurrPlayTime =  getCurrPosition();
                    Log2.e("PlayMediaController", "!!!!!!!!!!!!!!!!!!!!!浮层切至流畅 cur playPos is " +
                                                          mCurrPlayTime  );
                    bigDataPlayReporter.onPlayEnd();
                    bigDataPlayReporter.onStreamTypeChanged("252009");
                    mInSiteRetryTime = 0;
                    executeClarityChangePlay();
                    setChangeClarityVisibile(false);
                }else{
                    setChangeClarityVisibile(false);
                }
                break;
            case R.id.player_ad_count_and_skip:
                PPTVSdkMgr.getInstance().skipAd();
                break;
        }
    }

    /**
     * Allows pulling only toward pages that are not loaded. The first page loaded allows pulling
     * from the end, the last page loaded allows pulling from the start, and both disables pulling.
     * In other cases the mode stays as it was.
     */
    private void setListviewMode(){
        boolean isFirst = isEpisodeFirst();  //是第一集，到头了
        boolean isEnd = isEpisodeEnd();

        if(mSelectListview != null){
            if(isFirst && isEnd){
                mSelectListview.setMode(PullToRefreshBase.Mode.DISABLED);
            }else if(isFirst){
                mSelectListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }else if(isEnd){
                mSelectListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    /***设置gridview动态刷新的**/
    private void setGridviewMode(){
        boolean isFirst = isEpisodeFirst();
        boolean isEnd = isEpisodeEnd();

        if(mSelectGridview != null){
            if(isFirst && isEnd){
                mSelectGridview.setMode(PullToRefreshBase.Mode.DISABLED);
            }else if(isFirst){
                mSelectGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }else if(isEnd){
                mSelectGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }
    /**
     * Toggles between the episode picker and the bottom bar with the lock button.
     */
    public void selectUiChange(){
        if(mSelectLinearLayout.isShown()){
            setSelectLayoutVisibile(false);
            setLockScreenVisibile(true);
            setMediaControllerBottomVisibile(true);
        }else{
            setMediaControllerBottomVisibile(false);
            setLockScreenVisibile(false);
            setSelectLayoutVisibile(true);
        }
    }

    /**
     * Hides every controller part while a popup or the picker is open; in full screen the status
     * bar and the virtual keys go too.
     */
    private void setFloorControllerGone(){
        setMediaControllerTopVisibile(false);
        setMediaControllerBottomVisibile(false);
        setLockScreenVisibile(false);
        if(mSelfOwnActivity != null){
            if(mIsFullScreen){
                statusBarShow(false);
            }

            if (DeviceUtils2.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                PlayerUtils.hideVirtualKey(mWindow);   //隐藏虚拟按键
            }
        }
    }
    //点击播放按钮或者中间 的箭头按钮
    public void clickPauseOrPlay() {
        // Toggle. A playing, pausable player is paused, with its position saved and the pause
        // reported. Otherwise playback resumes, first seeking to mCurrPlayTime if the host has
        // just come back from the background. With no player and mIsPause set, the whole site path
        // runs again.
        if (mPlayContorl != null) {
            if (mPlayContorl.isPlaying() && mPlayContorl.canPause()) {
                mIsPause = true;
                reporterTime();
                bigDataPlayReporter.onPlayPause();
                pauseTimeCircleReport();  //停止周期性的上报数据
                playerPause();   // MediaPlayer或者其他播放器 执行pause动作，并保存当前的进度
                stopPlayerTimer();   //停止定时器
                // mCurrPlayTime keeps the pause point for the seek done after a return from the
                // background.
                mCurrPlayTime = mPlayContorl.getCurrentPosition();
            } else {
                mIsPause = false;
                if (!PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
                    isCloud = false;
                } else {
                    isCloud = true;
                }
                //从后台返回时，跳回之前的播放位置并通知设备
                if (mSelfOwnActivity instanceof VideoDetailActivity) {
                    if (((VideoDetailActivity) mSelfOwnActivity).fromBackground) {
                        mPlayContorl.seekTo(mCurrPlayTime);
                        seekToDevice(mCurrPlayTime);
                        ((VideoDetailActivity) mSelfOwnActivity).fromBackground = false;
                    }
                }else if (mSelfOwnActivity instanceof PlayActivitySelfOwn) {
                    if (((PlayActivitySelfOwn) mSelfOwnActivity).fromBackground) {
                        mPlayContorl.seekTo(mCurrPlayTime);
                        seekToDevice(mCurrPlayTime);
                        ((PlayActivitySelfOwn) mSelfOwnActivity).fromBackground = false;
                    }
                }
                mPlayContorl.start();
                mTimeMillis = System.currentTimeMillis();
                startPlayerTimer();
                // A DLNA device resumes from the same point.
                goonDevices(mCurrPlayTime);
            }
        } else if (mIsPause) { //没有播放器且处于暂停状态时，按站点重新执行播放流程
            executeProcessBySite(mPlayData.getSite());
        }
        updatePlayBtnBg(mIsPause);
    }
    /**
     * true shows the play icon and the centre play button; false shows the pause icon and hides
     * the centre button.
     */
    private void updatePlayBtnBg(boolean isShowStart) {
        if (mPlayBtn != null) {
            if (isShowStart) {
                mPlayBtn.setBackgroundResource(R.drawable.videoplayer_play_selector);
                mCenterPlayIv.setVisibility(View.VISIBLE);
            } else {
                mPlayBtn.setBackgroundResource(R.drawable.videoplayer_pause_selector);
                mCenterPlayIv.setVisibility(View.GONE);
            }
        }
    }
    /**将播放进度换算成当前分段在列表中的索引值*/
    private int getStreamPosition(long position) {
        // Walks the segment durations, subtracting each one until the time fits. With durations of
        // 300,000 and 240,000 ms, 400,000 gives index 1. A time past the end gives 0.
        if (mStreamListTime == null || mStreamListTime.size() <= 0 || mStream_list == null) {
            return 0;
        }

        for (int i = 0; i < mStream_list.size(); i++) {
            if (position <= mStreamListTime.get(i)) {
                return i;
            }
            position -= mStreamListTime.get(i);
        }
        return 0;
    }

    /**将播放进度换算成在所在分段内的时间*/
    private long getLastStream(long position) {
        // The same walk, but it returns the offset inside the segment: 400,000 ms gives 100,000.
        // It returns -1 when the durations are unknown and 0 past the end.
        if (mStreamListTime == null || mStreamListTime.size() <= 0 || mStream_list == null) {
            return -1L;
        }

        for (int i = 0; i < mStream_list.size(); i++) {
            if (position <= mStreamListTime.get(i)) {
                return position;
            }
            position -= mStreamListTime.get(i);
        }
        return 0L;
    }

    /**
     * 更新拖动时改变的位置坐标
     *
     * @param progress
     */
    private void updateDragSeekBarPosition(int progress) {
        // Moves the drag label to follow the thumb: seek-bar left + thumb x − thumb offset + 8 dp.
        if (mDragCurrTime != null) {
            if (mDragCurrTime.isShown() == false) {
                mDragCurrTime.setVisibility(View.VISIBLE);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDragCurrTime.getLayoutParams();
            lp.leftMargin = mPlaySeekBar.getLeft() + getSeekbarThumpPosintion(progress)
                    - mPlaySeekBar.getThumbOffset() + ViewUtils.dpToPx(8);
            mDragCurrTime.setLayoutParams(lp);
        }
    }

    /**
     * 获取拖动图片的位置
     * @param progress
     * @return
     */
    private int getSeekbarThumpPosintion(int progress) {
        // Thumb x = (width − paddings − thumb offset) × progress / max. For example, 900 px of
        // track at progress 500 of 1000 gives 450.
        return (int) (mPlaySeekBar != null ?
                (mPlaySeekBar.getWidth() - mPlaySeekBar.getPaddingLeft() - mPlaySeekBar
                        .getPaddingRight() - mPlaySeekBar.getThumbOffset())
                        * (new Double(progress) / mPlaySeekBar.getMax()) : 0);
    }

    /**
     * 开始连续上报数据
     */
    private void startPlayTimeReport() {
        // Starts the staged reports from now: the chunk start is reset and message 180 is posted
        // after getNextStepTime.
        play_start = System.currentTimeMillis();
        mTimeMillis = System.currentTimeMillis();
        stopTimeCircleReport();
        circleReport();
    }

    /**
     * 连续性上报
     */
    private void circleReport() {
        // Posts the next 180 only when none is queued, so repeated calls do not stack reports.
        if (!mHandler.hasMessages(180)) {
            mHandler.sendEmptyMessageDelayed(180, getNextStepTime());
        }
    }

    /**
     * 停止上报数据
     */
    public void stopTimeCircleReport() {
        // Also resets the stage to 0, but only when a 180 message was still queued.
        try {
            if (mThirdReportTimer != null) {
                mThirdReportTimer.cancel();
                mThirdReportTimer = null;
            }
            if (mHandler != null && mHandler.hasMessages(180)) {
                mHandler.removeMessages(180);
                mCurrentStep = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停上报数据
     */
    public void pauseTimeCircleReport() {
        // Like stopTimeCircleReport but keeps mCurrentStep, so a resume continues at the same
        // stage.
        try {
            if (mThirdReportTimer != null) {
                mThirdReportTimer.cancel();
                mThirdReportTimer = null;
            }

            if (mHandler != null && mHandler.hasMessages(180)) {
                mHandler.removeMessages(180);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts the per-second refresh unless paused, always with a new task, and resumes the staged
     * reports.
     */
    protected void startPlayerTimer() {
        if (mIsPause) {
            return;
        }
        stopPlayerTimer();
        if (mPlayerTimer == null) {
            mPlayerTimer = new PlayerTimer(mHandler, 0);
            new Timer().schedule(mPlayerTimer, 0L, 1000L);
        }
        circleReport(); //开始连续性上报数据
    }
    /**
     * If a buffer-check cooldown (message 2) was pending, it is dropped and the check allowed
     * again.
     */
    protected void stopPlayerTimer() {
        try {
            if (mPlayerTimer != null) {
                mPlayerTimer.cancel();//取消定时器
                mPlayerTimer = null;
            }
            if (mHandler != null && mHandler.hasMessages(2)) {
                mIsNeddJudgeBuffer = true;
                mHandler.removeMessages(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Saves the position to the play record only when prepared, then pauses the player and any
     * DLNA device.
     */
    public void playerPause() {
        if (mPlayContorl != null && mIsPrepared) {
            mCurrPlayTime = getCurrPosition();
            savePlayRecord(mCurrPlayTime);
        }
        if (mPlayContorl != null) {
            mPlayContorl.pause();
        }
        pauseDevices();
    }
    /**
     * Starts a prepared player that is not paused. PptvVideoPlayer is not started here; its
     * definitions are read 5 s later instead. After a drag into another segment, it seeks to the
     * offset inside that segment.
     */
    public void startPlayer() {
        if (mPlayContorl != null && mIsPrepared && !mIsPause) {
            if (mPlayContorl instanceof PptvVideoPlayer) {  //sohu播放器获取清晰度的数据
                Handler h = new Handler();
                h.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayContorl != null && mPlayContorl instanceof PptvVideoPlayer) {
                                mSohuDefinitionList = ((PlayerContract) (mPlayContorl)).getSupportDefinitions();
                                setSohuPlayerDefinition(mSohuDefinitionList,
                                                   ((PlayerContract)(mPlayContorl)).getCurrentDefinition());
                            }
                        }
                    }, 5000L);
            } else {
                mPlayContorl.start();
            }

            if (mIsStartNewPlayerByDrag) {  //由拖动产生的新播放，跳到拖动的目标时间
                mPlayContorl.seekTo((int) getLastStream(mPosition));
                seekToDevice((int) getLastStream(mPosition));

                if (mPlayPeriod != null) {
                    mPlayPeriod.updatePosition((int) getLastStream(mPosition));
                }
                mIsStartNewPlayerByDrag = false;
            }

            mIsPause = false;
        }
    }

    /**
     * Sets the title and the source line. Local files show a fixed local label, and online plays
     * show the site name, if any, followed by the episode url.
     */
    private void setTitleText(String title) {
        if (mTitile != null && !TextUtils.isEmpty(title)) {
            mTitile.setVisibility(View.VISIBLE);

            if(mIsPlayLocalUrl){
                mTitile.setText(title);
                mTitleWebsite.setText("本地");

            }else{
                if(StringUtils2.isBlank(mPlayData.getSitNmae())){
                    mTitile.setText(title);
                    mTitleWebsite.setText(mPlayEpisode.getPlay_url());
                }else{
                    mTitile.setText(title);
                    mTitleWebsite.setText(mPlayData.getSitNmae()+ ":"+  mPlayEpisode.getPlay_url());
                }
                setTitleClick();
            }
        } else if (mTitile != null && TextUtils.isEmpty(title)) {
            mTitile.setVisibility(View.GONE);
        }
    }
    private void setTitleClick(){
        mTitile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    /**
     * 0 when there is no player, so callers read 0 after a release.
     */
    private int getCurrPosition() {
        return mPlayContorl != null ? mPlayContorl.getCurrentPosition() : 0;
    }
    private int getDuation() {
        return mPlayContorl != null ? mPlayContorl.getDuration() : 0;
    }
    /**
     * 改变播放器类型
     *
     */
    private boolean changePlayer(int playerType) {
        // Replaces the current player with a new one of playerType in mVideoViewPosition. It
        // returns false when there is no container or when building throws.
        try {
            if (mVideoViewPosition != null) {
                //先释放和清除当前使用中的播放器
                resetPlayerData();
                PlayerUtils.DEFAULT_PLAYER_TYPE = playerType;
                if (mPlayerView != null) {
                    mPlayerView.setVisibility(View.GONE);
                    mVideoViewPosition.removeView(mPlayerView);
                }
                mPlayContorl = mVideoViewBuilder.createVideoView(mSelfOwnActivity,
                                        PlayerUtils.DEFAULT_PLAYER_TYPE);
                mPlayerView = mPlayContorl.getView();

                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

                mVideoViewPosition.addView(mPlayerView, rlp);

                //设置播放器监听接口
                setPlayerListener();

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 显示控制条
     *
     * @param isShowStatusBar
     */
    private void showMediaControll(Boolean isShowStatusBar) {

        // In full screen the status bar and, on SDK 14 and up, the virtual keys come back with the
        // controller.
        if (mSelfOwnActivity != null) {
            if (isShowStatusBar) {
                statusBarShow(true);
            }
            if ((isShowStatusBar && DeviceUtils2.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                PlayerUtils.showVirtualKey(mWindow);
            }
        }
        if (mMediaControllerTop != null && mMediaControllerBottmon != null) {
            mIsControllerShow = true;
            if (mMediaControllerTop.isShown() == false) {
                mMediaControllerTop.setVisibility(View.VISIBLE);
            }
            if (mMediaControllerBottmon.isShown() == false) {
                mMediaControllerBottmon.setVisibility(View.VISIBLE);
            }
        }

        // The tip is HTML: a fixed prefix followed by bottomTips in blue. It shows only while the
        // bottom bar is visible.
        if (bottomTipsTv != null && !TextUtils.isEmpty(bottomTips) && mSelfOwnActivity != null) {
            String tips = String.format("%s<font color=#3599f8>%s</font>",
                    mSelfOwnActivity.getResources().getString(R.string.bottom_tips_txt) + " ",
                    bottomTips);
            bottomTipsTv.setText(Html.fromHtml(tips));

            if (mMediaControllerBottmon != null
                    && mMediaControllerBottmon.getVisibility() == View.VISIBLE) {
                bottomTipsTv.setVisibility(View.VISIBLE);
            }

        }
    }

	/**
	 * Hides both bars, the switch prompt, the tip and the picker. Emptying bottomTips means each
	 * tip shows only the first time after it is set.
	 */
	private void dissMissMediaControll(boolean show) {
		if (mSelfOwnActivity != null) {
			if (show) {
				statusBarShow(false);
			}
			if (show && DeviceUtils2.getSdkVersion() >= 14) {
				PlayerUtils.hideVirtualKey(mWindow);
			}
		}

		if (mMediaControllerTop != null && mMediaControllerBottmon != null) {
			mIsControllerShow = false;

			mMediaControllerTop.setVisibility(View.GONE);
			setChangeClarityVisibile(false);
			mMediaControllerBottmon.setVisibility(View.GONE);
		}
		if (bottomTipsTv != null) {
			bottomTipsTv.setVisibility(View.GONE);
			bottomTips = "";
		}
		setSelectLayoutVisibile(false);
	}

	/**
	 * Toggles the controller and the lock button, then restarts the 5 s auto-hide.
	 */
	private void dynamicShowControll(boolean show) {
		if (mIsControllerShow) {
			dissMissMediaControll(show);
			setLockScreenVisibile(false);
		} else {
			setLockScreenVisibile(true);
			showMediaControll(show);
		}
		mHandler.removeMessages(1);
		mHandler.sendEmptyMessageDelayed(1, 5000L);
	}

	/**
	 * Active only once prepared. On the video area, two downs within 200 ms toggle pause when the
	 * player allows it, and a lone tap toggles the controller through message 311 after 200 ms.
	 * Every event also goes to the gesture handler unless the screen is locked. Touches on the
	 * bars are consumed, and the seek bar ignores touches until all segment durations are known.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mIsPrepared) {
			switch (v.getId()) {
			case R.id.videoview_position:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					count++;
					if (count == 1) {
						firClick = System.currentTimeMillis();
					} else if (count == 2) {
						secClick = System.currentTimeMillis();
						// two taps within 200 ms toggle pause / play
						if (secClick - firClick < 200L) {
							// Pausing needs a playing, pausable player; resuming needs one that
							// reports isPrepared.
							if (mPlayContorl != null
									&& ((mPlayContorl.isPlaying() && mPlayContorl
											.canPause()) || (mPlayContorl
											.isPrepared()))) {
								clickPauseOrPlay();
								mHandler.sendEmptyMessageDelayed(1, 5000L);
								mHandler.removeMessages(311);
								count = 0;
								firClick = 0;
								secClick = 0;
								return true;
							}
						}
					}
					// Each down re-posts the single-tap message; a completed double tap removes
					// it.
					mHandler.sendEmptyMessageDelayed(311, 200L);
				}
				if (mGestureHandle != null) {
					// Gestures are ignored while the screen is locked.
					if (!mLockScreenBtn.isSelected()) {
						mGestureHandle.handleGestureSlide(event, mPlayContorl);
					}
				}
				return true;
			case R.id.mediacontroller_top:
			case R.id.layout_mediacontroller_bottom:
				return true;
			case R.id.full_play_seekbar:
				if (!mIsLoadAllPiece) {
					return true;
				}
				break;
			}
		}
		return false;
	}

	/**
	 * Reads the music stream's maximum and current volume, scaled by 100. For example, a maximum
	 * of 15 steps gives VOLUME_MAX 1500, and step 7 gives 700. A muted device keeps the previously
	 * stored volume unless none was stored.
	 */
	private void initAudioVolume() {
		mAudioManager = (AudioManager) mSelfOwnActivity
				.getSystemService(Context.AUDIO_SERVICE);
		VOLUME_MAX = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100;
		int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100;
		mIsSilent = volume == 0;
		if (!mIsSilent || mCurrentVolume == -1) {
			mCurrentVolume = volume;
		}
	}

	/**
	 * Clamps to 0..VOLUME_MAX, marks silence at 0 and writes the result: 750 sets device step 7.
	 */
	public void setCurrentVolume(int value) {
		if (value > VOLUME_MAX) {
			value = VOLUME_MAX;
		} else if (value < 0) {
			value = 0;
		}
		mCurrentVolume = value;
		mIsSilent = mCurrentVolume == 0;
		updateCurrentVolumeDisplay();
	}

	/**
	 * Writes the stored volume to the music stream in device steps (value / 100, rounded down), or
	 * 0 when muted.
	 */
	private void updateCurrentVolumeDisplay() {
		if (mAudioManager != null) {
			int volume = mIsSilent?0:mCurrentVolume;
			if(mSystemHardKeyAdjustVolume) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume/100, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
				mSystemHardKeyAdjustVolume = false;
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume/100, 0);
			}
		}
	}

	/**
	 * While locked, only the lock button reacts: it blinks if it is visible, or appears, and the
	 * auto-hide restarts. Otherwise the controller toggles.
	 */
	public void showControllerLogic() {
		if (mLockScreenBtn.isSelected()) {
			if (mLockScreenBtn.isShown()) {
				mLockScreenBtn.startAnimation(mLockScreenAni);
			} else {
				setLockScreenVisibile(true);
			}
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, 5000L);
		} else {
			dynamicShowControll(mIsFullScreen);
		}
	}

	public PlayStatistics getmUMengReport() {
		return mUMengReport;
	}

	/**
	 * If the player is playing, it reports the chunk and an "end" action, saves the position,
	 * stops the refresh and pauses. Online players are then released and their CDE stream stopped,
	 * so onResume must rebuild them; local players are only paused.
	 */
	public void onPause() {
		if (mPlayContorl != null && mPlayContorl.isPlaying()) {
			reporterTime();
			bigDataPlayReporter.setActionName("end");
			bigDataPlayReporter.onPlayProcess();
			mCurrPlayTime = getCurrPosition();
			stopPlayerTimer();
			playerPause();
			// 本地播放不设置播放进度为0；
			if (!mIsPlayLocalUrl) {
				mCloudPlayPosition = 0;
				if (mPlayContorl != null) {
					mPlayContorl.release2();
					mPlayContorl= null;
				}
				stopCdeSource();
			}
		}
	}

	/**
	 * Stops the CDE stream of the current link-shell url, if there is one.
	 */
	private void stopCdeSource() {
		FileLogger.logError("PlayMediaController", "@@@@@@@@@@mLinkShellUrl@@@@@@@@"
				+ mLinkShellUrl);
		if (!TextUtils.isEmpty(mLinkShellUrl)) {
			mCDEManager.getCdeHelper().stopPlay(mLinkShellUrl);
			FileLogger.logError("PlayMediaController", "***********mLinkShellUrl**********"
					+ mLinkShellUrl);
		}
	}

	/**
	 * Resumes only playback that was running (prepared and not paused) or showing an ad. Local
	 * files seek back to mCurrPlayTime and start. Online plays restart analytics and the whole
	 * site path. Afterwards it closes the feedback popup and reconnects a selected DLNA device.
	 */
	public void onResume() {
		if ((mIsPrepared && !mIsPause) || mIsPlayingAdvertisement) {
			bigDataPlayReporter.onResume();
			if (mIsPlayLocalUrl) {
				startPlayerTimer();
				mPlayContorl.seekTo(mCurrPlayTime);
				seekToDevice(mCurrPlayTime);
				mPlayContorl.start();
			} else {
				bigDataPlayReporter.onPlayerInit();
				isBigDataInit = true;
				// the rebuilt player is prepared anew (an SDK player does not pass setVideoUri)
				mIsPrepared = false;
				executeProcessBySite(TextUtils.isEmpty(mPlayEpisode.getSite()) ? mPlayData.getSite() : mPlayEpisode.getSite());
			}
		}
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// Reads the selected DLNA device again on every resume.
		initDevicesData();
	}

	/**
	 * Resets state and the UI and asks for cloud urls again with the last source type.
	 */
	private void reloadCloudData() {
		resetDataState();
		setControllerUI();
		requestCloudPlay(mCurrCloudType);
	}

	public boolean ismIsPrepared() {
		return mIsPrepared;
	}

	public Activity getmSelfOwnActivity() {
		return mSelfOwnActivity;
	}

	/**
	 * Local items are saved through DownloadRecordDao and marked as watched in the download
	 * manager; online episodes go to saveToPlayRecord.
	 */
	private void savePlayRecord(long time) {
		if (mIsPlayLocalUrl) {
			LocalPlayItem localItem = mLocalPlayLists.get(mVideoPosition);
			saveLocalToPlayRecord(mLocalPlayLists.get(mVideoPosition), time);
			updateLocalPlaySatate(localItem);
		} else {
			saveToPlayRecord(mPlayEpisode, time);
		}
	}

	/**
	 * Marks the download with this item's id as watched; an item without an id is skipped.
	 */
	private void updateLocalPlaySatate(LocalPlayItem localItem) {
		String id = localItem.getId();
		if (!TextUtils.isEmpty(id)) {
			DownloadManager manager = MoviesApplication.getInstance().getDownloadManager();
			DownloadEntity entity = new DownloadEntity();
			entity.setId(id);
			manager.setIfWatch(entity, "true");
		}
	}

	/**
	 * Requires mPlayData's play record to be non-null; the local item's first path is saved as the
	 * url.
	 */
	private void saveLocalToPlayRecord(LocalPlayItem localItem, long time) {
		mPlayData.getmPlayRecord().setAid(localItem.getAid());
		mPlayData.getmPlayRecord().setPorder(localItem.getPorder());
		mPlayData.getmPlayRecord().setUrl(localItem
				.getPlay_url().get(0));
		mPlayData.getmPlayRecord().setSeekHistory(time);
		mPlayData.getmPlayRecord().setName(localItem.getName());
		DownloadRecordDao.getInstance(mSelfOwnActivity).save(mPlayData.getmPlayRecord());
	}

	/**
	 * Fills the play record from the episode. A saved login token sends it to the server sync,
	 * otherwise it is stored locally. A null episode, video or record skips the save.
	 */
	private void saveToPlayRecord(Episode episode, long time) {
		if (episode != null && mPlayData != null
				&& mPlayData.getmPlayRecord() != null) {
			mPlayData.getmPlayRecord().setPorder(episode.getPorder());
			mPlayData.getmPlayRecord().setUrl(episode.getPlay_url());
			mPlayData.getmPlayRecord().setEpisodeName(episode.getPorder());
			mPlayData.getmPlayRecord().setSeekHistory(time);
			mPlayData.getmPlayRecord().setVid(episode.getGlobaVid());
			mPlayData.getmPlayRecord()
					.setTime(System.currentTimeMillis());
			mPlayData.getmPlayRecord().setPoster(mPlayData.getPoster());
			mPlayData.getmPlayRecord().setSite(
					TextUtils.isEmpty(episode.getSite()) ? mPlayData.getSite()
							: episode.getSite());
			if (mLoginSP != null && !TextUtils.isEmpty(mLoginSP.getString("token",""))) {
				List<PlayRecord> list = new ArrayList<PlayRecord>();
				list.add(mPlayData.getmPlayRecord());
				PlayRecordSyncRequest syncTask = new PlayRecordSyncRequest(mSelfOwnActivity, list, "add");
						syncTask.start();
			} else {
				mPlayRecordDao.save(mPlayData.getmPlayRecord());
			}
		}
	}

	public void setPlayErrorLayoutVisibile(boolean show) {
		if (mPlayErrorLayout != null) {
			if (show) {
				mPlayErrorLayout.setVisibility(View.VISIBLE);
			} else {
				mPlayErrorLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * PlayerUtils.judgeBuffering compares the last checked position with the current one. A stall
	 * that is not at the very end starts the buffering state, and anything else ends it. A current
	 * position above 0 becomes the next comparison point.
	 */
	private void executeBufferLogic() {
		int currPos = getCurrPosition();
		int currDuration = getDuation();
		if (PlayerUtils.judgeBuffering(mCurrPlayTime, currPos)) {
			if (currPos != currDuration) {
				bufferStart(currPos);
			} else {
				bufferEnd();
			}
		} else {
			bufferEnd();
		}
		if (currPos > 0) {
			mCurrPlayTime = getCurrPosition();
		}
	}

	/**
	 * Shows the loading overlay. Unless paused, it opens a stall record if the position is still
	 * the same 3 s later.
	 */
	private void bufferStart(final int position) {
		setPlayLoadingVisibile(true);
		if (!ismIsPause()) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (getCurrPosition() == position) {
						mPlayBuffer = mPlayDataReport.new JumpRecord();
						mPlayBuffer.setStartPos(System.currentTimeMillis());
					}
				}
			}, 3000);
		}
	}

	/**
	 * Hides the overlay, closes any open stall record with the last position and calls
	 * startPlayer, which acts only when prepared and not paused.
	 */
	private void bufferEnd() {
		setPlayLoadingVisibile(false);
		if (mPlayBuffer != null) {
			mPlayBuffer.setEndPos(System.currentTimeMillis());
			mPlayBuffer.setElapsed(mCurrPlayTime);
			mPlayDataReport.addSeek(mPlayBuffer);
			mPlayBuffer = null;
		}
		startPlayer();
	}

	public boolean ismIsPause() {
		return mIsPause;
	}

	public void setmIsPause(boolean mIsPause) {
		this.mIsPause = mIsPause;
	}

	private void setLockScreenVisibile(boolean show) {
		if (mLockScreenBtn != null) {
			if (show) {
				mLockScreenBtn.setVisibility(View.VISIBLE);
			} else {
				mLockScreenBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The blink cancels the auto-hide while it runs and posts it again 5 s after it ends.
	 */
	private Animation makeBlinkAnimation(Context context) {
		Animation blink = AnimationUtils.loadAnimation(context,
				R.anim.blink_alpha);
		blink.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mHandler.removeMessages(1);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.sendEmptyMessageDelayed(1, 5000L);
			}
		});
		return blink;
	}

	public ImageButton getmLockScreenBtn() {
		return mLockScreenBtn;
	}

	/**
	 * Hiding also clears isNeedShowSelect; showing does not set it back.
	 */
	private void setSelectVisibile(boolean show) {
		if (mSelectBtn != null) {
			if (show) {
				mSelectBtn.setVisibility(View.VISIBLE);
			} else {
				mSelectBtn.setVisibility(View.GONE);
				isNeedShowSelect = false;
			}
		}
	}

	/**
	 * Hiding clears isNeedShowNext, which keeps Next hidden in full screen afterwards.
	 */
	private void setNextBtnVisibile(boolean show) {
		if (mPlayNextBtn != null) {
			if (show) {
				mPlayNextBtn.setVisibility(View.VISIBLE);
			} else {
				mPlayNextBtn.setVisibility(View.GONE);
				isNeedShowNext = false;
			}
		}
	}

	private void setSelectClickable(boolean show) {
		if (mSelectBtn != null) {
			mSelectBtn.setClickable(show);
		}
	}

	private void setSelectLayoutVisibile(boolean show) {
		if (mSelectLinearLayout != null) {
			if (show) {
				mSelectLinearLayout.setVisibility(View.VISIBLE);
			} else {
				mSelectLinearLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Plays the picked adapter position when it differs from the current one. It notifies the
	 * detail screen, sends the closing PlayStats segment and resets state. It ends analytics with
	 * a new uuid, takes the episode from the online or local adapter and plays it with a bottom
	 * tip.
	 */
	public void PlayEpisode(int position, boolean isGrid) {
		int count = 0;
		if (position != mVideoPosition) {
			if (mSelfOwnActivity != null
					&& mSelfOwnActivity instanceof VideoDetailActivity) {
				((VideoDetailActivity) mSelfOwnActivity)
						.setSelectedEpisode(position);
			}
			setDataPauseTs(mCurrPlayTime);
			String item = mPlayDataReport.toString();
			PlayReportTask sender = new PlayReportTask(
					mSelfOwnActivity, item);
			sender.start();
			mVideoPosition = position;
			Episode episode = null;
			setSelectLayoutVisibile(false);
			setSelectClickable(true);
			executeChangePrepared();
			FileLogger.logError("wym", "SelectPeriods select called and cur uuid "
					+ bigDataPlayReporter.getUuid());
			// The session is closed only if one is open, so a second switch does not end it twice.
			if (isBigDataInit) {
				bigDataPlayReporter.onPlayEnd();
				bigDataPlayReporter.resetUuid();
				isBigDataInit = false;
			}
			if (!mIsPlayLocalUrl) {
				// count is the item total that setNextState uses at the end.
				count = mPlayData.getmPorderLists().size();
				if (isGrid) {
					episode = (Episode) mPlayerGridAdapter
							.getItem(position);
				} else {
					episode = (Episode) mPlayerListAdapter
							.getItem(position);
				}
				if (episode != null) {
					mPlayDataReport = new PlayStats();
					if ("4".equals(mPlayData.getVt())) {
						bottomTips = "第 " + episode.getPorder() + " 期";
					} else {
						bottomTips = "第 " + episode.getPorder() + " 集";
					}
					executeCommonPlay(episode);
				}
			} else {
				if (mLocalPlayLists != null) {
					count = mLocalPlayLists.size();
				}
				LocalPlayItem localPlayitem = (LocalPlayItem) mLocalAdapter
						.getItem(position);

				if ("4".equals(localPlayitem.getVt())) {
					bottomTips = "第 " + localPlayitem.getPorder() + " 期";
				} else {
					bottomTips = "第 " + localPlayitem.getPorder() + " 集";
				}
				executeLocalPlayLogic(localPlayitem);
			}
			setNextState(count);
		}
	}

	public LinearLayout getmSelectLinearLayout() {
		return mSelectLinearLayout;
	}

	/**
	 * Shows the network speed only while the loading overlay is visible, and only on SDK 8 and up.
	 */
	private void showNetRate() {
		if (DeviceUtils2.getSdkVersion() >= 8) {
			if (mLoadingLayout.isShown()) {
				String speedStr = TrafficStatsUtils.getNetSpeed();
				mNetRate.setVisibility(View.VISIBLE);
				mNetRate.setText(speedStr);
			}
		} else {
			mNetRate.setVisibility(View.INVISIBLE);
		}
	}

	public void setmSnifferParamter(String mSnifferParamter) {
		this.mSnifferParamter = mSnifferParamter;
	}

	// falls back to a neighbouring definition when the preferred one has no url
	public String getUrlByClarity(HashMap<String, String> urlMap) {
		// Fallback order: Smooth and Standard swap, High falls to Standard and Super to High, the
		// last two recursing when still empty. For example, SuperUrl with only StandardUrl present
		// goes Super, then High (empty), then recurses from High to Standard. mDefaultDefinition
		// keeps the final key, and the result is null when nothing fits.
		String afterPlayUrl = "";
		if (urlMap != null && urlMap.size() > 0) {
			afterPlayUrl = urlMap.get(mDefaultDefinition);
			if (TextUtils.isEmpty(afterPlayUrl)) {
				if ("SmoothUrl".equals(mDefaultDefinition)) {
					mDefaultDefinition = "StandardUrl";
					afterPlayUrl = urlMap.get(mDefaultDefinition);
				} else if ("StandardUrl".equals(mDefaultDefinition)) {
					mDefaultDefinition = "SmoothUrl";
					afterPlayUrl = urlMap.get(mDefaultDefinition);
				} else if ("HighUrl".equals(mDefaultDefinition)) {
					mDefaultDefinition = "StandardUrl";
					afterPlayUrl = urlMap.get(mDefaultDefinition);
					if (TextUtils.isEmpty(afterPlayUrl)) {
						afterPlayUrl = getUrlByClarity(urlMap);
					}
				} else if ("SuperUrl".equals(mDefaultDefinition)) {
					mDefaultDefinition = "HighUrl";
					afterPlayUrl = urlMap.get(mDefaultDefinition);
					if (TextUtils.isEmpty(afterPlayUrl)) {
						afterPlayUrl = getUrlByClarity(urlMap);
					}
				}
			}
		}
		return afterPlayUrl;
	}

	/**
	 * Unregisters the CDE receiver if one is registered and clears it, so repeated calls do
	 * nothing.
	 */
	public void unRegisterReceiver() {
		if (mSelfOwnActivity != null && mCdeStatusReiver != null) {
			mSelfOwnActivity.unregisterReceiver(mCdeStatusReiver);
			mCdeStatusReiver = null;
		}
	}

	/**
	 * A rule counts only when the group says it has one and its map holds non-empty te and ts
	 * values. mTe and mTs keep the values for the script parameters.
	 */
	private void getIsHasRule() {

		if (mOutSiteStreamEntity.isHasRule()) {

			mJsRuleMap = mOutSiteStreamEntity.getRule();
			if (mJsRuleMap == null) {
				isHasRule = false;
			} else {

				if (mJsRuleMap.isEmpty()) {
					isHasRule = false;
				} else {
					mTe = mJsRuleMap.get(TE);
					mTs = mJsRuleMap.get(TS);
					if (TextUtils.isEmpty(mTe) || TextUtils.isEmpty(mTs)) {
						isHasRule = false;
					} else {
						isHasRule = true;
					}
				}

			}
		} else {
			isHasRule = false;
		}

	}
	
	/**
	 * Sniff failure fallback: plays the group's first raw stream url without sniffing, or opens
	 * web play when the group has none.
	 */
	private void handlerOutSiteError2() {
		if (mStream_list != null && !mStream_list.isEmpty()) {
			FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!handlerOutSiteError2 method called!!!!!!!");

			FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!doPlay method called!!!!!!!");

			FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!cur play definition is " + mRequestFormat);

			FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!cur play allow definition is " + mAllowFormats);
			
			FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!!mStream_list is " + mStream_list+ " and size is " + mStream_list.size());
			
			doPlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mStream_list.get(0));
			
		} else {
			jumpToWebPlayeActivity();
		}
	}

	/**
	 * Resets the out-site retry counter, the retry flag and the group index for a new episode.
	 */
	private void resetOutSiteData() {
		FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!resetOutSiteData called!!!!!!!!!!");
		
		retryTime = 0;
		isNeedRetry = false;
		mCurStreamIndex = 0;
	}

	/**
	 * Retry when the server flags it, when there are no groups, or when every group's stream list
	 * is empty or null. For example, three groups with stream lists of sizes 0, 0 and 2 do not
	 * retry.
	 */
	private boolean checkIsNeedRetry(OutSiteStreamInfo newversion) {

		boolean tempIsNeedRetry = false;
		
		if(newversion.isRetry()) {
			FileLogger.logError(DeviceUtils2.newStreamAction, "checkIsNeedRetry method streamInfo newversion is null");
			
			tempIsNeedRetry = true;
		} else {
			List<StreamEntity> streamEntityQueue = newversion.getStreamEntityQueue();
			if (streamEntityQueue != null && streamEntityQueue.size() > 0) {
				int count = 0;
				int max = streamEntityQueue.size();
				for (int i = 0; i < max; i++) {
					StreamEntity streamEntityTemp = streamEntityQueue.get(i);
					if (streamEntityTemp == null || streamEntityTemp.getStream_list() == null || streamEntityTemp.getStream_list().size() <= 0) {
						count++;
					}
				}
				
				// 如果所有返回结果的group的url的stream_list都为空，则走重试流程
				if(count == max) {
					FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!!!!! all streamEntity stream_list both is null !!!!!!!!!!!!");
					tempIsNeedRetry = true;
				} else {
					FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!!!!! have stream_list !!!!!!!!!!!!");
					tempIsNeedRetry = false;
				}
			} else {
				tempIsNeedRetry = true;
			}
			
			FileLogger.logError(DeviceUtils2.newStreamAction, "checkIsNeedRetry method end and isNeedRetry is " + tempIsNeedRetry);
		}
		
		return tempIsNeedRetry;
	}

	// 第一步：去请求域外解析地址
	private void requestOutSiteStreamInfo() {
		
		// Sends the episode page url with the wanted clarity as keyword.
		// OutSiteStreamInfoRequestListener handles the answer, including one retry and stepping
		// the clarity down.
		if (mOutSiteStreamInfoTask != null && !mOutSiteStreamInfoTask.isCancelled()) {
			mOutSiteStreamInfoTask.cancel();
		}
		mOutSiteStreamInfoTask = new PagedRequest(mSelfOwnActivity);
		mPlayStatusReport = new TrackInfo();
		mPlayStatusReport.setSourceName(AppConfig.SOURCE_OUTSITE);
		mPlayStatusReport.setTitle(mPlayEpisode.getPorder());
		
		mPlayStatusReport.setChannelName(mSnifferUrl);
		
		mPlayStatusReport.setChannelId(TextUtils.isEmpty(mPlayEpisode.getSite()) ? mPlayData.getSite() : mPlayEpisode.getSite());
		mPlayStatusReport.setStartTime(System.currentTimeMillis());
		mPlayStatusReport.setCategoryId(mReportAid);
		mOutSiteStreamInfoTask.setPage(DeviceUtils2.modeNone);
		mOutSiteStreamInfoTask.setCategory(mSnifferUrl);
		
		mOutSiteStreamInfoTask.setKeyword(mOutsiteClarity);
		mOutSiteStreamInfoTask.setListener(new OutSiteStreamInfoRequestListener());
		mOutSiteStreamInfoTask.start();
		FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!!!!!!mOutSiteStreamInfoTask start!!!!!!!!!!!!!!!!!!!");
		UmengEventPoster.postSimpleEvent("PlayVideo_other");
	}
	
	/**
	 * True when the loaded page starts at the album's first porder; a non-empty page is required.
	 */
	private boolean isEpisodeFirst() {
		ArrayList<String> porderLists = mPlayData.getmPorderLists();
		if (porderLists != null && mEpisodes != null 
				&& mEpisodes.get(0).getPorder().equals(porderLists.get(0))) {
			return true;
		}
		return false;
	}

	/**
	 * True when the loaded page ends at the album's last porder.
	 */
	private boolean isEpisodeEnd() {
		ArrayList<String> porderLists = mPlayData.getmPorderLists();
		if (porderLists != null && mEpisodes != null) {
			int pLook = porderLists.size();
			int pFeed = mEpisodes.size();
			if (mEpisodes.get(pFeed-1).getPorder().equals(porderLists.get(pLook-1))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Chooses the app-channel id by site. Letv uses the letv mid or else the mid, but the item id
	 * whenever the mid is empty. The cloud disk uses the cloud id or the item id, and other sites
	 * the global vid or the item id. Extra info ends up as the site, replaced by the disabled flag
	 * for non-letv sites.
	 */
	private void setReportMid(LocalPlayItem videoEpisode) {
		FileLogger.logError("PlayMediaController", "setReportMid cur localVideoEpisode info is " + videoEpisode);
        String site = videoEpisode.getSite();
        bigDataPlayReporter.setExtraInfo(String.valueOf(StatConfig2.enabledFlag));
        bigDataPlayReporter.setExtraInfo(site);
        if (PlayerUtils.SIET_LETV.equals(site)) {
        	if(!TextUtils.isEmpty(videoEpisode.getLVideoMid())) {
      		   bigDataPlayReporter.setAppChannel(videoEpisode.getLVideoMid());
            } else {
      		   bigDataPlayReporter.setAppChannel(videoEpisode.getMid());
            }
        	
        	if(TextUtils.isEmpty(videoEpisode.getMid())) {
        	   bigDataPlayReporter.setAppChannel(videoEpisode.getId());	
        	}
		   
        } else if (PlayerUtils.SITE_CLOUDDISK.equals(site)) {
           bigDataPlayReporter.setExtraInfo(String.valueOf(StatConfig2.disabledFlag));
		   if(!TextUtils.isEmpty(videoEpisode.getCloudId())) {
	   		   bigDataPlayReporter.setAppChannel(videoEpisode.getCloudId());
	       } else {
	   		   bigDataPlayReporter.setAppChannel(videoEpisode.getId());
	       }
        } else {
        	 bigDataPlayReporter.setExtraInfo(String.valueOf(StatConfig2.disabledFlag));
        	 if(!TextUtils.isEmpty(videoEpisode.getGlobaVid())) {
		   		 bigDataPlayReporter.setAppChannel(videoEpisode.getGlobaVid());
		     } else {
		   		 bigDataPlayReporter.setAppChannel(videoEpisode.getId());
		     }
		}
	}
	
	// 第二步：在有赠送地址的情况下，根据播放格式，进行匹配播放
	private void executeOutSitePlayCore(OutSiteStreamInfo streamInfo) {
		// Keeps the answer for later group switches and fills the clarity popup. Playback starts
		// at mCurStreamIndex, which resetOutSiteData sets to 0 for a new episode.
		mOutSiteStreamInfo = streamInfo;
		mClarityPopupWindow.setClarityList(mOutsiteClarityList, mOutsiteClarity);
		
		FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!!!!!!!!!!executeOutSitePlayCore method streamInfo is!!!!!!!!!" + streamInfo);
		doPlayLogic(mCurStreamIndex);
	}
	
	/**
	 * Tries the stream group at index. It copies the group's fields, decides whether to sniff,
	 * picks the decoder from the os type, and then sniffs or plays the first url. A group without
	 * urls moves on to the next index by recursion; an index past the end, or no groups, opens web
	 * play.
	 */
	private void doPlayLogic(int index) {
		isHasRule = false;
		isNeedJsCut = false;
		isQuitSniff = false;
		
		if (mOutSiteStreamInfo != null) {

			mStreamEntityList = mOutSiteStreamInfo.getStreamEntityQueue();
			if (null == mStreamEntityList) {
				jumpToWebPlayeActivity();
			} else {
				int tempSize = mStreamEntityList.size();
				if (index >= 0 && index < tempSize && tempSize > 0) {
					mOutSiteStreamEntity = mStreamEntityList.get(index);
					
					FileLogger.logError(DeviceUtils2.newStreamAction, "curIndex is " + index + " and mOutSiteStreamEntity is " + mOutSiteStreamEntity);
					
					// 允许类型集合
					mAllowFormats = mOutSiteStreamEntity.getAllowFormats();
					// 当前播放类型
					mRequestFormat = mOutSiteStreamEntity.getRequestFormat();
					// 系统
					mOsType = mOutSiteStreamEntity.getOsType();
					// 源标识
					mEid = mOutSiteStreamEntity.getEid();
					// 播放地址集合
					mStream_list = mOutSiteStreamEntity.getStream_list();
					// api地址集合
					mApi_list = mOutSiteStreamEntity.getApi_list();
					// ua数据
					mUser_agent = mOutSiteStreamEntity.getUser_agent();
					// 获取是否有加解密规则
					getIsHasRule();
					
					printAllValue(index);
					initOutSiteCalrityView();
					
					// 预判是否走js解析
					if (mApi_list == null || mApi_list.isEmpty()) {
						FileLogger.logError(DeviceUtils2.newStreamAction, "prejudge not need jsSniff");
						isNeedJsCut = false;
					} else {
						if (isHasRule) {
							FileLogger.logError(DeviceUtils2.newStreamAction, "prejudge need jsSniff");
							isNeedJsCut = true;
						} else {
							FileLogger.logError(DeviceUtils2.newStreamAction, "prejudge not need jsSniff");
							isNeedJsCut = false;
						}
					}
					
					// Only the ANDROID os type, compared ignoring case, uses the system decoder.
					if (TextUtils.isEmpty(mOsType) || !OSTYPE_MP4.equalsIgnoreCase(mOsType)) {
						PlayDecodeMananger.setmNeedSysDecoder(false);
					} else {
						PlayDecodeMananger.setmNeedSysDecoder(true);
					}
					// The player type follows the decoder choice just made.
					PlayerUtils.DEFAULT_PLAYER_TYPE = PlayDecodeMananger.getCurrPlayerType();
					FileLogger.logError(DeviceUtils2.newStreamAction, "cur play type is " + PlayerUtils.DEFAULT_PLAYER_TYPE);
					
					if (isNeedJsCut) {
						if(mStream_list == null || mStream_list.isEmpty()) {
							FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!want jsSniff but lack necessary mStream_list param!!!!!!!");
							
							FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!onlinePlay outsite changeStream!!!!!!!");
							// 切换到下一个流
							mCurStreamIndex++;
							doPlayLogic(mCurStreamIndex);
						} else {
							mApi_contentlist = new ArrayList<String>();
							FileLogger.logError(DeviceUtils2.newStreamAction, "prepare start sniff");
							excuteSniffLogic();
						}
					} else {// 不需要走js解析的时候，有地址则直接播放，否则切换到下一个流
						
						Log2.e(DeviceUtils2.newStreamAction, "not need jsSniff and direct play if can or changeStream");
						
						if(mStream_list == null || mStream_list.isEmpty()) {
							FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!want direct play but lack necessary mStream_list url!!!!!!!");
							FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!onlinePlay outsite changeStream!!!!!!!");
							// 切换到下一个流
							mCurStreamIndex++;
							doPlayLogic(mCurStreamIndex);
						} else {
							 FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!doPlay method called!!!!!!!");
							 FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!cur play definition is " + mRequestFormat);

							 FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!cur play allow definition is " + mAllowFormats + " " + mStreamIndex);
							
							 FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!!mStream_list is " + mStream_list+ " and size is " + mStream_list.size());
							 // A direct play starts at segment 0 and has its segment durations
							 // measured again.
							 mStreamIndex = 0;
                             mIsFirstTime = true; 
                             doPlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mStream_list.get(mStreamIndex));
						}
					}
				} else {
					jumpToWebPlayeActivity();
				}
			}
		} else {
			jumpToWebPlayeActivity();
		}
	}

	/**
	 * Shows the clarity label only in landscape and names the current out-site clarity.
	 */
	private void initOutSiteCalrityView() {
		// 初始化清晰度显示视图
		if (ViewUtils.isPortrait(mSelfOwnActivity)) {
			mClarity_select.setVisibility(View.GONE);
		} else {
			mClarity_select.setVisibility(View.VISIBLE);
		}
		isNeedShowClarity = true;

		if (AppConfig.CLARITY_SMOOTH.equalsIgnoreCase(mOutsiteClarity)) {
			mClarity_select.setText(R.string.definition_fluency);
		} else if (AppConfig.CLARITY_STANDARD.equalsIgnoreCase(mOutsiteClarity)) {
			mClarity_select.setText(R.string.definition_common);
		} else if (AppConfig.CLARITY_HIGH.equalsIgnoreCase(mOutsiteClarity)) {
			mClarity_select.setText(R.string.definition_highclear);
		} else if (AppConfig.CLARITY_SUPER.equalsIgnoreCase(mOutsiteClarity)) {
			mClarity_select.setText(R.string.definition_super2);
		} else if (AppConfig.CLARITY_REAL.equalsIgnoreCase(mOutsiteClarity)) {
			mClarity_select.setText(R.string.definition_real);
		}
	}
	
	private void printAllValue(int index) {
        
		FileLogger.logError(DeviceUtils2.newStreamAction, "curIndex is " + index + " and" + " all params vaule is " + "{"
				+ "allowFormats=" + mAllowFormats + ", requestFormat='" + mRequestFormat + '\'' + ", osType='" + mOsType
				+ '\'' + ", eid='" + mEid + '\'' + ", stream_list=" + mStream_list + ", api_list=" + mApi_list
				+ ", user_agent='" + mUser_agent + '\'' + ", isHasRule=" + isHasRule + ", te='" + mTe + '\'' + ", ts='"
				+ mTs + '\'' + '}');
	}
	
	/**
	 * Waits until SniffResultPool reports done, then takes the fetched api contents. Every pair of
	 * api content and stream url is sent to the script through excuteCoreSniff, stopping once
	 * isQuitSniff is set. No contents or no stream urls fall back to handlerOutSiteError2. It runs
	 * from a mHandler post, so the wait happens on that handler's thread.
	 */
	private void circleExcuteSniff() {

		// 1.从池子里面取出数据成功与否
		SniffResultPool.getInstance().reset();
		// 判断池子请求数据是否成功,一直循环等待
		while (!SniffResultPool.getInstance().isDone()) {
			FileLogger.logError(DeviceUtils2.newStreamAction, " wait for pool task finish ");
		}

		// 2.获得池子返回的数据并保存
		mApi_contentlist = SniffResultPool.getInstance().getResults();

		SniffResultPool.getInstance().reset();
		if (mApi_contentlist == null || mApi_contentlist.isEmpty()) {
			FileLogger.logError(DeviceUtils2.newStreamAction, " request apiContentList is 0 ！ ");
			handlerOutSiteError2();

		} else {
			// 请求到了数据，给js发消息：api内容，stream_list
			if (mStream_list == null || mStream_list.isEmpty()) {
				FileLogger.logError(DeviceUtils2.newStreamAction, " request streamList is 0 ！ ");
				handlerOutSiteError2();

			} else {
				Log2.e(DeviceUtils2.newStreamAction, " out of time set apicontentList " + mApi_contentlist.size());
				if (mApi_contentlist == null || mApi_contentlist.isEmpty() || mStream_list == null
						|| mStream_list.isEmpty()) {
					Log2.e(DeviceUtils2.newStreamAction, " request api out of timeset ！ ");
					handlerOutSiteError2();
				} else {
					FileLogger.logError(DeviceUtils2.newStreamAction, " send js apicontentList size " + mApi_contentlist.size());
					
					FileLogger.logError(DeviceUtils2.newStreamAction, " send js StreamList size " + mStream_list.size());
					
					// 每条api内容与每条播放流组合后依次交给js解析，解析成功即停止
					for (int apiIndex = 0; apiIndex < mApi_contentlist.size(); apiIndex++) {
						
						if(isQuitSniff) {
							break;
						} else {

							for(int index = 0; index < mStream_list.size(); index++) {
								Log2.e(DeviceUtils2.newStreamAction, " send js data (api-content) " + mApi_contentlist.get(apiIndex));
								Log2.e(DeviceUtils2.newStreamAction, " send js data (stream-list) " + mStream_list.get(index));
								
								if(isQuitSniff) {
									break;
								} else {
									excuteCoreSniff(mSnifferUrl, mApi_contentlist.get(apiIndex), mStream_list.get(index));
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Submits the api fetches, then processes their results in circleExcuteSniff 3 s later.
	 */
	private void excuteSniffLogic() {

		requestSnifferAllApiData();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				circleExcuteSniff();
			}
		}, 3000);
	}
	
	/**
	 * Clears the pool and submits all api urls together with the page url and user agent; nothing
	 * is submitted when the group has no api urls.
	 */
	private void requestSnifferAllApiData() {
		if (mApi_list != null && !mApi_list.isEmpty()) {
			FileLogger.logError(DeviceUtils2.newStreamAction, " js api size is " + mApi_list.size());
			try {
				// 清空池子里面的数据
				SniffResultPool.getInstance().clear();
				// 添加本次请求的api列表到池子，超时2秒
				SniffResultPool.getInstance().submit(mApi_list, mSnifferUrl, mUser_agent, 2000L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	// 最终的核心请求逻辑入口
	private void excuteCoreSniff(String requestUrl, String apiContent, String stream_list) {
		JSONObject jsonParam = new JSONObject();
		
		Log2.e(DeviceUtils2.newStreamAction, "!!!!!!!!!!excuteCoreSniff!!!!!!!!!! and param : requestUrl is"+ requestUrl + " and streamUrl " + stream_list);
		try {
			jsonParam.put("requestUrl", Base64.encodeToString(requestUrl.getBytes(),Base64.DEFAULT));
			jsonParam.put("apiContent", Base64.encodeToString(apiContent.getBytes(),Base64.DEFAULT));
			jsonParam.put("uStream", Base64.encodeToString(stream_list.getBytes(),Base64.DEFAULT));
			if (isHasRule) {
				Log2.e(DeviceUtils2.newStreamAction, " js has rule");
				JSONObject jsonRule = new JSONObject();
				// 有些加密不带着te和ts，这里要判断一下
				if (!TextUtils.isEmpty(mTs)) {
					jsonRule.put(TS, mTs);
				}
				if (!TextUtils.isEmpty(mTe)) {
					jsonRule.put(TE, mTe);
				}
				jsonParam.put("rule", jsonRule);
				Log2.e(DeviceUtils2.newStreamAction, " js rule " + jsonRule.toString());
				Log2.e(DeviceUtils2.newStreamAction, " js ts te (" + mTs + ")  (" + mTe + ")");
			} else {
				Log2.e(DeviceUtils2.newStreamAction, " js no rule");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Base64.DEFAULT inserts line breaks, which appear as \n escapes in the JSON text; they
		// are removed before the text is sent.
		mSnifferParamter = jsonParam.toString().replace("\\n", "");
		
		DeviceUtils2.saveJsLogToFile(mSelfOwnActivity, "jsSniffRequestParams.html", mSnifferParamter);
		Log2.e(DeviceUtils2.newStreamAction, "@@@@@@@" + mSnifferParamter);
		// 300：发送js解析请求
		mHandler.sendMessage(mHandler.obtainMessage(300, mSnifferParamter));
	}
	
	/**
	 * Reads the stream field of the script's JSON. A non-empty stream stops further sniffing, is
	 * uploaded through UpLoadLocalStreamTask and played. An empty, missing or unreadable result
	 * falls back to handlerOutSiteError2.
	 */
	private void parseSniffResult(String result) {
		FileLogger.logError(DeviceUtils2.newStreamAction, "Js parse return back !" + result);
		String stream = "";
		try {
			JSONObject jsonObject = new JSONObject(result);
			stream = jsonObject.getString("stream");
			if (TextUtils.isEmpty(stream)) {
				isQuitSniff = false;
				FileLogger.logError(DeviceUtils2.newStreamAction, " sniff finish result error");
				handlerOutSiteError2();
			} else {
				FileLogger.logError(DeviceUtils2.newStreamAction, " sniff finish result ok");
				isQuitSniff = true;
				DeviceUtils2.saveJsLogToFile(mSelfOwnActivity, "jsSniffResult.html", stream);
				FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!!!!!!js sniff sucess!!!!!!!!!!!!!!!!!!");
				FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!doPlay method called!!!!!!!");
				FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!cur play definition is " + mRequestFormat);
				FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!cur play allow definition is " + mAllowFormats);
				FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!cur play stream is " + stream);
				
				List<String> tempList = new ArrayList<String>();
				tempList.add(stream);
				excuteUpLoadLocalStreamTask(tempList);

				doPlay(PlayerUtils.DEFAULT_PLAYER_TYPE, stream);
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileLogger.logError(DeviceUtils2.newStreamAction,  "Js parse result err");
			handlerOutSiteError2();
		}
	}


    /**
     * Reports the sniffed url with the group's formats, os type and page url; a new upload cancels
     * one that has not finished.
     */
    private void excuteUpLoadLocalStreamTask(List<String> sreamList) {
        if (mUpLoadLocalStreamTask != null && !mUpLoadLocalStreamTask.isFinished()) {
            mUpLoadLocalStreamTask.cancel();
        }
        mUpLoadLocalStreamTask = new UpLoadLocalStreamTask(mSelfOwnActivity, mAllowFormats, mRequestFormat, mOsType,
                mSnifferUrl);
        mUpLoadLocalStreamTask.setStreamList(sreamList);
        mUpLoadLocalStreamTask.setListener(new UpLoadLocalStreamListener());
        mUpLoadLocalStreamTask.start();
    }

    /**
     * Reports the failing group's eid for the page url with type 0; a new update cancels one that
     * has not finished.
     */
    private void excuteUpdatestreamTask() {
        if (mUpdatestreamTask != null && !mUpdatestreamTask.isFinished()) {
            mUpdatestreamTask.cancel();
        }
        mUpdatestreamTask = new UpdatestreamTask(mSelfOwnActivity, mSnifferUrl);
        mUpdatestreamTask.setEid(mEid);
        mUpdatestreamTask.setType(0);
        mUpdatestreamTask.setListener(new UpdatestreamListener());
        mUpdatestreamTask.start();
    }

    /**
     * Upload and update answers are only logged; playback never waits for them.
     */
    private class UpLoadLocalStreamListener implements RequestCallback<UpLoadLocalStreamResult> {

        @Override
        public void onPreRequest() {
        }

        @Override
        public void onRequestSuccess(int statusCodeValue, UpLoadLocalStreamResult result) {
            if (result != null) {
                FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!UpLoadLocalStream " + "sucess!!!!!!!!!!!!!!!!!!");
            } else {
                FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!UpLoadLocalStream fail!!!!!!!!!!!!!!!!!!");
            }

        }

        @Override
        public boolean onRequestFailed() {
            FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!UpLoadLocalStream fail!!!!!!!!!!!!!!!!!!");
            return false;
        }
    }


    private class UpdatestreamListener implements RequestCallback<UpdateStreamBean> {

        @Override
        public void onPreRequest() {
        }

        @Override
        public void onRequestSuccess(int statusCodeValue, UpdateStreamBean result) {
            if (result != null) {
                FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!Updatestream sucess!!!!!!!!!!!!!!!!!!");
            } else {
                FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!Updatestream fail!!!!!!!!!!!!!!!!!!");
            }
        }

        @Override
        public boolean onRequestFailed() {
            FileLogger.logError(DeviceUtils2.newStreamAction, "!!!!!!!!!!!Updatestream fail!!!!!!!!!!!!!!!!!!");
            return false;
        }
    }


    /**
     * True for episodes with a mid, or on the cloud-disk site, as long as a site is set. The error
     * reports take it as their first argument.
     */
    private boolean isLVideoSource() {
        boolean isLVideoSource = false;
        String site = "";
        if (mPlayData != null) {
            site = mPlayData.getSite();
        }
        if (!TextUtils.isEmpty(site)) {
            if (mPlayEpisode != null && !TextUtils.isEmpty(mPlayEpisode.getMid())) {
                isLVideoSource = true;
            }
            if (PlayerUtils.SITE_CLOUDDISK.equals(site)) {
                isLVideoSource = true;
            }
        }
        return isLVideoSource;
    }

    /**
     * Computes mDuration off the UI thread, once per url list (mIsFirstTime). A segmented stream
     * prepares every segment in a throwaway MediaPlayer and sums the durations, and message 310
     * updates the total label after each one. A single url takes the player's duration.
     */
    private void prepareTotalTime() {
        FileLogger.logError("PlayMediaController", "prepareTotalTime");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mStream_list != null && mStream_list.size() > 1 && mIsFirstTime) {
                    mStreamListTime = new ArrayList<Integer>();
                    mIsLoadAllPiece = false;
                    mIsFirstTime = false;
                    // Each piece is prepared synchronously on this background thread, one at a
                    // time, so mStreamListTime ends up in piece order. A failed piece is released
                    // and ends the loop.
                    for (int i = 0; i < mStream_list.size(); i++) {
                        MediaPlayer tempPlayer = null;
                        try {
                            tempPlayer = new MediaPlayer();
                            tempPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            tempPlayer.setDataSource(mSelfOwnActivity, Uri.parse(mStream_list.get(i)));
                            final int time = i;
                            tempPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    if (time == 0) {
                                        // The first segment restarts the sum.
                                        mDuration = 0;
                                    }
                                    mStreamListTime.add(new Integer(mp.getDuration()));
                                    mDuration += mp.getDuration();
                                    mHandler.sendEmptyMessage(310);
                                    mp.release();
                                    // The last segment marks the total as complete, which unlocks
                                    // seek-bar touches.
                                    if (time == mStream_list.size() - 1) {
                                        mIsLoadAllPiece = true;
                                    }
                                }
                            });
                            tempPlayer.prepare();
                        } catch (Exception e) {
                            FileLogger.logError("PlayMediaController", "AA " + e);
                            // stop measuring at the piece that cannot be prepared
                            if (tempPlayer != null) {
                                tempPlayer.release();
                            }
                            break;
                        }
                    }
                } else if (mIsFirstTime) {
                    mIsFirstTime = false;
                    // Single url: the total comes straight from the player, which has just been
                    // prepared.
                    mDuration = mPlayContorl.getDuration();
                    mIsLoadAllPiece = true;
                    mHandler.sendEmptyMessage(310);
                }
            }
        }).start();
    }

    /**
     * Like doPlay, but for local files: it runs on the calling thread, uses createVideoView, and
     * encodes spaces in the path as %20.
     */
    private void doPlayLocalVideo(String mCurrentPlayingUrl) {
        if (mPlayerView != null) {
            mPlayerView.setVisibility(View.GONE);
            mVideoViewPosition.removeView(mPlayerView);
        }
        mPlayContorl = mVideoViewBuilder.createVideoView(mSelfOwnActivity, PlayerUtils.DEFAULT_PLAYER_TYPE);
        mPlayerView = mPlayContorl.getView();
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoViewPosition.addView(mPlayerView, viewParams);
        setPlayerListener();
        if (!TextUtils.isEmpty(mCurrentPlayingUrl)) {
            mCurrentPlayingUrl = mCurrentPlayingUrl.replace(" ", "%20");
            // 播放本地视频
            setVideoUri(mCurrentPlayingUrl);
            crrentDLNAPlayUrl = mCurrentPlayingUrl;
            if (isDevicesPlaySuccess) {
                playOnDevices();
            }
        }
    }

    /**
     * Opens a new PlayStats segment at the given position; an earlier segment still open is
     * replaced without being added.
     */
    public void setDataPlayTs(long position) {
        mPlayPeriod = mPlayDataReport.new PlaySegment();
        mPlayPeriod.setBeginTime(System.currentTimeMillis());
        mPlayPeriod.setLoadTime(position);
    }

    /**
     * Closes the open segment at the given position and adds it to mPlayDataReport; with no
     * segment open it does nothing.
     */
    public void setDataPauseTs(long position) {
        if (mPlayPeriod != null) {
            mPlayPeriod.setFinishTime(System.currentTimeMillis());
            mPlayPeriod.setLastPosition(position);
            mPlayDataReport.addSegment(mPlayPeriod);
            mPlayPeriod = null;
        }
    }

    private void setDLNAController(DlnaController controller) {
        mController = controller;
    }

    /**
     * On a worker thread, sets up the exit button, asks the DLNA controller to play
     * crrentDLNAPlayUrl and, on success, shows the device name and continues at mCurrPlayTime.
     */
    private synchronized void playOnDevices() {
        new Thread() {
            @Override
            public void run() {
                exitForScreenTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mSelfOwnActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                forScreenLay.setVisibility(View.GONE);

                                // Clearing the device in DlnaManager means the next
                                // initDevicesData finds no device to mirror to.
                                DlnaManager.getInstance().setDevice(null);
                            }
                        });
                    }
                });
                isDevicesPlaySuccess = mController.play(mDevice, crrentDLNAPlayUrl);
                if (isDevicesPlaySuccess) {
                    mSelfOwnActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mController != null && mDevice != null) {
                                tvNameTv.setText(mDevice.getName());
                                goonDevices(mCurrPlayTime);
                            }
                            forScreenLay.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Stops the DLNA device through a worker thread that only posts the call to the UI thread.
     */
    public synchronized void stopDevices() {
        new Thread() {
            @Override
            public void run() {
                mSelfOwnActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mController != null && mDevice != null) {
                            mController.stop(mDevice);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Seeks only when a device is connected and has accepted the url; DlnaTimeUtils formats the ms
     * position for the device.
     */
    public void seekToDevice(final int position) {
        if (mDevice != null && isDevicesPlaySuccess) {
            new Thread() {
                @Override
                public void run() {
                    boolean isSuccess = mController.seek(mDevice, DlnaTimeUtils.formatTime(position));
                    if (!isSuccess) {
                    }
                }
            }.start();
        }
    }

    /**
     * Pauses the DLNA device on a worker thread whenever one is selected.
     */
    private synchronized void pauseDevices() {
        if (mDevice != null) {
            new Thread() {
                @Override
                public void run() {
                    mController.pause(mDevice);
                }
            }.start();
        }
    }

    /**
     * Resumes the DLNA device at seekTime on a worker thread whenever one is selected.
     */
    private synchronized void goonDevices(final int seekTime) {
        if (mDevice != null) {
            new Thread() {
                @Override
                public void run() {
                    mController.resume(mDevice, DlnaTimeUtils.formatTime(seekTime));
                }
            }.start();
        }
    }

    /**
     * Uses a new DLNA controller each time and starts mirroring from the current position when a
     * device is selected.
     */
    private void initDevicesData() {
        setDLNAController(new DlnaControllerImpl());
        mDevice = DlnaManager.getInstance().getDevice();
        if (mDevice != null) {
            mCurrPlayTime = getCurrPosition();
            playOnDevices();
        }
    }

    private void stopDLNAService() {
        if (mSelfOwnActivity != null) {
            Intent intent = new Intent(mSelfOwnActivity.getApplicationContext(), DLNAService.class);
            mSelfOwnActivity.stopService(intent);
        }
    }

    /**
     * Switches between the full-screen and half-screen layouts. Full screen lays out under the
     * system bars and shows clarity, Next and the picker as allowed. Half screen brings back the
     * status bar and virtual keys and hides those controls.
     */
    public void setHalfScreenView(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        if (DeviceUtils2.getSdkVersion() >= 14) {
            mWindow = mSelfOwnActivity.getWindow();
            if (isFullScreen) {
                mSelfOwnActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                mSelfOwnActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {

                statusBarShow(true);
                PlayerUtils.showVirtualKey(mWindow);
                mSelfOwnActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                mSelfOwnActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
        if (isFullScreen) {
            // 下一集按钮 清晰度按钮 选集按钮 全屏图标
            if (isNeedShowClarity) {
                mClarity_select.setVisibility(View.VISIBLE);
            } else {
                mClarity_select.setVisibility(View.GONE);
            }
            if (isNeedShowNext) {
                mPlayNextBtn.setVisibility(View.VISIBLE);
            } else {
                mPlayNextBtn.setVisibility(View.GONE);
            }
            // vt "2" has no picker or Next button, even in full screen.
            if (mPlayData != null && "2".equals(mPlayData.getVt())) {
                setSelectVisibile(false);
                setNextBtnVisibile(false);
            } else {
                setSelectVisibile(true);
                setSelectClickable(true);
            }
            if (mGestureHandle != null && mPlayPositionView != null) {
                mGestureHandle.dismissGestureGuideView();
                mGestureHandle.dismissGesturePopupWindow();
            }
            reportCutFullScreen();
        } else {
            mSwitchScreenIv.setVisibility(View.VISIBLE);
            // 下一集按钮 清晰度按钮 选集按钮 全屏图标
            mPlayNextBtn.setVisibility(View.GONE);
            mClarity_select.setVisibility(View.GONE);
            mSelectBtn.setVisibility(View.GONE);
            mClarityPopupWindow.hide();
            setSelectLayoutVisibile(false);
            setSelectVisibile(false);
            if (mGestureHandle != null && mPlayPositionView != null) {
                mGestureHandle.dismissGesturePopupWindow();
            }
        }
    }

    /**
     * Sends the current TrackInfo. The first argument, a state constant at every call here, is
     * stored as the source id, while referId and referUrl fill the referrer and the page url.
     */
    private void reportPlayState(String uuid, String referId, String referUrl) {
        mPlayStatusReport.setReferrer(referId);
        mPlayStatusReport.setPageUrl(referUrl);
        mPlayStatusReport.setSourceId(uuid);
        if (mPlayEpisode != null && !TextUtils.isEmpty(mPlayEpisode.getCloudId())) {
            mPlayStatusReport.setExtra(mPlayEpisode.getCloudId());
        }
        PlayStateReporter report = new PlayStateReporter(mSelfOwnActivity, mPlayStatusReport);
        report.start();
    }

    /**
     * Reports the first switch to full screen once per controller, tagged with the session uuid.
     */
    private void reportCutFullScreen() {
        if (mIsFirstTimeFullScreen) {
            String eventId = "eventId=fullscreen";
            Map<String, String> map = StatsReporter.buildParamMap("0", eventId, "", "", "", "");
            if (bigDataPlayReporter != null) {
                map.put("uuid", bigDataPlayReporter.getUuid());
            }
            StatsReporter.reportMappedAction(map, mSelfOwnActivity);
            mIsFirstTimeFullScreen = false;
        }
    }

    /**
     * The stage after the current one, capped at 3.
     */
    private int getNextStep() {
        if (mCurrentStep == 0) {
            return 1;
        } else if (mCurrentStep == 1) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Stage delays: stage 1 waits 15,000 ms, stage 2 waits 60,000 ms and later stages 180,000 ms.
     */
    private int getNextStepTime() {
        int step = getNextStep();
        int nextStepTime;
        if (step == 1) {
            nextStepTime = 15000;
        } else if (step == 2) {
            nextStepTime = 60000;
        } else {
            nextStepTime = 180000;
        }
        Log.i("gggggggggggggg", nextStepTime + "");
        return nextStepTime;
    }

    /**
     * Reports the whole seconds since mTimeMillis and restarts the count. Every call, even one
     * under a second, advances mCurrentStep. For example, 2,900 ms reports 2 and 800 ms reports
     * nothing.
     */
    private void reporterTime() {
        long currentTimeMillis = System.currentTimeMillis();
        long reportTimeqq = currentTimeMillis - mTimeMillis;
        mTimeMillis = currentTimeMillis;

        int reportTime = (int) (reportTimeqq / 1000);
        addStep();

        if (bigDataPlayReporter != null && reportTime > 0) {
            bigDataPlayReporter.setPlayType(reportTime);
            bigDataPlayReporter.onPlayTime();
        }
    }

    private void addStep() {
        mCurrentStep++;
    }

    /**
     * For player "2" with numeric external ids on both the album and the episode, builds the item
     * builder; any other case, including a parse failure, clears it.
     */
    private void setSohuPlayerData() {
        if (mPlayData != null && mPlayEpisode != null) {
            if ("2".equals(mPlayData.getPlayer())) {
                if (!TextUtils.isEmpty(mPlayData.getExternalId()) && !TextUtils.isEmpty(mPlayEpisode.getExternalId())) {
                    try {
                        long vid = Long.parseLong(mPlayData.getExternalId());
                        long aid = Long.parseLong(mPlayEpisode.getExternalId());
                        mCurrentSohuBuilder = new SohuPlayerItemBuilder("0", vid, aid, 1);
                    } catch (Exception e) {
                        mCurrentSohuBuilder = null;
                    }
                } else {
                    mCurrentSohuBuilder = null;
                }
            } else {
                mCurrentSohuBuilder = null;
            }
        } else {
            mCurrentSohuBuilder = null;
        }
    }

  /**
   * Handles a page of episodes. While a pull refresh is running it only refreshes the picker;
   * otherwise it plays the episode at mVideoPosition from the new page. On failure "first" raises
   * mCurrPage by one and "end" lowers it.
   */
  private class RequestPageInfoListener implements RequestCallback<EpisodeListBean> {
    @Override
    public boolean onRequestFailed() {
      if (mPlayerListAdapter != null && mSelectListview != null
          && mSelectListview.isRefreshing()) {
        mSelectListview.onRefreshComplete();
      }

      if (mPlayerGridAdapter != null && mSelectGridview != null
          && mSelectGridview.isRefreshing()) {
        mSelectGridview.onRefreshComplete();
      }

      if ("first".equals(mCurrOrder)) {
        mCurrPage++;
      } else if ("end".equals(mCurrOrder)) {
        mCurrPage--;
      }

      return false;
    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onRequestSuccess(int requestCode, EpisodeListBean data) {
      // An empty page, or no list view, ends here without changes.
      if (data == null || data.getmEpisodes() == null || data.getmEpisodes().size() <= 0
          || mSelectListview == null) {
        return;
      }

      // mEpisodes is replaced by the new page, so findEpisodeByPorder now searches only that page.
      mEpisodes = data.getmEpisodes();
      if (mSelectListview.isRefreshing() || mSelectGridview.isRefreshing()) {
        setSelectListData();
      } else {
        // mVideoPosition indexes the album-wide porder list, so the episode is found by porder on
        // the new page.
        Episode episode = findEpisodeByPorder(mPorderList.get(mVideoPosition));
        mPlayDataReport = new PlayStats();
        executeCommonPlay(episode);
        setSelectListData();
      }
    }
  }

  /**
   * Interprets the stream-group answer. A retry case gets one more request after 1,500 ms and then
   * web play. An answer offering the wanted clarity plays. Otherwise the clarity steps down one
   * level at a time until it is offered or level 1 is reached, and a changed clarity requests
   * again. For example, wanted level 4 with only level 2 offered steps 4, 3, 2, sets the level-2
   * tip and requests again.
   */
  private class OutSiteStreamInfoRequestListener
      implements RequestCallback<OutSiteStreamInfo> {
    @Override
    public boolean onRequestFailed() {
      jumpToWebPlayeActivity();
      FileLogger.logError(DeviceUtils2.newStreamAction,
          "!!!!!!!!!OutSiteStreamInfo requestFailed and default goWebPlay!!!!!!!!!");
      mPlayStatusReport.setEndTime(System.currentTimeMillis());
      reportPlayState(AppConfig.STATE_PLAY_FAILED, "", "");
      return false;
    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onRequestSuccess(int requestCode, OutSiteStreamInfo data) {
      mPlayStatusReport.setEndTime(System.currentTimeMillis());
      FileLogger.logError(DeviceUtils2.newStreamAction, "onRequestSuccess method "
          + "OutSiteStreamInfo is " + data);

      if (data == null) {
        isNeedRetry = true;
      } else {
        isNeedRetry = checkIsNeedRetry(data);
      }

      FileLogger.logError(DeviceUtils2.newStreamAction, "onRequestSuccess method end and " +
          "final isNeedRetry is " + isNeedRetry);

      if (isNeedRetry) {
        // A retryTime below 1 allows exactly one retry.
        if (retryTime < 1) {
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              FileLogger.logError(DeviceUtils2.newStreamAction, "first again try request " +
                      "OutSiteStreamInfo");
              retryTime += 1;
              requestOutSiteStreamInfo();
            }
          }, 1500);
        } else {
          FileLogger.logError(DeviceUtils2.newStreamAction,
              "second try request OutSiteStreamInfo not allowed");
          reportPlayState(AppConfig.STATE_PLAY_FAILED, "", "");
          jumpToWebPlayeActivity();
        }

      } else if (data != null && data.getAllFormatsList().contains(mOutsiteClarity)) {
        mOutsiteClarityList = data.getAllFormatsList();
        executeOutSitePlayCore(data);
      } else if (data != null) {
        mOutsiteClarityList = data.getAllFormatsList();
        if (mOutsiteClarityList != null) {
          boolean changeClarity = false;
          // Step down one clarity level at a time until the stream offers it or the lowest is reached
          for (; !mOutsiteClarityList.contains(mOutsiteClarity); ) {
            if (AppConfig.CLARITY_LEVEL_1.equalsIgnoreCase(mOutsiteClarity)) {
              break;
            }
            if (AppConfig.CLARITY_LEVEL_2.equalsIgnoreCase(mOutsiteClarity)) {
              mOutsiteClarity = AppConfig.CLARITY_LEVEL_1;
              bottomTips = AppConfig.CLARITY_TIPS[0];
              changeClarity = true;
            } else if (AppConfig.CLARITY_LEVEL_3.equalsIgnoreCase(mOutsiteClarity)) {
              mOutsiteClarity = AppConfig.CLARITY_LEVEL_2;
              bottomTips = AppConfig.CLARITY_TIPS[1];
              changeClarity = true;
            } else if (AppConfig.CLARITY_LEVEL_4.equalsIgnoreCase(mOutsiteClarity)) {
              mOutsiteClarity = AppConfig.CLARITY_LEVEL_3;
              bottomTips = AppConfig.CLARITY_TIPS[2];
              changeClarity = true;
            } else if (AppConfig.CLARITY_LEVEL_5.equalsIgnoreCase(mOutsiteClarity)) {
              mOutsiteClarity = AppConfig.CLARITY_LEVEL_4;
              bottomTips = AppConfig.CLARITY_TIPS[3];
              changeClarity = true;
            }
          }

          if (changeClarity) {
            requestOutSiteStreamInfo();
          }
        }
      }
    }
  }

  /**
   * Cloud-disk answer. No urls with source type "1" flips the decoder, rebuilds the player and
   * requests again with the source type that follows. Urls play the entry at mCloudPlayPosition
   * through CDE, or wait for the CDE ready broadcast. Failures report the code and let the detail
   * screen show its play error.
   */
  public class CloudDiskRequestListener implements RequestCallback2<CloudData> {
    @Override
    public boolean onRequestFailed() {
      Log2.e("PlayMediaController",
          "!!!!!!!!!!!!!!!!!!!!!request cloud play data failed and reason maybe is user click too "
              + "much in one minute!!!!!!!!!!!!!!!!!!!!!");
      mPlayStatusReport.setEndTime(System.currentTimeMillis());
      reportPlayState(AppConfig.STATE_PLAY_FAILED, "", "");
      cloudDiskError();
      return false;
    }

    @Override
    public void onRequestSuccess(int requestCode, CloudData data) {
      String cloudPlayUrl;

      mPlayStatusReport.setEndTime(System.currentTimeMillis());
      if (data == null || data.getmPlayUrls() == null || data.getmPlayUrls().size() <= 0) {
        // With any other source type, an empty answer ends here without a report.
        if ("1".equals(mCurrCloudType)) {
          PlayDecodeMananger.setmNeedSysDecoder(!PlayDecodeMananger.ismNeedSysDecoder());
          PlayerUtils.DEFAULT_PLAYER_TYPE = PlayDecodeMananger.getCurrPlayerType();
          if (changePlayer(PlayerUtils.DEFAULT_PLAYER_TYPE)) {
            requestCloudPlay(PlayDecodeMananger.getCloudSourceType());
          } else if (data != null && !TextUtils.isEmpty(data.getAllCloudData())) {
            reportPlayState(AppConfig.STATE_PLAY_FAILED, AppConfig.CODE_CLOUD_DATA_INVALID,
                data.getAllCloudData());
          } else {
            reportPlayState(AppConfig.STATE_PLAY_FAILED, AppConfig.CODE_CLOUD_NO_DATA, "");
          }
        }
        return;
      }

      mCloudPlayUrls = data.getmPlayUrls();
      // An mCloudPlayPosition past the end of the list ends here without playing.
      if (mCloudPlayPosition < mCloudPlayUrls.size()) {
        cloudPlayUrl = mCloudPlayUrls.get(mCloudPlayPosition);
      } else {
        return;
      }

      CdeHelper cdeHelper = mCDEManager.getCdeHelper();
      if (cdeHelper.isReady()) {
        FileLogger.logError("PlayMediaController", "!!!!!!!CDE服务是启动的");

        if (!TextUtils.isEmpty(cloudPlayUrl)) {
          mInSiteRetryTime = 3;
          Log2.e("PlayMediaController",
              "!!!!!!!!!!!!!!!!!!!!!request cloud play data sucess and cloudPlayUrl is "
                  + cloudPlayUrl);
          FileLogger.logError("devlog", "cloud cde called and cur uuid "
              + bigDataPlayReporter.getUuid());
          bigDataPlayReporter.ensureUuid();
          FileLogger.logError("devlog",
              "!!!!!!!!!!!!!!!!!!!!!before addPlatCode cloudPlayUrl is " + cloudPlayUrl);
          String uuid = bigDataPlayReporter.getUuid();
          String cloudid = mPlayEpisode.getCloudId();
          FileLogger.logError("devlog", "!!!!!!!!!!!!!!uuid is " + uuid + " and cloudid is " +
              cloudid);
          FileLogger.logError("devlog", "!!!!!!!!!!!!!!mid is " + mPlayEpisode.getMid() +
              " and vid is " + mPlayEpisode.getVid() + " and gvid is " +
              mPlayEpisode.getGlobaVid());
          // addPlatCode tags the url with the session uuid and the cloud id, as the in-site path
          // does with the mid.
          cloudPlayUrl = PlayerUtils.addPlatCode(cloudPlayUrl, uuid, cloudid);
          FileLogger.logError("devlog", "!!!!!!!!!!!!!!!!!!!!!after addPlatCode cloudPlayUrl is " +
              cloudPlayUrl + cdeHelper.getServiceVersion());
          mLinkShellUrl = cdeHelper.getLinkshellUrl(cloudPlayUrl);
          FileLogger.logError("devlog", "$$$$$$$$mLinkShellUrl$$$$$$" +
              mLinkShellUrl);
          cloudPlayUrl = cdeHelper.getPlayUrl(mLinkShellUrl);
        } else {
          cloudPlayUrl = "";
        }

        if (!StringUtils2.isBlank(cloudPlayUrl)) {
          FileLogger.logError("devlog", "云盘cdeurl-----------" + cloudPlayUrl);
          doPlay(PlayerUtils.DEFAULT_PLAYER_TYPE, cloudPlayUrl);
        }
      } else {
        // Registers for the ready broadcast and starts CDE. The receiver then calls
        // executeOutSiteProcess, which requests the cloud urls again.
        mCdeStatusReiver = new CDEStatusReceiver();
        mSelfOwnActivity.registerReceiver(mCdeStatusReiver, new IntentFilter(
            "com.letv.pp.action.cde_ready"));
        mCDEManager.start();
      }
    }

    @Override
    public void onPreRequest() {

    }

    /**
     * Maps server codes to cloud play-state reports: 503, 211 and 212 get their own states,
     * CODE_WITH_DETAIL carries the message, and others carry the code. The failure then goes to
     * cloudDiskError.
     */
    @Override
    public boolean onRequestFailed(String code, String message) {
      mPlayStatusReport.setEndTime(System.currentTimeMillis());
      if ("503".equals(code)) {
        reportPlayState(AppConfig.STATE_CLOUD_503, "", "");
      } else if ("211".equals(code)) {
        reportPlayState(AppConfig.STATE_CLOUD_211, "", "");
      } else if ("212".equals(code)) {
        reportPlayState(AppConfig.STATE_CLOUD_212, "", "");
      } else if (AppConfig.CODE_WITH_DETAIL.equals(code)) {
        reportPlayState(AppConfig.STATE_PLAY_FAILED, "", message);
      } else  {
        mPlayStatusReport.setReferrer(code);
        reportPlayState(AppConfig.STATE_PLAY_FAILED, code, "");
      }
      cloudDiskError();
      return false;
    }
  }

  /**
   * Pulling from the start loads the previous page, except on page 1, where message 5 only stops
   * the indicator after 50 ms. Pulling from the end loads the next page unless this is the last
   * one, found with getCurrPage(size − 1). For example, 250 porders give last index 249, which is
   * page 3.
   */
  private class SelectPeriodsRefreshListener extends PullRefreshHandler {

    @Override
    protected void onRefreshData() {
      if (mCurrPage == 1) {
        mHandler.sendEmptyMessageDelayed(5, 50);
      } else {
        mCurrPage--;
        requestPageInfos("first");
      }
    }

    @Override
    protected void onLoadMoreData() {
      ArrayList<String> list = mPlayData.getmPorderLists();
      if (list != null) {
        int size = list.size();
        int endPage = getCurrPage(size - 1);
        FileLogger.logError("PlayMediaController", "!!!!!!onLoadMoreData!!!!!!mCurrPage == endPage!!!!!"
            + (mCurrPage == endPage));
        if (mCurrPage == endPage) {
          mHandler.sendEmptyMessageDelayed(5, 50);
          return;
        }
        mCurrPage++;
        requestPageInfos("end");
      }
    }
  }

  /**
   * If the server asks for a report, builds a CloudErrorReport with the splatid of the cloud url
   * being played, the user id when logged in, the video name and one message per error bean, then
   * uploads it with UserActionRequest.
   */
  public class CloudErrorListener implements RequestCallback<CloudErrorBean> {
    @Override
    public boolean onRequestFailed() {
      return false;
    }

    @Override
    public void onPreRequest() {
    }

    @Override
    public void onRequestSuccess(int requestCode, CloudErrorBean data) {
      FileLogger.logError("", "report will start");
      if (data == null || !"1".equals(data.getShouldReport()) || data.getErrorBeans() == null) {
        return;
      }

      CloudErrorReport report = DeviceUtils2.buildReportInfo();
      // splatid is read from the query of the cloud url at mCloudPlayPosition.
      report.getApp().setSplatid(
          Uri.parse(mCloudPlayUrls.get(mCloudPlayPosition)).getQueryParameter("splatid"));
      SharedPreferences preferences =
          MoviesApplication.getInstance().getSharedPreferences("login_info", Context.MODE_PRIVATE);
      if (!preferences.getString("uid", "").isEmpty()) {
        report.getUser().setUid(preferences.getString("uid", ""));
        report.getUser().setType("register");
      } else {
        report.getUser().setUid("");
      }
      report.getResource().setName(mVideoName);
      ArrayList<ErrorMessage> list = new ArrayList<ErrorMessage>();
      for (int i = 0; i < data.getErrorBeans().size(); i++) {
        ErrorMessage msgBean = new ErrorMessage();
        msgBean.setPhase("query resource");
        msgBean.setData(data.getErrorBeans().get(i).getInfo());
        msgBean.setUrl(data.getErrorBeans().get(i).getUrl().toString());
        msgBean.setCode(data.getErrorBeans().get(i).getCode());
        list.add(msgBean);
      }
      report.setMsg(list);
      if (mSelfOwnActivity != null) {
        new UserActionRequest(mSelfOwnActivity, report).start();
      }
    }
  }
}
