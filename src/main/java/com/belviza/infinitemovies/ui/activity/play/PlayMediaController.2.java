package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.logging.core.Log2;
import com.player.sdk.adapter.PlayerContract;
import com.player.sdk.adapter.VideoViewBuilder;
import com.player.sdk.adapter.listener.AdStateListener;
import com.player.sdk.adapter.thirdparty.OtherVideoPlayer;
import com.player.adapter.PptvVideoPlayer;
import com.belviza.infinitemovies.adapter.EpisodeGridAdapter3;
import com.belviza.infinitemovies.adapter.EpisodeListAdapter2;
import com.belviza.infinitemovies.bigdata.DeviceInfo2;
import com.belviza.infinitemovies.bigdata.PlayStat;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.model.TrackInfo;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.request.RequestCallback2;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.PlayStats;
import com.belviza.infinitemovies.view.ClarityPopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnodex.video.R;
import com.zallavo.VideoPlayer;
import com.valsaro.api.SohuPlayerItemBuilder;
import java.util.List;
import java.util.Timer;

/*
 *播放控制器
 */
@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
        View.OnTouchListener, AdStateListener, RequestCallback2<TypeMap> {

    private final String TAG = "PlayMediaController";

    protected VideoPlayerGestureHandle mGestureHandle;

    private ClarityPopupWindow mClarityPopupWindow;
    private boolean mIsFullScreen;

    private Activity mSelfOwnActivity;
    private String mDefaultDefinition = "";

    private WebView mWebView;

    @SuppressWarnings("unused")
    private String mSnifferUrl = null;
    @SuppressWarnings("unused")
    private String mVideoName = null;
    private String mCurrentPlayingUrl = null;
    private List<String> mStream_list;
    private String mSnifferParamter = "";
    private String M3U8 = "m3u8";
    private String Mp4 = "mp4";
    private String SNIFF_SUCCESS = "success";
    private String mCurrCloudType = PlayDecodeMananger.getCloudSourceType();

    private String mRule = "";
    private String mCurrSinffType = "";
    private String mdefaultClarity = "21";
    private String mOutsiteClarity = AppConfig.DEFINITION_HIGHCLEAR;
    private String PLAY = "0";
    private String mCurrOrder = "";
    private final int MIN_BUFFER_TIME = 1;
    private final int MAX_BUFFER_TIME = 600;
    private final int PAGESIZE = 100;
    private final String NEED_REPORT = "1"; //是否需要上报
    private long mBufferTime = 0;
    /**
     * The seek bar range is 0..1000, so progress p maps to p × duration / 1000 ms; e.g. p = 250 on
     * a 120000 ms video gives 30000 ms.
     */
    private final long PLAY_SEEKBAR_MAX = 1000l;
    private final int PLAY_SUCCESS_POSITION_MIN = 1000;
    private final int SINGLE_PERIODS = 1;
    private int retryTime; //重试次数
    private int mSniffRetryCount = 0;
    private int mInSiteRetryTime; //切换清晰度重试次数
    private int mReplayNum = 0;

    private final int REPLAY_MAX = 3;
    private long firClick, secClick; //两次点击事件

    private int mVideoPosition = 0;
    private int mCurrPlayTime = 0;
    private int mCloudPlayPosition = 0;
    private boolean mIsPause = false;
    private boolean mIsNeddJudgeBuffer = true;
    private boolean mIsFirstTime = true;
    public boolean mIsPrepared = false;
    public boolean mIsPlayingAdvertisement = false;
    private boolean mIsControllerShow = false;
    private boolean mIsPlayLocalUrl = false;
    private boolean mSystemHardKeyAdjustVolume = false;
    private final int VOLUME_UNINIT = -1;
    private final int VOLUME_MIN = 0;
    private boolean mIsSilent = false;
    private int mCurrentVolume = VOLUME_UNINIT;
    private String lvideoVideoCode = "252021";
    private boolean mIsNeedSeekByClarity = false;
    private PopupWindow mPopupWindow;
    private PullToRefreshListView mSelectListview;
    private PullToRefreshGridView mSelectGridview;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showNetRate();
                    if (mIsPrepared) {//刷新进度
                        // Progress only refreshes after prepare, since duration and position are
                        // not meaningful before then.
                        refreshPlaySeekBar();
                        // Buffer checks run at most once every 3 seconds: the flag is cleared here
                        // and set again by message 2, and local files skip the check entirely.
                        if (mIsNeddJudgeBuffer && !mIsPlayLocalUrl) {
                            executeBufferLogic();
                            // Any pending re-arm is dropped first, so only one message 2 is ever
                            // queued.
                            mHandler.removeMessages(2);
                            mHandler.sendEmptyMessageDelayed(2, 3000L);
                            mIsNeddJudgeBuffer = false;
                        }
                    }
                    break;
                case 1:
                    // Message 1 hides the controller; it is queued 5 s after the last user
                    // interaction and cancelled when a drag starts.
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
                    // The WebView cache is cleared before each run so the page script starts from
                    // fresh content rather than a cached result.
                    mWebView.clearCache(true);
                    Log2.e(DeviceUtils2.newStreamAction, "　js send params : " + mSnifferParamter);
                    // The sniff parameters are escaped before being spliced between single quotes,
                    // so quotes or line breaks in them cannot end the literal or the script early.
                    mWebView.loadUrl("javascript:TestJavaScriptInterface.startFunction(dealWithRequest('" + escapeJsString(mSnifferParamter) + "'));");
                    break;
                case 3:
                    if (mGestureHandle != null) {
                        mGestureHandle.dismissGesturePopupWindow();
                    }
                    // After the gesture popup closes, the controller auto-hides 5 s later.
                    mHandler.sendEmptyMessageDelayed(1, 5000L);
                    break;

                case 310:
                    mTotalTime.setText(PlayerUtils.toStringTime((int) mDuration));
                    break;
                case 311:
                    // Resets the double-tap state (count and the two click times) before showing
                    // the controller, so the next tap starts a new pair.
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
                    // Drops any duplicate pending message 6 so the hide-all step runs once.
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
                        reporterTime();
                        // Steps 0 and 1 reschedule themselves with growing delays from
                        // getNextStepTime; from step 2 on, one repeating timer posts 180 every
                        // INTERVAL_TIME.
                        if (mCurrentStep < 2) {
                            mHandler.sendEmptyMessageDelayed(180, getNextStepTime());
                        } else {
                            // The null check keeps a second Timer from being started when step 2
                            // or later is reached again.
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

    private boolean isInPlayingProcess = false;//是否在播放过程中
    private boolean mPptvInit = false;

    @SuppressWarnings("unused")
    private boolean mPlayAd = false;

    private SharedPreferences mClaritySp;
    private VideoPlayer mPlayContorl;
    private EpisodeListAdapter2 mPlayerListAdapter;
    private EpisodeGridAdapter3 mPlayerGridAdapter;
    private int mStreamIndex;
    boolean isWebLoaded = false;
    private boolean mIsStartNewPlayerByDrag;
    private VideoInfo mPlayData;
    private long mDuration;
    private long mPosition;
    private VideoViewBuilder mVideoViewBuilder;
    private TextView mTotalTime;
    private TextView mCurrTime;
    protected PlayerTimer mThirdReportTimer;//大数据第三方播放时长定时器
    private PlayStat bigDataPlayReporter;
    private SharedPreferences mLoginSP;
    /**
     * In milliseconds: 60000 × 3 = 180000 ms, which is 3 minutes.
     */
    public static int INTERVAL_TIME = 60000 * 3;//默认3分钟上报一次
    private PlayStats mPlayDataReport = new PlayStats();
    private TrackInfo mPlayStatusReport = new TrackInfo();
    private String mReportAid = "";
    private TextView mDragCurrTime;
    private Episode mPlayEpisode;
    private boolean isNeedShowNext = true;
    private boolean isNeedShowClarity = false;
    private boolean isNeedShowSelect = true;
    private boolean mIsFirstTimeFullScreen = true;
    private int mCurrentStep = 0;
    private int count;

    private String bottomTips;
    private long mTimeMillis = 0;


    // 搜狐
    private SohuPlayerItemBuilder mCurrentSohuBuilder = null;
    private List<Integer> mSohuDefinitionList = null;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Players "2" to "5" take the definition-change path through PlayerContract below;
            // every other player uses the out-site or in-site branches.
            if (!"2".equals(mPlayData.getPlayer())
                    && !"4".equals(mPlayData.getPlayer())
                    && !"3".equals(mPlayData.getPlayer())
                    && !"5".equals(mPlayData.getPlayer())) {
                // The episode's own site wins, and the video's site is the fallback when the
                // episode site is empty.
                if (mPlayData != null && PlayerUtils.isOutSite(TextUtils.isEmpty(mPlayEpisode.getSite()) ? mPlayData.getSite() : mPlayEpisode.getSite())) {  // 站外源切换
                    if (mClarityPopupWindow != null && mClarityPopupWindow.getPopupWindow().isShowing()) {
                        mClarityPopupWindow.getPopupWindow().dismiss();
                    }
                    // A new clarity choice restarts the retry count and asks for a seek back to
                    // the saved position once the new stream plays.
                    retryTime = 0;
                    mIsNeedSeekByClarity = true;

                    switch (v.getId()) {
                        case R.id.definition_super:
                            // Picking the clarity already in use does nothing: no report and no
                            // new request.
                            if (!mOutsiteClarity.equalsIgnoreCase(AppConfig.DEFINITION_SUPER)) {
                                mOutsiteClarity = AppConfig.DEFINITION_SUPER;
                                // The position is saved before the old play session is closed for
                                // reporting and before the new stream is requested, so playback
                                // can resume at the same point.
                                mCurrPlayTime = getCurrPosition();
                                Log2.e(TAG, "!!!!!!!!!!!!!!!!!!!!!切至超清 cur playPos is " + mCurrPlayTime);
                                bigDataPlayReporter.onPlayEnd2();
                                bottomTips = AppConfig.DEFINITION_TIPS[3];
                                requestOutSiteStreamInfo();
                            }
                            break;
                        case R.id.definition_highclear:
                            if (!mOutsiteClarity.equalsIgnoreCase(AppConfig.DEFINITION_HIGHCLEAR)) {
                                mOutsiteClarity = AppConfig.DEFINITION_HIGHCLEAR;
                                mCurrPlayTime = getCurrPosition();
                                Log2.e(TAG, "!!!!!!!!!!!!!!!!!!!!!切至高清 cur playPos is " + mCurrPlayTime);
                                bigDataPlayReporter.onPlayEnd2();
                                bottomTips = AppConfig.DEFINITION_TIPS[2];
                                requestOutSiteStreamInfo();
                            }
                            break;
                        case R.id.definition_common:
                            if (!mOutsiteClarity.equalsIgnoreCase(AppConfig.DEFINITION_COMMON)) {
                                mOutsiteClarity = AppConfig.DEFINITION_COMMON;
                                mCurrPlayTime = getCurrPosition();
                                Log2.e(TAG, "!!!!!!!!!!!!!!!!!!!!!切至标清 cur playPos is " + mCurrPlayTime);
                                bigDataPlayReporter.onPlayEnd2();
                                bottomTips = AppConfig.DEFINITION_TIPS[1];
                                requestOutSiteStreamInfo();
                            }
                            break;
                        case R.id.definition_fluency:
                            if (!mOutsiteClarity.equalsIgnoreCase(AppConfig.DEFINITION_FLUENCY)) {
                                mOutsiteClarity = AppConfig.DEFINITION_FLUENCY;
                                mCurrPlayTime = getCurrPosition();
                                Log2.e(TAG, "!!!!!!!!!!!!!!!!!!!!!切至流畅 cur playPos is " + mCurrPlayTime);
                                bigDataPlayReporter.onPlayEnd2();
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
                                lvideoVideoCode = "252022";
                                mCurrPlayTime = getCurrPosition();
                                Log2.e(TAG, "!!!!!!!!!!!!!!!!!!!!!切至高清 cur playPos is " + mCurrPlayTime);
                                bigDataPlayReporter.onPlayEnd2();
                                bigDataPlayReporter.onStreamTypeChanged("163");
                                // The in-site clarity retry count restarts for each new choice.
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
                                bigDataPlayReporter.onPlayEnd2();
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
                                bigDataPlayReporter.onPlayEnd2();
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
                // Definition changes only apply when the player implements PlayerContract;
                // otherwise the click only closes the popup.
                if (mPlayContorl instanceof PlayerContract) {
                    switch (v.getId()) {
                        case R.id.definition_super: {
                            // The current definition is compared first so the same choice does not
                            // restart the stream.
                            if (AppConfig.SOHU_DEFINITION_SUPER != ((PlayerContract) mPlayContorl).getCurrentDefinition()) {
                                ((PlayerContract) mPlayContorl).changeDefinition(AppConfig.SOHU_DEFINITION_SUPER);
                                mCurrPlayTime = getCurrPosition();
                                bigDataPlayReporter.onPlayEnd2();
                                bottomTips = AppConfig.DEFINITION_TIPS[3];
                                setSohuPlayerDefinition(mSohuDefinitionList, AppConfig.SOHU_DEFINITION_SUPER);
                            }
                            break;
                        }
                        case R.id.definition_highclear: {

                            if (AppConfig.SOHU_DEFINITION_HIGHCLEAR != ((PlayerContract) mPlayContorl).getCurrentDefinition()) {
                                ((PlayerContract) mPlayContorl).changeDefinition(AppConfig.SOHU_DEFINITION_HIGHCLEAR);
                                mCurrPlayTime = getCurrPosition();
                                bigDataPlayReporter.onPlayEnd2();
                                bottomTips = AppConfig.DEFINITION_TIPS[2];
                                setSohuPlayerDefinition(mSohuDefinitionList, AppConfig.SOHU_DEFINITION_HIGHCLEAR);
                            }
                            break;
                        }
                        case R.id.definition_common: {
                            if (AppConfig.SOHU_DEFINITION_COMMON != ((PlayerContract) mPlayContorl).getCurrentDefinition()) {
                                ((PlayerContract) mPlayContorl).changeDefinition(AppConfig.SOHU_DEFINITION_COMMON);
                                mCurrPlayTime = getCurrPosition();
                                bigDataPlayReporter.onPlayEnd2();
                                bottomTips = AppConfig.DEFINITION_TIPS[1];
                                setSohuPlayerDefinition(mSohuDefinitionList, AppConfig.SOHU_DEFINITION_COMMON);
                            }
                            break;
                        }
                        case R.id.definition_fluency: {
                            if (AppConfig.SOHU_DEFINITION_FLUENCY != ((PlayerContract) mPlayContorl).getCurrentDefinition()) {
                                ((PlayerContract) mPlayContorl).changeDefinition(AppConfig.SOHU_DEFINITION_FLUENCY);
                                mCurrPlayTime = getCurrPosition();
                                bigDataPlayReporter.onPlayEnd2();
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

    private SeekBar.OnSeekBarChangeListener mPlaySeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            // Auto-hide restarts 5 s after the drag ends, matching the removal in
            // onStartTrackingTouch.
            mHandler.sendEmptyMessageDelayed(1, 5000L);
            if (mDragCurrTime != null && mDragCurrTime.isShown()) {
                mDragCurrTime.setVisibility(View.INVISIBLE);
            }
            // The pause point is recorded before the new position is applied so the report can
            // tell buffering caused by the seek.
            setDataPauseTs(getCurrPosition());//大数据 拖动进度 记录暂停点（用于判断缓冲）
            int progress = arg0.getProgress();
            // A zero duration or missing player or view makes the drag change nothing but the UI.
            if (mDuration > 0 && mPlayContorl != null && mCurrTime != null) {
                // progress × mDuration is computed in long arithmetic, so long videos do not
                // overflow before the division by 1000.
                long tempPositon = (long) (progress * mDuration / 1000);
                mPosition = tempPositon;
                int nextIndex = getStreamPosition(tempPositon);
                setDataPlayTs(tempPositon);//大数据-记录拖动进度的点（用于判断缓冲）

                // For multi-segment streams, a position in a different segment starts a new player
                // on that segment; otherwise it seeks inside the current one.
                if (nextIndex != mStreamIndex && mStream_list != null && mStream_list.size() > 1) {
                    mStreamIndex = nextIndex;
                    mIsStartNewPlayerByDrag = true;
                    if (!mIsPlayLocalUrl) {
                        doPlay(PlayerUtils.DEFAULT_PLAYER_TYPE, mStream_list.get(nextIndex));
                    } else {
                        doPlayLocalVideo(mStream_list.get(nextIndex));
                    }
                } else {
                    mIsStartNewPlayerByDrag = false;
                    // The in-player seek and the external device seek both get the same position.
                    mPlayContorl.seekTo((int) tempPositon);
                    seekToDevice((int) tempPositon);
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
            // The progress timer stops while dragging so refreshes do not move the thumb under the
            // finger.
            stopPlayerTimer();
            mHandler.removeMessages(1);
        }

        @Override
        public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {

            bigDataPlayReporter.setDurationMs(mDuration);
            bigDataPlayReporter.updateProgress(progress, PLAY_SEEKBAR_MAX);
            // Time labels only update for user drags; progress set by code updates reporting only.
            if (arg2) {
                String currTime = PlayerUtils.toStringTime((int) (mDuration * arg0.getProgress() / PLAY_SEEKBAR_MAX));
                mCurrTime.setText(currTime);
                if (mDragCurrTime != null) {
                    mDragCurrTime.setText(currTime);
                    updateDragSeekBarPosition(progress);
                }
            }
        }
    };
    private View mPlayPositionView;

    private MediaPlayer.OnSeekCompleteListener mPlaySeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer paramMediaPlayer) {
            if (mPlayContorl != null && !mIsPause) {
                bigDataPlayReporter.onPlayStop();
                reporterTime();
                // Pptv and Other players are not started here after a seek, only the progress
                // timer resumes.
                if(!(mPlayContorl instanceof PptvVideoPlayer ) && !(mPlayContorl instanceof OtherVideoPlayer)){
                    mPlayContorl.start();
                }
                startPlayerTimer();
            } else if (mIsPause) {
                mPlayContorl.pause();
            }
        }
    };


    public PlayMediaController(Activity mSelfOwnActivity, View mPlayPositionView) {
        this.mSelfOwnActivity = mSelfOwnActivity;
        mVideoViewBuilder = VideoViewBuilder.getInstance();
        // Mode 0 is MODE_PRIVATE. The saved download sharpness becomes the starting out-site
        // clarity, with high clear as the default.
        mClaritySp = this.mSelfOwnActivity.getSharedPreferences("setting_relative_sharepreference", 0);
        mOutsiteClarity = mClaritySp.getString("download_sharpness_select", AppConfig.DEFINITION_HIGHCLEAR);
        this.mPlayPositionView = mPlayPositionView;
        // Views are set up before data and listeners, since the later steps use them. The reporter
        // is created after these calls, so those steps must not use bigDataPlayReporter.
        initView();
        initData();
        setListener();
        initAudioVolume();
        bigDataPlayReporter = new PlayStat();
        bigDataPlayReporter.setDeviceToken(DeviceInfo2.getNetworkClass(this.mSelfOwnActivity));
        mLoginSP = this.mSelfOwnActivity.getSharedPreferences("login_info", 0);
    }

    /**
     * Builds a string that can sit inside a single-quoted JavaScript literal passed to
     * WebView.loadUrl; an empty input gives an empty result.
     */
    private static String escapeJsString(String value) {
        // String.valueOf turns a null argument into the text "null", so this never throws on null
        // input.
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


}
