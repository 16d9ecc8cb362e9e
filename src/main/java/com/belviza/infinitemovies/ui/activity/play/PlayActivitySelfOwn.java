/*
 * Hosts the video playback screen. A PlayMediaController is built around the parent layout, fed
 * the VideoInfo passed in the intent, and driven from the activity lifecycle, a sensor-based
 * orientation listener, a screen-unlock listener and a connectivity receiver. A static local HTTP
 * server on port 8084 runs only while the activity is started. The back key and the on-screen back
 * button share one rule: in half-screen mode they leave landscape first, otherwise they exit.
 * Exiting pauses and releases the controller, posts the play statistics at most once, then
 * finishes.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.httpd.M3u8Httpd;
import com.belviza.infinitemovies.model.PlayStatistics;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.DialogHelper;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.TrafficStatsUtils;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belnodex.video.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

@SuppressLint("NewApi")
public class PlayActivitySelfOwn extends Activity implements View.OnClickListener {

    private static final String TAG = "PlayActivitySelfOwn";

    /**
     * Static, so every instance of this activity shares one server on fixed port 8084; onStart
     * starts it only when it is not already alive, and onStop stops it.
     */
    private static M3u8Httpd m3u8Httpd = new M3u8Httpd(8084);

    // 是否为半屏播放
    private boolean mIsHalfScreen;

    public RelativeLayout mPlayControllView;

    private PlayMediaController mPlayMediaController;

    private VideoPlayerScreenListener mSceenListener;

    private NetworkCheckReceiver mCheckReceiver;

    private HandlerInterface mHandlerCallback;

    private VideoInfo mPlayData;

    /**
     * Filled from DeviceUtils2.getSdkVersion() in initData; it stays 0 until then, which would
     * fail the API-8 check in initTrafficStats.
     */
    private int mSysAPILevel = 0;

    private OrientationEventListener mOrientationListener;

    private Handler mHandler;

    /**
     * Compared with the system ACCELEROMETER_ROTATION setting, so sensor rotation is followed only
     * when the user has auto-rotate enabled.
     */
    private static final int SCREEN_ROTATION_ON = 1;

    /**
     * Sensor-angle bands in degrees: 20–160 inclusive selects reverse landscape and 200–340
     * exclusive selects landscape. Angles near 0 and 180, including exactly 200 and 340, change
     * nothing.
     */
    private static final int LANDSCAPE_MIN_DEGREE = 20;
    private static final int LANDSCAPE_MAX_DEGREE = 160;
    private static final int LANDSCAPE_REVERSE_MIN_DEGREE = 200;
    private static final int LANDSCAPE_REVERSE_MAX_DEGREE = 340;

    /**
     * Used both as Handler message codes and as the literal 1 and 2 passed to removeMessages in
     * the orientation listener.
     */
    private static final int LANDSCAPE = 1;
    private static final int LANDSCAPE_REVERSE = 2;

    private ImageView mPlayBack;

    private Window mWindow;

    private boolean mIsWifiTo3GFlag;// 是否由wifi转至3G

    // set when onResume left the controller paused because the screen was locked
    private boolean mResumeOnUnlock;

    /**
     * Wall-clock time of the last onResume; onPause turns the difference into seconds spent on the
     * screen.
     */
    private long mCurrentTime;

    private long mLandScapeTime;
    private long mReverseLandScapeTime;
    public FrameLayout mVideoplayerParentLayout;
    /**
     * Set in onRestart and cleared in onDestroy, so it is true only after the activity has come
     * back from being stopped.
     */
    public Boolean fromBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        // Global flag raised on creation; nothing in this class clears it.
        AppConfig.isPlaying = true;
        MoviesApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        mWindow = getWindow();
        // Keeps the display awake for as long as this window is shown.
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        mPlayControllView = (RelativeLayout) findViewById(R.id.playcontroll);
        mPlayBack = (ImageView) findViewById(R.id.videoplayer_playback_btn);
        mPlayBack.setVisibility(View.VISIBLE);
        mVideoplayerParentLayout = (FrameLayout) findViewById(R.id.videoplayer_parent_layout);
        mPlayBack.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 初始化流量监控为0
        mSysAPILevel = DeviceUtils2.getSdkVersion();
        // Resets the traffic counter baseline before playback starts, so later received-byte
        // readings count from this screen.
        initTrafficStats(mSysAPILevel);
        Intent intent = getIntent();
        if (intent != null) {
            // Marks that the user already chose to play on mobile data; while set,
            // NetworkCheckReceiver ignores connectivity changes.
            setWifiTo3GFlag(intent.getBooleanExtra("3G_play", false));
            mIsHalfScreen = intent.getBooleanExtra("mIsHalfScreen", false);
        }

        // Orientation requests pass through this handler so that they can be delayed and
        // cancelled, which debounces jittery sensor readings.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LANDSCAPE:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case LANDSCAPE_REVERSE:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // Flips between landscape and reverse landscape by sensor angle, but only when system
        // auto-rotate is on and the lock-screen control exists and is not selected.
        mOrientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int rotation) {
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == SCREEN_ROTATION_ON) {
                    if (findViewById(R.id.videoplayer_lockscreen) != null && !findViewById(R.id.videoplayer_lockscreen).isSelected()) {
                        if (rotation >= LANDSCAPE_MIN_DEGREE && rotation <= LANDSCAPE_MAX_DEGREE) {
                            mHandler.removeMessages(1);
                            // Any pending opposite request is removed first and this one is
                            // delayed 500 ms. A device that swings from 100° to 250° within half a
                            // second ends up with a single LANDSCAPE request.
                            mHandler.sendEmptyMessageDelayed(LANDSCAPE_REVERSE, 500);
                        } else if (rotation > LANDSCAPE_REVERSE_MIN_DEGREE
                                && rotation < LANDSCAPE_REVERSE_MAX_DEGREE) {
                            mHandler.removeMessages(2);
                            mHandler.sendEmptyMessageDelayed(LANDSCAPE,
                                    500);
                        }

                    }
                }
            }
        };
        mOrientationListener.enable();
        mSceenListener = new VideoPlayerScreenListener(this);
        // Delivers unlock events to PlayerScreenSateListener, which finishes a resume that
        // onResume deferred.
        mSceenListener.begin(new PlayerScreenSateListener());

        mHandlerCallback = new HandlerInterfaceImpl();
        registerCheckNetwork();

        // The controller has to exist before setFullScreen runs below, because setFullScreen calls
        // setHalfScreenView on it.
        mPlayMediaController = new PlayMediaController(this, mVideoplayerParentLayout);
        if (intent != null) {
            if (intent.getSerializableExtra("play_data") != null){
                mPlayData = (VideoInfo) intent.getSerializableExtra("play_data");
                // Playback data is applied only when the intent carries play_data; otherwise
                // mPlayData stays null.
                mPlayMediaController.setmPlayData(mPlayData,true,false);
                // A half-screen launch starts in portrait at reduced height; any other launch
                // starts in landscape filling the parent.
                setFullScreen(!mIsHalfScreen);
                if(mIsHalfScreen){
                    // Two events: one keyed by the video's aid, and a generic one carrying the
                    // app's ref as a parameter.
                    StatsReporter.reportNamedEvent("Halfscreenplaypage_" + mPlayData.getAid(), new HashMap<String, String>(), this);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ref", MoviesApplication.getInstance().getRef());
                    StatsReporter.reportNamedEvent("Halfscreenplaypage", map, this);
                }
            }
        }
    }

    private void initTrafficStats(int SysAPILevel) {
        // The reset runs only on API level 8 or above; lower levels skip it.
        if (SysAPILevel >= 8) {
            TrafficStatsUtils.resetLastRxBytes();
        }
    }

    @Override
    protected void onStart() {
        try {
            // The isAlive check lets a restarted activity reuse a server that is still running. A
            // start failure is only printed, and playback continues without the server.
            if (!m3u8Httpd.isAlive()) {
                m3u8Httpd.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        m3u8Httpd.stop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logError(TAG, "@@@@@@@@@@@@@@@@@@@@@");

        // Starts the time-spent interval that onPause reports.
        mCurrentTime = System.currentTimeMillis();
        MobclickAgent.onResume(this);
        // Playback resumes only if the screen is unlocked; otherwise onUserPresent resumes it
        // after unlock.
        mResumeOnUnlock = DeviceUtils2.isScreenLocked(PlayActivitySelfOwn.this);
        if (!mResumeOnUnlock) {
            if (mPlayMediaController != null) {
                mPlayMediaController.onResume();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after onStop, so this records a return from the background.
        fromBackground = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        LogUtil.logError(TAG, "!!!!!!!!!!!!!!!onPause");
        super.onPause();
        // Whole seconds since onResume; for example, resuming at 10 000 ms and pausing at 100 500
        // ms reports 90.
        int time = (int) (System.currentTimeMillis() - mCurrentTime) / 1000;
        UmengEventPoster.postTimeSpending(mPlayData.getmViewName(), MoviesApplication.getInstance().getRef(), mPlayData.getCategoryName(), time);
        MobclickAgent.onPause(this);
        PlayerUtils.sendNotPlayingBroadcast(this);
        // Cleared so that an unlock arriving after this pause does not resume playback in the
        // background.
        mResumeOnUnlock = false;
        if (mPlayMediaController != null) {
            mPlayMediaController.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logError(TAG, "!!!!!player!!!!!onDestroy!!!!!!!");
        mSceenListener.unregisterListener();
        setWifiTo3GFlag(false);
        unregisterCheckNetwork();
        fromBackground = false;
        mOrientationListener.disable();
    }

    /**
     * Set by onKeyDown on the first back press and consumed by dispatchKeyEvent on the key-up, so
     * each press acts exactly once.
     */
    private boolean isClickBack = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断是否点击了回退键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Returning true consumes the back key-down so the default finish does not happen; the
            // actual exit logic runs on the matching key-up.
            isClickBack = true;
            return true;
        }

        // Every other key, and repeated back presses, are left to the system.
        return false;
    }

    protected void registerCheckNetwork() {
        mCheckReceiver = new NetworkCheckReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mCheckReceiver, filter);
    }

    protected void unregisterCheckNetwork() {
        // A missing-registration IllegalArgumentException is logged and ignored; any other
        // IllegalArgumentException is rethrown.
        if (mCheckReceiver != null) {
            try {
                unregisterReceiver(mCheckReceiver);
            } catch (IllegalArgumentException e) {
                if (e.getMessage().contains("Receiver not registered")) {
                    LogUtil.logError(TAG, "!!!!!!!!!!!!!!!!!ignore incorrect unregisterCheckNetwork!!!!!!!!!!!!!!!!!");
                } else {
                    // unexpected, re-throw
                    throw e;
                }
            }
        }
    }

    protected void checkNetwork(Intent intent) {
        if (mHandlerCallback != null) {
            // The last known network state is persisted in preferences. It defaults to 2 when
            // nothing has been stored yet, and the value returned from the callback becomes the
            // prior state for the next change.
            SharedPreferences sp = getSharedPreferences("priornetstate", MODE_PRIVATE);
            int priorNetState = sp.getInt("netstate", 2);
            DialogHelper dialogHelper = DialogHelper.createWith(this);
            // HandlerInterfaceImpl decides how to react, for example through a dialog or by acting
            // on the controller, given the prior state and the new connectivity intent.
            int currentNetState = mHandlerCallback.checkNetwork(this, intent, mPlayMediaController, dialogHelper, priorNetState);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("netstate", currentNetState);
            editor.commit();
        }
    }

    /* 显示或隐藏状态栏 */
    public void statusBarShow(boolean show) {
        Window win = getWindow();
        if (show) {
            WindowManager.LayoutParams params = win.getAttributes();
            // Clearing FLAG_FULLSCREEN shows the status bar; setting it in the else branch hides
            // it.
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            win.setAttributes(params);
        } else {
            WindowManager.LayoutParams params = win.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            win.setAttributes(params);

        }
    }

    /**
     * 屏幕状态变化监听，解锁后发送播放广播
     */
    public class PlayerScreenSateListener implements VideoPlayerScreenListener.ScreenStateListener {

        @Override
        public void onUserPresent() {
            // The lock state is checked again, so a user-present event while the keyguard is still
            // up is ignored.
            if (!DeviceUtils2.isScreenLocked(PlayActivitySelfOwn.this)) {
                if (mPlayMediaController != null) {
                    // Resumes only a resume that onResume deferred, and clears the flag so it
                    // happens once.
                    if (mResumeOnUnlock) {
                        mResumeOnUnlock = false;
                        mPlayMediaController.onResume();
                    }
                    // The playing broadcast is sent on every unlock while a controller exists,
                    // even when no resume was pending.
                    PlayerUtils.sendPlayingBroadcast(PlayActivitySelfOwn.this);
                }
            }
        }

        @Override
        public void onScreenOn() {

        }

        @Override
        public void onScreenOff() {

        }

    }

    /**
     * 网络状态发生变化时处理情况
     *
     */
    class NetworkCheckReceiver extends BroadcastReceiver {

        public NetworkCheckReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Local files do not depend on the network, and a user who already accepted
                // mobile-data playback should not be prompted again, so both cases skip the
                // network check.
                if (mPlayData.getIsLocalVideo() || getWifiTo3GFlag()) {// 判断是否是本地的，是的话，则不显示错误和回调
                    return;
                }
                checkNetwork(intent);
            }

        }
    }

    private void reportUMengPlayer() {

        PlayStatistics playStatistics = mPlayMediaController.getmUMengReport();
        // The mIsReported flag makes the cancel report fire at most once per statistics object.
        if (playStatistics.ismIsReported()) {
            return;
        }
        playStatistics.setEndLoadingTime(System.currentTimeMillis());
        // The result text depends on whether the statistics object flags the 30 mark as passed:
        // "30morecancel" if so, otherwise "30cancel".
        playStatistics
                .setPlayresult(playStatistics.getIsMoreThan30() ? "30morecancel"
                        : "30cancel");
        playStatistics.setmIsReported(true);
        UmengEventPoster.postPlayerEvent(playStatistics);

    }

    public int getmSysAPILevel() {
        return mSysAPILevel;
    }

    public Window getmWindow() {
        return mWindow;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The action runs on key-up, after super.dispatchKeyEvent has already routed the key-down
        // to onKeyDown and set isClickBack.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (isClickBack) {
                // In half-screen mode, back while in portrait exits, while in landscape it only
                // returns to half screen. A full-screen launch always exits.
                if (mIsHalfScreen) {
                    if (ViewUtils.isPortrait(this)) {
                        exitPlay();
                    } else {
                        setFullScreen(false);
                    }
                } else {
                    exitPlay();
                }
                // Cleared after one use, so the next back press needs a fresh key-down.
                isClickBack = false;
            }
        }
        // The event still goes to the default dispatch, which is how onKeyDown receives key-downs.
        return super.dispatchKeyEvent(event);
    }


    /**
     * 标记是否由wifi转至3G
     *
     * @param flag
     */
    public void setWifiTo3GFlag(boolean flag) {
        mIsWifiTo3GFlag = flag;
    }

    /**
     * 判断是否由wifi转至3G
     *
     */
    public boolean getWifiTo3GFlag() {
        return mIsWifiTo3GFlag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videoplayer_playback_btn:
                if (mIsHalfScreen) {
                    if (ViewUtils.isPortrait(PlayActivitySelfOwn.this)) {
                        exitPlay();
                    } else {
                        setFullScreen(false);
                    }
                } else {
                    exitPlay();
                }
                break;
            default:
                break;
        }
    }

    public PlayMediaController getPlayMediaController() {
        return mPlayMediaController;
    }

    public void setFullScreen(boolean isFullScreen) {
        if (mPlayControllView != null) {
            if (isFullScreen) {
               // Only acts once initView has found the control view. Full screen forces landscape
               // and makes the player parent fill the layout.
               setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mVideoplayerParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                mPlayMediaController.setHalfScreenView(true);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // 半屏高度按屏幕宽高比例计算
                int shortSide = Math.min(DeviceUtils2.getScreenWidth(this), DeviceUtils2.getScreenHeight(this));
                int longSide = Math.max(DeviceUtils2.getScreenWidth(this), DeviceUtils2.getScreenHeight(this));
                // The half-screen height keeps the screen's aspect ratio at full portrait width.
                // For 1080×1920 it is 1080·1080/1920 = 607 px after integer division.
                int screenWidth = shortSide * shortSide / longSide;
                mVideoplayerParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth));
                mPlayMediaController.setHalfScreenView(false);
            }
        }
    }

    private void exitPlay(){
        if(mPlayMediaController != null){
            LinearLayout linearLayout = mPlayMediaController.getmSelectLinearLayout();
            // When the selection panel is visible, selectUiChange is called instead of the
            // pause/release sequence; in both cases the statistics are posted and the activity
            // finishes.
            if (linearLayout != null && linearLayout.isShown()) {
                mPlayMediaController.selectUiChange();
            } else {
                mPlayMediaController.playerPause();
                mPlayMediaController.onUserFinish();
                mPlayMediaController.resetPlayData();
                mPlayMediaController.releaseData();
            }
        }
        // Posted after the controller teardown; reportUMengPlayer reads the statistics object from
        // the controller, which must not be null.
        reportUMengPlayer();
        finish();
    }
}
