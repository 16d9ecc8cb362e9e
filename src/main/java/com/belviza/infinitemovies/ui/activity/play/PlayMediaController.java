package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.player.view.core.ad.AdStateListener;
import com.player.view.core.VideoViewBuilder;
import com.belviza.infinitemovies.adapter.EpisodeGridAdapter;
import com.belviza.infinitemovies.adapter.PlayerGridAdapter;
import com.belviza.infinitemovies.adapter.PlayerListAdapter;
import com.belviza.infinitemovies.bigdata.PlayStat;
import com.belviza.infinitemovies.request.RequestVStreamListTask;
import com.belviza.infinitemovies.request.UpLoadLocalStreamTask;
import com.belviza.infinitemovies.request.UpdatestreamTask;
import com.belviza.infinitemovies.request.RequestCloudErrorTask;
import com.belviza.infinitemovies.request.RequestCloudTask;
import com.belviza.infinitemovies.request.OutSiteStreamInfoTask;
import com.belviza.infinitemovies.model.LocalPlayItem;
import com.belviza.infinitemovies.model.StreamEntity;
import com.belviza.infinitemovies.model.OutSiteStreamInfo;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.model.TrackInfo;
import com.belviza.infinitemovies.model.VideoDetail;
import com.belviza.infinitemovies.model.PlayStatistics;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.dlna.control.DlnaController;
import com.belviza.infinitemovies.utils.ActionConstants;
import com.belviza.infinitemovies.utils.CdeManager;
import com.belviza.infinitemovies.utils.FileLogger;
import com.belviza.infinitemovies.utils.PlayStats;
import com.belviza.infinitemovies.view.ClarityPopupWindow;
import com.belviza.infinitemovies.request.RequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallavo.PlayControl;
import com.valsaro.api.SohuPlayerItemBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.upnp.device.DlnaDevice;

/**
 * Central controller for one playback session. It handles player callbacks (buffering, completion,
 * error, info, prepared), clicks and touches on the controller views, ad state changes, and
 * TypeMap request results. That is why it carries so much session state in fields.
 */
@SuppressLint("NewApi")
public class PlayMediaController implements 
					MediaPlayer.OnBufferingUpdateListener,	MediaPlayer.OnCompletionListener,
					MediaPlayer.OnErrorListener,MediaPlayer.OnInfoListener,MediaPlayer.OnPreparedListener,
					View.OnClickListener,View.OnTouchListener,AdStateListener,RequestCallback<TypeMap> 
{
	/**
	 * Error kinds used when reporting a playback failure. The four values must stay distinct.
	 */
	private static final int PLAY_FAIL = 0;
	
	private static final int DURATION_ERROR = 1;

	private static final int NO_STREAM = 2;
	
	private static final int UNKNOWN_ERROR = 3;

	private static final int ONE_SECOND = 1000;
	
	private static final int FIRST_STEP = 1;
	
	private static final int SECOND_STEP = 2;
	
	private static final int OTHER_STEP = 3;
	
	/**
	 * Per-step timeouts. FIRST_TIME (15 s) equals the first step alone. SECOND_TIME (75 s) is the
	 * first two steps summed: 15 s + 60 s. Changing a step time without updating those sums makes
	 * them disagree.
	 */
	private static final int FIRST_STEP_TIME = 15 * ONE_SECOND;
	
	private static final int OTHER_STEP_TIME = 180 * ONE_SECOND;
	
	private static final int SECOND_STEP_TIME = 60 * ONE_SECOND;
	
	public static int FIRST_TIME = 15 * ONE_SECOND;//第一阶段超时时间总和
	
	public static int SECOND_TIME = 75 * ONE_SECOND;//第二阶段超时时间总和	
	
	/**
	 * Same 180 s as OTHER_STEP_TIME. The cloud-disk interval is shorter, at 60 s.
	 */
	public static int INTERVAL_TIME = 180 * ONE_SECOND;
	
	public static int INTERVAL_TIME_CLOUD = 60*ONE_SECOND;//网盘
	
	/**
	 * Static and not final, so the upper volume bound is shared by every controller instance.
	 */
	private  static int VOLUME_MAX = 1500;
	
	/**
	 * Static, so the DLNA URL outlives this controller and is shared across instances. A later
	 * controller may read a value written by an earlier one.
	 */
	public static String crrentDLNAPlayUrl;
	
	private static String TE = "te";
	private static String TS = "ts";
	
	private static String OSTYPE_M3U8="IOS";
	private static String OSTYPE_MP4="ANDROID";
	
	private class CDEStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The null check and the action match let only the CDE-ready broadcast start playback.
			// Other intents reaching this receiver are ignored.
			if (intent != null
					&& "com.letv.pp.action.cde_ready".equals(intent
							.getAction())) {
				// The receiver is unregistered before starting a stream process. A repeated ready
				// broadcast would otherwise start a second process for the same video.
				unRegisterReceiver();
				// isCloud is set before either process starts, so code run by that process sees
				// the matching value. Only the cloud-disk site takes the out-site path.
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
	 * Methods of this class are called from the page loaded in mWebView. From API 17 on, only
	 * methods annotated with JavascriptInterface are reachable from script.
	 */
	public class TestJavaScriptInterface {

	    @JavascriptInterface
	    public void startFunction(final String result) {
		// Script bridge calls arrive on a WebView background thread, not the UI thread. The work
		// is posted to the activity's UI thread because the parse and error paths touch views and
		// player state.
		mSelfOwnActivity.runOnUiThread(new Runnable() {
		    
		    @Override
		    public void run() {
			FileLogger.logError(ActionConstants.newStreamAction, "xxxxxxxxxxstartFunctionxxxxxxxxxxx " + result);
			// Both a null and an empty result from the page are treated as a failed sniff and go
			// to the error path.
			if(!TextUtils.isEmpty(result)){
			    parseSniffResult2(result);
			} else {
			    handlerOutSiteError2();
			}
		    }
		});
	     }

	}
	
    /**
     * Final instance fields like this one must be assigned exactly once in every constructor, or
     * the class will not compile.
     */
    private final int MIN_BUFFER_TIME;

    private final int MAX_BUFFER_TIME;

    private final int PAGESIZE;
    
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
    private PlayStats mPlayDataReport;
    /**
     * 播放状态信息
     */
    private TrackInfo mPlayStatusReport;

    private final String NEED_REPORT;
    
    private final long PLAY_SEEKBAR_MAX;

    private PlayStats.PlaySegment mPlayPeriod;

    private PlayStats.JumpRecord mPlayBuffer;
    /**
     * 播放信息地址
     */
    private VideoInfo mPlayData;
    
    
    /**
     * 单集信息
     */
    private VideoDetail mSingleInfo;
    
    private String mSingleInfoVid;
	
	private PlayStatistics mUMengReport;
	
	private ArrayList<com.belviza.infinitemovies.model.Episode> mEpisodes;
	
	private com.belviza.infinitemovies.model.Episode mPlayEpisode;
	
	private String mSnifferUrl;
	
	private String mSnifferParamter;
	
	private String mCurrentPlayingUrl;
	
	private String mDefaultDefinition;

    /**
     * 播放结束当前位置中最小的记录播放起点
     */
    private final int PLAY_SUCCESS_POSITION_MIN;

    private final int SINGLE_PERIODS;

    private int mSniffRetryCount;
	
    private String PLAY;
	
	private boolean mIsPause;
	
	private boolean mIsNeddJudgeBuffer;
	
	private boolean mIsFirstTime;

	/**
	 * Public so other classes can read and change whether the player has reached prepared. Paths
	 * that start or seek playback depend on this flag.
	 */
	public boolean mIsPrepared;
	
	/**
	 * 是否是广告片源
	 */
	public boolean mIsPlayingAdvertisement;
	
	private Map<String,String> mJsRuleMap;
	
	private String mCurrSinffType;
	
	private String mRule;
	
	protected VideoPlayerGestureHandle mGestureHandle;
    
    private boolean isNeedJsCut;
    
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

	private int mCurrPage;

	private String mCurrOrder;

    private boolean mIsFullScreen;
    
    private boolean mIsStartNewPlayerByDrag;

	private long play_start;
	
	private String mEid;
	
	private String mIsDownload;
		
	private boolean mIsFirstTimeFullScreen;
	
	/**
     * 播放时长
     */
    private long mDuration;
    
    
    private boolean isNeedRetry;
    /**
     * vrs播放列表信息
     */
    private RequestVStreamListTask mRequestVStreamListTask;
    
    private OutSiteStreamInfoTask mOutSiteStreamInfoTask;
    
    private RequestCloudTask mRequestCloudTask;
    
    private UpLoadLocalStreamTask mUpLoadLocalStreamTask;
    
    private UpdatestreamTask mUpdatestreamTask;
    
    /**
     * 播放列表
     */
    private List<StreamEntity> mStreamEntityList;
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
    protected PlayerTimer mPlayerTimer;
    protected PlayerTimer mThirdReportTimer;
    private RelativeLayout mVideoViewPosition;
    private LinearLayout mPlayErrorLayout;
    private TextView mPlayErrorView;
    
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
	private PullToRefreshListView mSelectListview;
	private PullToRefreshGridView mSelectGridview;
	private PlayerListAdapter mPlayerListAdapter;
	
	private PlayerGridAdapter mPlayerGridAdapter;
    /** 剧集选择面板的点击事件 */
    private SelectPeriodsItemClickListener mPeriodsItemClickListener;

    /**
     * Positions from the list view are shifted by one before selecting an episode, while grid
     * positions are used as they are. This matches the extra leading row of the pull-to-refresh
     * list.
     */
    public class SelectPeriodsItemClickListener implements
	       android.widget.AdapterView.OnItemClickListener
    {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view,
    					int position,long id) {
    		// When the list is wrapped for header views, mVideoPosition is lowered by one on every
    		// click. The adjustment is applied to the field, not to the clicked position.
    		if(parent.getAdapter() instanceof HeaderViewListAdapter){
    			mVideoPosition -= 1;
    		}
    		
  		    if(!mIsPlayLocalUrl){
    		   if (parent.getAdapter() instanceof PlayerGridAdapter) {
    				PlayEpisode((int) position, true);
    		   } else {
    				PlayEpisode((int) position - 1, false);
    	      }
   		    }else{
    			// For local playback, the first local item's vt alone decides between grid and
    			// list indexing. mLocalPlayLists must be non-empty here, or get(0) throws.
    			if (isEpisodeGridview(mLocalPlayLists.get(0).getVt())) {
    				PlayEpisode((int) position, true);
    			} else {
    				PlayEpisode((int) position - 1, false);
    			}
    		}
    	}
    }
    	
    
    /**
     * 本地播放
     */
    private ArrayList<LocalPlayItem> mLocalPlayLists;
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
                                                                                                                    	
    
    private Activity mSelfOwnActivity;
    
    private View.OnClickListener clickListener;
    
    private SeekBar.OnSeekBarChangeListener mPlaySeekBarChangeListener;
    
    private MediaPlayer.OnSeekCompleteListener mPlaySeekCompleteListener;
    
    private VideoViewBuilder mVideoViewBuilder;
    
    private PlayControl mPlayContorl;
    
    private RequestCloudErrorTask mRequstCloudErrorTask;
    
    private PlayState mCurrPlayState;
    
    private DlnaDevice mDevice;
    private DlnaController mController;

    private Window mWindow;
	

    private CdeManager mCDEManager;
    private CDEStatusReceiver mCdeStatusReiver;
    /**
     * Counts replays in this session. It is compared against the fixed REPLAY_MAX to stop
     * retrying.
     */
    private int mReplayNum;
    
    private final int REPLAY_MAX;
    

	
    /**
     * VOLUME_UNINIT marks a volume that has not been read yet. It must differ from every real
     * level between VOLUME_MIN and VOLUME_MAX.
     */
    private final int VOLUME_UNINIT;
    
    private final int VOLUME_MIN;
	
    /**
     * 是否静音
     */
    private boolean mIsSilent;
    
    private boolean mSystemHardKeyAdjustVolume;
    
    private int mCurrentVolume;

    private long mBlockTime;
    
    private ArrayList<String> mCloudPlayUrls;

    private AudioManager mAudioManager;

    private String mRequestFormat;

    private List<String> mAllowFormats;

    private HashMap<String, String> mApiMap;
    private List<String> mApi_contentlist;
    private List<String> mApi_list;
    private List<String> mStream_list;
    private ArrayList<String> mStateList;

    private String mLinkShellUrl;
    private String mUser_agent;
    private String mTs;
    private String mTe;

	private String lvideoVideoCode;

    private TextView tvNameTv;

	private String M3U8;
	
	private String Mp4;
	
	private String SNIFF_SUCCESS;
    private RelativeLayout mDown;
    private String mReportAid;
    /** 标记是否是第一次播放延时上报 */
    private boolean isFirstReport;
    /** 是否是第二次播放延时上报 */
    private boolean isSecondReport;
    private long play_time;
    private boolean mIsNeedSeekByClarity;
    private long mTimeMillis;
    
    private TextView mDragCurrTime;
    /*统计播放信息*/
    private PlayStat bigDataPlayReporter;
    
	private SharedPreferences mClaritySp;
	
	private SharedPreferences mLoginSP;
	
    private String mCurrCloudType;
    
	private String mVideoName;
	
	
	private Handler mPlayTimeHandler;
    private String mOsType;
    /* 播放记录管理类 */
    private PlayRecordStore mPlayRecordDao;
	
    private Map<String, Boolean> mClaritymap;
    
    private String mdefaultClarity;
    
    private String mOutsiteClarity;
    
    private List<String> mOutsiteClarityList;

    private View mFeedBackPopView;
    private boolean isQuitSniff;
    private View mPlayPositionView;
    private String bottomTips;
    private boolean isNeedShowNext;
    private int pt;
    private int mCloudPlayPosition;
    private int mCurrentStep;
    private int count;
    
	private boolean isDevicesPlaySuccess;
	
	private Animation mShowChangeAnimation;
	
	private Animation mDissMissChangeAnimation;
	
	private Animation mLockScreenAni;
	
	private OutSiteStreamInfo mOutSiteStreamInfo;

	private HashMap<String, String> mRuleMap;
	
	/** 规则集合的索引*/
	private int mStreamIndex;
	
	/** PPTV 初始化是否成功*/
	private boolean mPptvInit;
	
    /** 是否需要去广告处理*/
	private boolean mPlayAd;
	
	private DialogInterface.OnClickListener mDialogOnClickListener;
	
	private DialogInterface.OnKeyListener mDialogOnKeyListener;
	
	/**搜狐变量*/
	private SohuPlayerItemBuilder mCurrentSohuBuilder;
	
    /**
     * Timestamps of the first and second click, used together to tell a double click from two
     * separate clicks.
     */
    private long secClick;
    private long firClick;
    private int retryTime;
    private boolean isHasRule;
    
    private boolean isInPlayingProcess;
    
    /**
     * mCurStreamIndex selects the current entry in the stream list. mStreamIndex selects the
     * current entry in the rule set. The two advance separately.
     */
    private int mCurStreamIndex;
	//搜狐移动分级集合
	private List<Integer> mSohuDefinitionList;
	
	private ArrayList<String> mPorderList;
    
    private final String TAG;	  
	    
  /**分段播放列表存储空间*/
	private ArrayList<Integer> mStreamListTime;
    
    /** 播放URL地址表*/
    private HashMap<String, String> mPlayUrlMap;
    	   
	private int mInSiteRetryTime;
    
    private boolean isNeedShowClarity;
    private boolean isNeedShowSelect;
    
	private Handler mHandler;
	private boolean isBigDataInit;
	
    
}
