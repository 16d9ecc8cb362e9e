package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.log.Log2;
import com.core.media.player.VPlayer;
import com.core.media.player.listener.AdStateListener;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.request.RequestVStreamListTask;
import com.belviza.infinitemovies.request.RequestCallback2;
import com.belviza.infinitemovies.model.PlayStatistics;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.database.AppPreferences;
import com.belviza.infinitemovies.ui.activity.ReportActivity;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.utils.ConfigManager;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.CdeManager;
import com.belviza.infinitemovies.utils.FileLogger;
import com.belviza.infinitemovies.utils.NetworkUtils2;
import com.belviza.infinitemovies.view.ClarityPopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnodex.video.R;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, OnClickListener,
        OnTouchListener, AdStateListener, RequestCallback2<TypeMap> {

    protected VideoPlayerGestureHandle mGestureHandle;
    private Handler mHandler;

    private View mPlayPositionView;

    //全屏状态
    private boolean mIsFullScreen;
    //默认清晰度
    private String mDefaultDefinition;

    private RelativeLayout mMediaController;
    private TextView mClarity_select;
    private PullToRefreshGridView mSelectGridview; // 选集Gridview
    private PullToRefreshListView mSelectListview; // 选集listview
    private TextView mSelectBtn;
    private LinearLayout mSelectLinearLayout; // 选集列表
    private RelativeLayout mVideoViewPosition;
    private ImageView mFeedBackButton;// 投诉建议按钮
    private TextView mTitleWebsite;// 播放视频的网站
    private TextView mTitile;// 播放视频的名称
    private TextView mCurrTime;
    private TextView mTotalTime;
    private LinearLayout mLoadingLayout;// loading界面
    private RelativeLayout mMediaControllerTop;// 顶部Top
    private RelativeLayout mDown;
    private TextView mNetRate;// 缓存大小
    private LinearLayout mMediaControllerBottmon;// 底部bottom
    private TextView bottomTipsTv;//底部锁屏、切换清晰度时提示

    private LinearLayout mPlayErrorLayout;// 播放错误界面

    private TextView mPlayErrorView;// 播放失败

    private ImageView mPlayBtn;// 播放
    private ImageView mPlayNextBtn;// 播放下一集
    private ImageButton mLockScreenBtn;// 播放锁屏
    private SeekBar mPlaySeekBar;// 播放进度seekbar

    private TextView mDragCurrTime;

    private ClarityPopupWindow mClarityPopupWindow;
    private com.zallavo.VideoPlayer mPlayContorl;

    private CdeManager mCDEManager;

    private TextView mChange_clarity;
    private Window mWindow;

    private View mFeedBackPopView;
    private PopupWindow mPopupWindow;

    private RequestVStreamListTask mRequestVStreamListTask;
    private TestJavaScriptInterface mTestInterface;
    public void setPlayMediaControlView(View view) {
        mPlayPositionView = view;
    }
    public class TestJavaScriptInterface {
        @JavascriptInterface
        public void startFunction(final String result) {
            // JavaScript calls arrive on a WebView background thread, so the result is handed to
            // the UI thread before any view or player state is touched.
            mSelfOwnActivity.runOnUiThread(new Runnable() {
                public void run() {
                    FileLogger.logError(DeviceUtils2.newStreamAction,"xxxxxxxxxxstartFunctionxxxxxxxxxxx "+result);
                    // An empty or null sniff result is treated as a failure and goes to the error
                    // path instead of the parser.
                    if (!TextUtils.isEmpty(result)) {
                        parseSniffResult2(result);
                    } else {
                        handlerOutSiteError2();
                    }
                }
            });
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(Activity $activity) {
        // The WebView is built on the application context rather than the activity, so it does not
        // hold a reference to the activity window.
        setConfigCallback((WindowManager) $activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        mWebView = new WebView($activity.getApplicationContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // App cache is off, the cache mode skips the cache and the cache is cleared, so every load
        // fetches the current script from the configured URL.
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearCache(true);

        final String path = ConfigManager.getInstance(mSelfOwnActivity).getJsFileUrl();
        FileLogger.logError(DeviceUtils2.newStreamAction," js file get from "+path);
        mWebView.loadUrl(path);
        // The interface is registered under the name "TestJavaScriptInterface"; the loaded page
        // has to call it by exactly that name. It must be created before this call, which is why
        // initView sets mTestInterface first.
        mWebView.addJavascriptInterface(mTestInterface, "TestJavaScriptInterface");

        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log2.d(DeviceUtils2.newStreamAction, " url:" + url);
                // Only same-origin URLs (scheme, host and port all equal to the script page's)
                // load inside the WebView; returning true for any other URL stops the WebView from
                // navigating there, so the injected interface is never exposed to another origin.
                return !isSameOrigin(path, url);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Marks the script page as ready; callers check isWebLoaded before relying on the
                // interface.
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
    boolean isWebLoaded;
    void setIsLoaded(boolean isLoaded) {
        isWebLoaded = isLoaded;
    }
    private WebView mWebView;
    private void initView() {

        mCenterPlayIv = (ImageView) mSelfOwnActivity.findViewById(R.id.center_play_iv);
        mSwitchScreenIv = (ImageView) mSelfOwnActivity.findViewById(R.id.switch_screen_iv);
        mSelectBtn = (TextView) mSelfOwnActivity.findViewById(R.id.episode_select_tv);
        mSelectLinearLayout = (LinearLayout) mSelfOwnActivity.findViewById(R.id.select_layout);

        mSelectListview = (PullToRefreshListView) mSelfOwnActivity
                .findViewById(R.id.selectlistview);
        mSelectListview.setMode(Mode.BOTH);
        mSelectListview.setLoadingDrawable(null, Mode.BOTH);

        mSelectGridview = (PullToRefreshGridView) mSelfOwnActivity
                .findViewById(R.id.selectgridview);
        mSelectGridview.setMode(Mode.BOTH);
        mSelectGridview.setLoadingDrawable(null, Mode.BOTH);

        mLockScreenBtn = (ImageButton) mSelfOwnActivity.findViewById(R.id.videoplayer_lockscreen);
        // The lock button starts hidden and only appears once playback controls are shown.
        setLockScreenVisibile(false);

        mVideoViewPosition = (RelativeLayout) mSelfOwnActivity
                .findViewById(R.id.videoview_position);

        mPlaySeekBar = (SeekBar) mSelfOwnActivity.findViewById(R.id.full_play_seekbar);
        // The seek bar works in thousandths of the duration, not in milliseconds. For example,
        // progress 250 on a 40-minute video means the 10-minute mark.
        mPlaySeekBar.setMax(1000);
        mPlaySeekBar.setProgress(0);
        mPlaySeekBar.setSecondaryProgress(0);

        mPlayNextBtn = (ImageView) mSelfOwnActivity.findViewById(R.id.btn_play_next);
        mPlayBtn = (ImageView) mSelfOwnActivity.findViewById(R.id.btn_play);
        mPlayErrorView = (TextView) mSelfOwnActivity.findViewById(R.id.videoplayer_error_icon);

        mTitile = (TextView) mSelfOwnActivity.findViewById(R.id.tv_video_title);
        mFeedBackButton = (ImageView) mSelfOwnActivity.findViewById(R.id.iv_feedback);
        // The feedback entry is visible only when the stored report switch is exactly "1"; any
        // other value, including null, hides it.
        if (!"1".equals(AppPreferences.getInstance().getReport())) {
            mFeedBackButton.setVisibility(View.GONE);
        }
        mFeedBackButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap toggles the popup: it closes the popup if it is open, otherwise it
                        // opens it.
                        if (mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        } else {
                            showPopWindow(mFeedBackButton);
                        }
                        // The button is disabled for 2 seconds after each tap so rapid taps cannot
                        // open and close the popup repeatedly.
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

        // This must run before any tap on the feedback button, because the click handler
        // dereferences mPopupWindow.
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

        mClarityPopupWindow = new ClarityPopupWindow(mSelfOwnActivity, mMediaController, clickListener);

        setControllerUI();

        // An existing gesture handler is kept, so calling initView again does not replace it.
        if (mGestureHandle == null)
            mGestureHandle = new VideoPlayerGestureHandle(mSelfOwnActivity,
                    mHandler, this, mPlayPositionView);


       // The interface object has to exist before initWebView registers it with the WebView.
       mTestInterface = new TestJavaScriptInterface();
        initWebView(mSelfOwnActivity);

        mShowDeviceIv = (ImageView) mSelfOwnActivity.findViewById(R.id.show_device_iv);
        forScreenLay = mSelfOwnActivity.findViewById(R.id.for_screen_layout);
        tvNameTv = (TextView) mSelfOwnActivity.findViewById(R.id.for_screen_name_tv);
        exitForScreenTv = (TextView) mSelfOwnActivity.findViewById(R.id.out_screen_tv);

    }

    private ImageView mCenterPlayIv;
    private ImageView mSwitchScreenIv;
    private ImageView mShowDeviceIv;
    private View forScreenLay;
    private TextView tvNameTv;
    private TextView exitForScreenTv;

    private void setControllerUI() {

        // Initial state: loading is shown, the top bar is visible, and the bottom bar and error
        // layout are hidden until the player reports it is prepared.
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

    private void initData() {

        mCDEManager = CdeManager.getInstance(MoviesApplication.getInstance());


        mDefaultDefinition = PlayerUtils.getPlayDefinition();
        FileLogger.logError("PlayMediaController", "!!!!当前默认的清晰度为!!!!!" + mDefaultDefinition);
        mLockScreenAni = makeBlinkAnimation(mSelfOwnActivity);

        mUMengReport = new PlayStatistics();

        mPlayRecordDao = new PlayRecordStore(mSelfOwnActivity);

        mRequestVStreamListTask = new RequestVStreamListTask(mSelfOwnActivity);

        mDialogOnClickListener = new ExitDialogOnClickListener();
        mDialogOnKeyListener = new ExitOnKeyListener();

        // The keep-screen-on flag is applied only on SDK 14 and above; on older devices mWindow
        // stays null.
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

        // A non-focusable popup that closes on an outside touch needs a background drawable set;
        // without one, outside touches do not dismiss it on older platform versions.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The 200 ms delay re-enables the popup view just after dismissal, so the touch
                // that closed the popup is not also taken as a click on it.
                mFeedBackPopView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFeedBackPopView.setClickable(true);
                    }
                }, 200);
            }
        });
    }

    public void showPopWindow(View view) {
        if (mPopupWindow != null) {
            mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
            // Showing a popup while the activity is finishing would throw a bad-token error, so it
            // is skipped.
            if (!mSelfOwnActivity.isFinishing()) {
                int x;
                int y ;
                int[] properties = new int[2];
                view.getLocationInWindow(properties);
                x = properties[0];
                // The popup is anchored just under the view (its window y plus its height) and
                // shifted 10 px to the left.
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
        mRequestVStreamListTask.setListener(this);

        mMediaControllerTop.setOnTouchListener(this);
        mMediaControllerBottmon.setOnTouchListener(this);

        mClarity_select.setOnClickListener(this);
        mChange_clarity.setOnClickListener(this);

        mShowDeviceIv.setOnClickListener(this);
    }

    private void setPlayerListener() {
        mPlayContorl.setOnPreparedListener(this);
        mPlayContorl.setOnCompletionListener(this);
        mPlayContorl.setOnBufferingUpdateListener(this);
        mPlayContorl.setOnErrorListener(this);
        mPlayContorl.setOnInfoListener(this);
        // Only a VPlayer reports ad state, so the listener is attached only when the instance
        // supports it.
        if (mPlayContorl instanceof VPlayer) {
            ((VPlayer) mPlayContorl).setAdStateListener(this);
        }

        mPlayContorl.setOnSeekCompleteListener(mPlaySeekCompleteListener);

        mVideoViewPosition.setOnTouchListener(this);
    }

    private void setPlayLoadingVisibile(boolean visible) {
        if (mLoadingLayout != null) {
            if (visible) {
                // Work happens only on an actual transition to visible, so the block timestamp and
                // the "block" report fire once per stall and not on every call.
                if (!mLoadingLayout.isShown()) {
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    mBlockTime = System.currentTimeMillis();
                    FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!block!!!!!!!!!!!!!!");
                    // A "block" event is reported only after the big-data reporter is initialised
                    // and the first loading has finished; the initial load is not counted as a
                    // stall.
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
                // The "eblock" report and the buffer time are produced only when loading was
                // actually visible. The first time loading is hidden, isInPlayingProcess becomes
                // true, which is what enables later block and eblock reports.
                if (mLoadingLayout.isShown()) {
                    mLoadingLayout.setVisibility(View.GONE);
                    FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!blockBufferTime is " + (System.currentTimeMillis() - mBlockTime));
                    FileLogger.logError("PlayMediaController", "!!!!!!!!!!!!!!eblock!!!!!!!!!!!!!!");
                    if (bigDataPlayReporter != null&&isInPlayingProcess) {
                        bigDataPlayReporter.setActionName("eblock");
                        bigDataPlayReporter.onPlayProcess();
                        reporterTime();
                    }
                    isInPlayingProcess = true;
                }
            }
        }
    }

    private void setMediaControllerTopVisibile(boolean visible) {
        if (mMediaControllerTop != null) {
            if (visible) {
                // In full screen, the status bar is brought back together with the top controls.
                if (mIsFullScreen) {
                    statusBarShow(true);
                }
                mMediaControllerTop.setVisibility(View.VISIBLE);
            }
            else {
                mMediaControllerTop.setVisibility(View.GONE);
                // Hiding the top bar also hides the clarity-change prompt that sits with it.
                setChangeClarityVisibile(false);
            }
        }
    }

    public void statusBarShow(boolean visible) {
        final Window win = mSelfOwnActivity.getWindow();
        if (visible) {
            WindowManager.LayoutParams params = win.getAttributes();
            // Clearing FLAG_FULLSCREEN shows the status bar and setting it hides the bar. The
            // attributes have to be written back with setAttributes for the change to take effect.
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
                // The bottom tip is hidden together with the bottom bar, so it cannot remain on
                // screen without the bar.
                if(bottomTipsTv!=null&&bottomTipsTv.getVisibility()==View.VISIBLE){
                    bottomTipsTv.setVisibility(View.GONE);
                }

            }
        }
    }

    private Animation mDissMissChangeAnimation;

    private Animation mShowChangeAnimation;

    private String mReportAid;
    private Animation mLockScreenAni;

    private Handler mPlayTimeHandler;
    private Activity mSelfOwnActivity;

    private DialogInterface.OnClickListener mDialogOnClickListener;
    private DialogInterface.OnKeyListener mDialogOnKeyListener;
    private Map<String, Boolean> mClaritymap;

    private long mBlockTime;
    private View.OnClickListener clickListener;
    private SeekBar.OnSeekBarChangeListener mPlaySeekBarChangeListener;
    private MediaPlayer.OnSeekCompleteListener mPlaySeekCompleteListener;

    private PlayStatistics mUMengReport;
    private PlayRecordStore mPlayRecordDao;

    private boolean isBigDataInit;
    private com.belviza.infinitemovies.bigdata.PlayStat bigDataPlayReporter;
    private boolean isInPlayingProcess;

    private class ExitOnKeyListener implements android.content.DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log2.e("PlayMediaController", "!!!!ExitOnKeyListener!!!!!!!");
            // Only the first BACK event exits. Repeats from a held key are ignored, so exit() does
            // not run more than once. Returning false lets the dialog keep its default key
            // handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dialog.dismiss();
                exit();
            }
            return false;
        }

    }

    private class ExitDialogOnClickListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any button on the exit dialog closes it and leaves playback, whichever button was
            // pressed.
            dialog.dismiss();
            exit();
        }
    }
}
