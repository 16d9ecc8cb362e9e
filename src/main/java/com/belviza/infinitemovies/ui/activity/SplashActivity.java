/*
 * Runs the app's launch screen. onCreate arms a five-second fallback message, then either
 * schedules a delayed jump when there is no network or asks the server for launch data. A
 * successful answer may show a server launch image and store exit-ad settings. After a two-second
 * wait it picks one of three ad paths by ad type: an SDK splash ad, a platform ad view, or an
 * image ad with a seconds countdown. jumpToMain either shows three local guide pages on a first
 * launch or starts NewMainActivity and finishes. The shared handler carries both the fallback
 * message and the countdown ticks, and isMainJumped plus isFinishing keep late callbacks from
 * jumping twice.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.belviza.infinitemovies.adapter.SplashPagerAdapter;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.database.AppPreferences;
import com.belviza.infinitemovies.listener.AdViewListener2;
import com.belviza.infinitemovies.model.LaunchImageData;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.LaunchRequestBuilder;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.request.IpAddressRequest;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.utils.ConfigStore;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.FileLogger;
import com.belviza.infinitemovies.utils.LiteAppHelper;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.NetworkUtils2;
import com.belviza.infinitemovies.utils.PrefKeys;
import com.belviza.infinitemovies.utils.PrefUtil;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.view.SplashAdView;
import com.belviza.infinitemovies.widget.CirclePageIndicator;
import com.belnodex.video.R;
import com.ixvolin.http.bean.ApiResult;
import com.ixvolin.http.request.HttpRequest;
import com.ixvolin.http.request.RequestBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen that waits for launch data, optionally shows an ad with a countdown, then ends by
 * starting NewMainActivity and finishing itself, unless the user quits it with back first.
 */
public class SplashActivity extends Activity implements Handler.Callback,
        View.OnClickListener {
    /**
     * Fallback timeout in milliseconds (5000). If no launch answer has removed MSG_SHOW_MAIN by
     * then, handleMessage jumps on its own.
     */
    private static final int SPLASH_DELAY = 5 * 1000;
    /**
     * The only message value handleMessage acts on. jumpToMain, handleLaunchData and
     * jumpToMainDelayed all remove pending copies of it.
     */
    public static final int MSG_SHOW_MAIN = 0;
    /**
     * Extra key under which jumpToMain passes the ad link to NewMainActivity. The value is null
     * when no ad URL arrived.
     */
    public static String EXTRA_AD_URL = "adurl";
    /**
     * 是否是启动页的广告点击进入的
     */
    public static String EXTRA_IS_AD_CLICK = "isadclick";
    /**
     * When the launching intent carries this flag as true, jumpToMain copies that whole intent,
     * extras included, into the one it starts.
     */
    private static String EXTRA_START_FROM_NOTIFICATION
            = "start_from_notification";
    /**
     * 等待广告展示的时间
     */
    private static int AD_WAIT_DELAY = 2000;
    /**
     * 默认广告等待时间
     */
    private int adCountdownSeconds = 5;
    /**
     * 广告页面剩余时间
     */
    private int remainingSeconds;
    /**
     * Skip control that becomes visible once an ad is displayed. Tapping it sets
     * isDirectToMainClicked and jumps.
     */
    private LinearLayout directToMainLayout;
    private TextView adTextTime;
    private TextView adText;
    private RelativeLayout baiduAdLayout;
    /**
     * Set by either skip control. The SDK ad's dismiss callback then does not jump again.
     */
    private boolean isDirectToMainClicked;
    /**
     * 设置 显示还是不显示 平台广告的
     */
    private boolean isShowAd;
    /**
     * Image ad source, set only from a non-empty extendImage. While it stays empty, handleAdData
     * forces isShowAd off.
     */
    private String adImageUrl;
    /**
     * Ad target link. A tap on the ad image only leaves the splash when this is non-empty, and it
     * is always forwarded as EXTRA_AD_URL.
     */
    private String adUrl;
    private String TAG = "SplashActivity";
    /**
     * 主要是广告深浅 为false的时候，不显示广告
     */
    private boolean isAdTypeEnabled = true;
    /**
     * 广告是否启动
     */
    private boolean isAdSwitchOn = true;
    /**
     * 判断请求的网络数据的时间 超时就调到主界面
     */
    private Handler handler;
    /**
     * Back presses counted inside the current two-second window. The second press closes the
     * splash.
     */
    private int backPressCount = 0;
    private ViewPager viewPager;
    private ArrayList<ImageView> pageViews;
    private CirclePageIndicator pageIndicator;
    private SplashPagerAdapter pageAdapter;
    /**
     * Number of guide pages built by initViewPager, which sets it back to 3 before building.
     */
    private int pageCount = 3;
    private ImageView directToMainView;
    private Context context;
    /**
     * Touch-down coordinates, recorded only while the last guide page is shown.
     */
    private float touchDownX;
    private float touchDownY;
    private boolean isFirstLaunch = true;
    private boolean isAdLoaded = false;
    /**
     * Set when the ad image is tapped, even without a link, and forwarded as EXTRA_IS_AD_CLICK.
     */
    private boolean isAdClicked;
    /**
     * Set in onPause after an SDK ad tap, so onResume knows the user came back from the ad's
     * target and jumps.
     */
    private boolean isReturnFromAd;
    /**
     * Set by the SDK ad's click callback. onPause turns it into isReturnFromAd.
     */
    private boolean isAdTapped;
    /**
     * Set by the first jumpToMain (the main screen or the first-launch guide); a launch data answer
     * that comes later schedules no jump of its own.
     */
    private boolean isMainJumped = false;
    private ImageView launchImage;
    private int currentPage;
    private RelativeLayout adLayout;
    private ImageView adImage;
    private String cityInfo;
    /**
     * Boxed first-launch flag, read when the launch request starts. It stays null if
     * requestLaunchData has not run, and jumpToMain treats null as not a first launch.
     */
    private Boolean launchFlag;
    /**
     * True while the image or platform ad countdown runs. decrementCountdown clears it on the tick
     * that reaches zero.
     */
    private boolean isCountingDown;
    /**
     * The latest pending countdown tick, kept so jumpToMain and the back exit can remove it from
     * the handler.
     */
    private Runnable countdownRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks on the application class that the splash has started, before any view work.
        MoviesApplication.isSplashStarted = true;
        // The title-less window feature has to be requested before setContentView, as the platform
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Order matters: initViews creates the handler and arms the fallback before initData
        // starts the request, so every callback finds the handler ready.
        initViews();
        initListeners();
        initData();
        MoviesApplication.getInstance().setCurrentPage(TAG);
    }

    private void initViews() {
        context = this;
        pageIndicator = (CirclePageIndicator) findViewById(R.id
                .pi_splash_view_pager);
        viewPager = (ViewPager) findViewById(R.id.vp_splash_view);
        directToMainView = (ImageView) findViewById(R.id.tv_direct_main);
        launchImage = (ImageView) findViewById(R.id.launch_image);
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adImage = (ImageView) findViewById(R.id.ad_image);
        directToMainLayout = (LinearLayout) findViewById(R.id.direct_to_main_ll);
        adTextTime = (TextView) findViewById(R.id.ad_text_time);
        adText = (TextView) findViewById(R.id.ad_text);
        baiduAdLayout = (RelativeLayout) findViewById(R.id.baidu_ad_layout);
        // Handler on the main thread with this activity as its callback, so MSG_SHOW_MAIN reaches
        // handleMessage. The countdown runnables are posted to it as well.
        handler = new Handler(this);
        // Arms the fallback: without any launch answer the screen still jumps after 5000 ms.
        handler.sendEmptyMessageDelayed(MSG_SHOW_MAIN,
                SPLASH_DELAY);
    }

    private void initListeners() {
        directToMainLayout.setOnClickListener(this);
        adText.setOnClickListener(this);
        adImage.setOnClickListener(this);
        directToMainView.setOnClickListener(this);
    }

    private void initData() {
        initPageIndicator();
        initViewPager();
        // Cached city info, null when none is stored, sent with the launch request.
        cityInfo = PrefUtil.getString(context, PrefKeys.CITY_INFO, null);
        LogUtil.logError(TAG, "1-->launch cityInfo is " + cityInfo);
        LogUtil.logError("MyLocationManager", "launch cityInfo is " + cityInfo);
        requestLaunchData();
    }

    private void initPageIndicator() {
        pageIndicator.setOnPageChangeListener(new ViewPager
                .OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                FileLogger.logError(TAG, "onPageScrolled "
                        + position + " " + positionOffset
                        + " " + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                FileLogger.logError(TAG, "onPageSelected " + position);
                currentPage = position;
                // Reaching the last guide page swaps the dots for the enter button, whose click
                // leads to jumpToMain.
                if (currentPage == pageViews.size() - 1) {
                    directToMainView.setVisibility(View.VISIBLE);
                    pageIndicator.setVisibility(View.GONE);
                } else {
                    directToMainView.setVisibility(View.GONE);
                    pageIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                FileLogger.logError(TAG, "onPageScrollStateChanged "
                        + state);
            }
        });
        // Transparent stroke, light grey idle dots and a blue selected dot. The radius is half the
        // 12dp dimension, so each dot is 12dp wide.
        pageIndicator.setStrokeColor(0x00000000);
        pageIndicator.setPageColor(0xffeeeeee);
        pageIndicator.setFillColor(0xff0177ff);
        int length = getResources().getDimensionPixelSize(R.dimen.len_12dp);
        pageIndicator.setRadius(length / 2);
        pageIndicator.setStrokeWidth(0);
    }

    /**
     * Builds the three full-screen guide images up front. The adapter is only attached when
     * showViewPager runs on a first launch.
     */
    private void initViewPager() {
        pageViews = new ArrayList<ImageView>();
        pageCount = 3;
        for (int i = 0; i < pageCount; i++) {
            ImageView img = new ImageView(this);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            if (i == 0) {
                img.setImageResource(R.drawable.splash_launch_first);
            } else if (i == 1) {
                img.setImageResource(R.drawable.splash_launch_second);
            } else if (i == 2) {
                img.setImageResource(R.drawable.splash_launch_third);
            }
            pageViews.add(img);
        }
        pageAdapter = new SplashPagerAdapter(pageViews);
        // Logs touches and records the touch-down point on the last page. Returning false leaves
        // paging to the ViewPager.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (null != pageViews) {
                            if (currentPage == pageViews.size() - 1) {
                                touchDownX = event.getX();
                                touchDownY = event.getY();
                            }
                        }
                        FileLogger.logError(TAG, "ACTION_DOWN " + event.getX()
                                + " " + event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        if (null != pageViews) {
                            if (currentPage == pageViews.size() - 1) {
                                float offsetX = touchDownX - event.getX();
                                Math.abs(touchDownY - event.getY());
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Called only from jumpToMain on a first launch. The ViewPager sits without an adapter until
     * then.
     */
    private void showViewPager() {
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(pageAdapter);
        pageIndicator.setVisibility(View.VISIBLE);
        pageIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    private void requestLaunchData() {
        // Read before the request starts, so jumpToMain later knows whether to show the guide
        // pages.
        launchFlag = AppPreferences.getInstance().isFirstTimeEnter();
        if (NetworkUtils2.isNetworkAvailable()) {
            // Two requests start here, but only the launch data request reports back to this
            // screen, through LaunchDataCallback.
            new IpAddressRequest(this).start();
            new LaunchDataTask(this, cityInfo, new LaunchDataCallback()).start();
        } else {
            LogUtil.logError(TAG, "net is err");
            // With no network the delayed jump replaces the five-second fallback, so the screen
            // leaves after 2000 ms.
            jumpToMainDelayed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_image:
                // The click is recorded even without a link. The splash only leaves, and the click
                // stats are only sent, when adUrl is set.
                isAdClicked = true;
                if (!TextUtils.isEmpty(adUrl)) {
                    jumpToMain();
                    StatsReporter.reportSimpleStat("0", "ad_start_click",
                            SplashActivity.this);
                    UmengEventPoster.postSimpleEvent("ad_start_click");
                }
                break;
            // Both skip controls set the flag so a later SDK ad dismissal does not jump a second
            // time.
            case R.id.direct_to_main_ll:
            case R.id.ad_text:
                isDirectToMainClicked = true;
                jumpToMain();
                break;
            // Enter button on the last guide page. launchFlag was cleared when the guide was
            // shown, so this jump opens the main screen.
            case R.id.tv_direct_main:
                jumpToMain();
                break;
            default:
                break;
        }
    }

    /**
     * 根据不同后台配置来判断是否显示Ad图片
     *
     * @param type          开屏广告类型：1=关闭
     * @param adTypeFlag    为false的时候，不显示广告
     * @param adSwitchState 广告是否启动
     */
    private void setShowAdFlag(int type, boolean adTypeFlag, boolean
            adSwitchState) {
        // Types 2 and 3 show the ad only when both flags are true; type 1 and any other value hide
        // it. Example: type 3 with true and true gives true. Types 5 and 7 never reach here,
        // because handleLaunchData routes them to the SDK and platform ads.
        switch (type) {
            case 1:
                isShowAd = false;
                break;
            case 2:
                isShowAd = true & adTypeFlag & adSwitchState;
                break;
            case 3:
                isShowAd = true & adTypeFlag & adSwitchState;
                break;
            default:
                isShowAd = false;
                break;
        }
    }

    /**
     * Shows the server launch image over the splash, without a load listener. The splash continues
     * whether or not the image loads.
     */
    private void showLaunchImage(String url) {
        launchImage.setVisibility(View.VISIBLE);
        LogUtil.logError(TAG, "show request image");
        ImageLoader.getInstance().displayImage(url, launchImage);
    }

    private void showAdImage() {
        // Start time, used only to log how long the ad image took to load.
        final long startTime = System.currentTimeMillis();
        LogUtil.logError(TAG, "5-->on showAdImage and adImageUrl is "
                + adImageUrl);
        ImageLoader.getInstance().displayImage(adImageUrl, adImage, new
                ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {
                        LogUtil.logError(TAG, "start time is " + startTime);
                        LogUtil.logError(TAG, "6-->on showAdImage and " +
                                "onLoadingStarted called");
                    }

                    @Override
                    public void onLoadingFailed(String s, View view,
                                                FailReason
                                                        failReason) {
                        LogUtil.logError(TAG, "on showAdImage and " +
                                "onLoadingFailed called");
                        // A failed or cancelled ad image load jumps at once instead of waiting out
                        // a countdown.
                        jumpToMain();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap
                            bitmap) {
                        long current = System.currentTimeMillis();
                        LogUtil.logError(TAG, "load ad use time is " +
                                (current - startTime));
                        LogUtil.logError(TAG, "7-->on showAdImage and " +
                                "onLoadingComplete called");
                        // Only a loaded image hides the launch image and reveals the ad and skip
                        // control. The countdown starts after loading, so the ad is shown for its
                        // full time.
                        launchImage.setVisibility(View.GONE);
                        adLayout.setVisibility(View.VISIBLE);
                        directToMainLayout.setVisibility(View.VISIBLE);
                        startAdCountdown();
                        StatsReporter.reportSimpleStat("41", "ad_start_show",
                                SplashActivity.this);
                        UmengEventPoster.postSimpleEvent("ad_start_show");
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        LogUtil.logError(TAG, "on showAdImage and " +
                                "onLoadingCancelled called");
                        jumpToMain();
                    }
                });
    }

    /**
     * 开始广告倒计时
     */
    public void startAdCountdown() {
        // Copies the configured seconds so each start counts from the full value: the default 5,
        // or the server's adTime.
        remainingSeconds = adCountdownSeconds;
        isCountingDown = true;
        tickCountdown();
    }

    /**
     * 广告每一秒的检测
     */
    public void tickCountdown() {
        if (isCountingDown) {
            adTextTime.setText(String.valueOf(remainingSeconds));
            // The first tick shows N and then lowers it, so with N = 5 the screen shows
            // 5,4,3,2,1,0 and jumps on the tick that shows 0, about 5 seconds after start.
            decrementCountdown();
            if (!isCountingDown) {
                return;
            }
            // One-second step between ticks.
            int delaySec = 1 * 1000;
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    tickCountdown();
                }
            };
            // Posted on the shared handler so jumpToMain can cancel it.
            handler.postDelayed(countdownRunnable, delaySec);
        } else {
            // When called with counting already stopped, it jumps directly.
            jumpToMain();
        }
    }

    /**
     * At zero it stops counting and jumps; otherwise it lowers the count by one. tickCountdown
     * checks isCountingDown afterwards, so no tick is posted after the jump.
     */
    private void decrementCountdown() {
        if (remainingSeconds == 0) {
            isCountingDown = false;
            jumpToMain();
        } else {
            remainingSeconds--;
        }
    }

    private void jumpToMain() {
        // Once the splash is finishing (quit with back, or the main screen already started) no
        // pending or late callback opens the main screen.
        if (isFinishing()) {
            return;
        }
        // Marks the jump, then cancels the fallback message and any pending tick on the shared
        // handler, so neither can fire a second jump later.
        isMainJumped = true;
        handler.removeMessages(MSG_SHOW_MAIN);
        if (countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        // On the first launch the guide pages show instead; the enter button on the last page
        // comes back here with the flag cleared.
        if (launchFlag != null && launchFlag) {
            // Clearing the flag in memory and in preferences sends the next jumpToMain, from the
            // enter button, to the main screen, and later launches skip the guide.
            launchFlag = false;
            AppPreferences.getInstance().setFirstTimeEnter(false);
            showViewPager();
            return;
        }

        Intent toEntryIntent;
        boolean startFromNotification = getIntent().getBooleanExtra(
                EXTRA_START_FROM_NOTIFICATION, false);
        // A notification launch copies the original intent, with its extras and data, and only
        // changes the target class.
        if (startFromNotification) {
            toEntryIntent = new Intent(getIntent());
            toEntryIntent.setClass(this, NewMainActivity.class);
        } else {
            toEntryIntent = new Intent(SplashActivity.this, NewMainActivity.class);
        }
        toEntryIntent.putExtra(EXTRA_AD_URL, adUrl);
        toEntryIntent.putExtra(EXTRA_IS_AD_CLICK, isAdClicked);
        startActivity(toEntryIntent);
        //不要动画
        overridePendingTransition(0, 0);
        // Finishing makes isFinishing true, which turns any later jumpToMain into a no-op.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue;
        switch (keyCode) {
            // Back goes to the double-press exit instead of super.onKeyDown.
            case KeyEvent.KEYCODE_BACK:
                exitOnBackPress();
                returnValue = false;
                break;
            default:
                returnValue = super.onKeyDown(keyCode, event);
                break;
        }
        return returnValue;
    }


    /**
     * The first press shows a hint and opens a 2000 ms window; a Timer resets the count when it
     * ends. A second press inside the window cancels the countdown tick and finishes, after which
     * jumpToMain returns early.
     */
    private void exitOnBackPress() {
        if (backPressCount < 1) {
            backPressCount++;
            ViewUtils.showToastRes(R.string.exit_tip);
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    backPressCount = 0;
                }
            };
            timer.schedule(task, 2000);

        } else {
            if (countdownRunnable != null) {
                handler.removeCallbacks(countdownRunnable);
            }
            this.finish();
        }
    }

    /**
     * 启动页数据的请求
     */
    private class LaunchDataTask extends BaseLoader<LaunchImageData> {
        private String city;
        private RequestCallback<LaunchImageData> requestCallback;

        public LaunchDataTask(Context context, String city,
                              RequestCallback<LaunchImageData> requestCallback) {
            super(context);
            this.city = city;
            this.requestCallback = requestCallback;
        }

        /**
         * Builds the launch image request for the city, adds the shared parameters, executes it
         * through RequestBuilder and returns the result to BaseLoader.
         */
        @Override
        public ApiResult<LaunchImageData> createCall() {
            HttpRequest<LaunchImageData, LaunchImageData> request = MoviesHttpApi.createLaunchImageRequest(new LaunchRequestBuilder(), city);
            MoviesHttpApi.addCommonParams(request);
            return new RequestBuilder<LaunchImageData>().execute(request, context);
        }

        @Override
        public void onSuccess(int statusCode, LaunchImageData launchData) {
            if (requestCallback != null) {
                requestCallback.onRequestSuccess(statusCode, launchData);
            }
        }

        @Override
        public void onRequestError(int errorCode, String errMsg) {
            super.onRequestError(errorCode, errMsg);
            LogUtil.logError(TAG, "网络异常和数据错误!!! and errMsg is " + errMsg);
            if (requestCallback != null) {
                requestCallback.onRequestFailed();
            }
        }

        @Override
        public void onNetworkUnavailable() {
            super.onNetworkUnavailable();
            LogUtil.logError(TAG, "没有网络");
            if (requestCallback != null) {
                requestCallback.onRequestFailed();
            }
        }

        @Override
        public void onDataNull(int errorCode, String errMsg) {
            super.onDataNull(errorCode, errMsg);
            LogUtil.logError(TAG, "数据为空!!! and errMsg is " + errMsg);
            if (requestCallback != null) {
                requestCallback.onRequestFailed();
            }
        }
    }

    /**
     * 广告请求数据的处理
     */
    private class LaunchDataCallback implements RequestCallback<LaunchImageData> {

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onRequestSuccess(int statusCode, LaunchImageData
                response) {
            handleLaunchData(statusCode, response);
        }

        @Override
        public boolean onRequestFailed() {
            LogUtil.logError(TAG, "请求失败");
            jumpToMainDelayed();
            return false;
        }

        public void handleLaunchData(int statusCode, final LaunchImageData launchData) {
            LogUtil.logError(TAG, "2-->LaunchImageData：" + launchData);
            // Data has arrived, so the fallback timeout is cancelled; every branch below must end
            // in a jump to avoid staying on the splash, unless a jump already ran.
            handler.removeMessages(MSG_SHOW_MAIN);
            // A null answer is handled like a failed request: a delayed jump.
            if (launchData != null) {
                if (!TextUtils.isEmpty(launchData.getDefaultImage())) {
                    String url = launchData.getDefaultImage();//接口请求最新启动图
                    LogUtil.logError(TAG,
                            "3-->request launch_image url is "
                                    + url);
                    showLaunchImage(url);
                }
                // Exit ad settings and the report value are saved on every non-null answer,
                // whether or not an ad is shown now.
                PrefUtil.put(context, "exitAdId", launchData.getExitAdId());
                PrefUtil.put(context, "exitAdType", launchData.getExitAdType());
                ConfigStore.setPendingUrl(launchData.getExitAdImage());
                ConfigStore.setPendingName(launchData.getExitAdUrl());
                AppPreferences.getInstance().setReport(launchData.getReport());
                /**
                 * 广告时间 然后加载数据
                 */
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the fallback timeout already jumped, no ad and no second jump follow.
                        if (isMainJumped) {
                            return;
                        }
                        // Ad type 5 goes to the SDK splash ad and type 7 to the platform ad view,
                        // each with extendAdId. Any other type goes to handleAdData and its own
                        // type rules.
                        if (launchData.getAdType() == 5) {
                            showBaiduSplashAd(launchData.getExtendAdId());
                        } else if (launchData.getAdType() == 7) {
                            showPlatformAd(launchData.getExtendAdId());
                        } else {
                            handleAdData(launchData);
                        }
                    }
                }, AD_WAIT_DELAY);
                // Lite-app mode is turned on only for the exact string "1"; null, empty or any
                // other value turns it off.
                if (!TextUtils.isEmpty(launchData.getLiteAppSwitch()) && launchData.getLiteAppSwitch().equals("1")) {
                    LiteAppHelper.getInstance().setLiteAppEnabled(true);
                } else {
                    LiteAppHelper.getInstance().setLiteAppEnabled(false);
                }
            } else {
                LogUtil.logError(TAG, "parser fail");
                jumpToMainDelayed();
            }
        }

        /**
         * Only non-empty server values overwrite adImageUrl, adUrl and the countdown seconds;
         * otherwise earlier values or defaults stay. Example: adTime "3" makes the countdown show
         * 3, 2, 1, 0. A non-numeric adTime throws NumberFormatException from Integer.valueOf.
         */
        private void handleAdData(LaunchImageData launchData) {
            if (!TextUtils.isEmpty(launchData.getExtendImage())) {
                LogUtil.logError(TAG, "4-->request ad_image url is "
                        + launchData.getExtendImage());
                adImageUrl = launchData.getExtendImage();
            }
            int adType = launchData.getAdType();
            setShowAdFlag(adType, isAdTypeEnabled, isAdSwitchOn);
            // With no image to show, the ad is off whatever the type said, and the method ends in
            // jumpToMain.
            if (TextUtils.isEmpty(adImageUrl)) {
                isShowAd = false;
            }
            if (!TextUtils.isEmpty(launchData.getAdUrl())) {
                adUrl = launchData.getAdUrl();
            }
            if (!TextUtils.isEmpty(launchData.getAdTime())) {
                adCountdownSeconds = Integer.valueOf(launchData.getAdTime());
            }
            LogUtil.logError(TAG, "isShowAd is " + isShowAd);
            if (isShowAd) {
                showAdImage();
            } else {
                jumpToMain();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_MAIN:
                jumpToMain();
                break;
        }
        return false;
    }

    /**
     * On show it starts the local countdown and reveals the skip control; on failure it jumps.
     * Clicks and close do nothing here, so the countdown or the skip control ends the screen.
     */
    private void showPlatformAd(String id) {
        SplashAdView adContainer = new SplashAdView(this, "splash", "splash");
        adContainer.setAdListener(new AdViewListener2() {
            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdFailed() {
                jumpToMain();
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdShow() {
                startAdCountdown();
                directToMainLayout.setVisibility(View.VISIBLE);
            }
        });
        adContainer.loadAd(id);
    }

    /**
     * Hands baiduAdLayout to SplashAd, which reports through the listener. Dismissal jumps unless
     * the user skipped, or is away on a tapped ad, in which case onResume jumps.
     */
    private void showBaiduSplashAd(String id) {
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                if (!isDirectToMainClicked && !isReturnFromAd) {
                    jumpToMain();
                }
            }

            @Override
            public void onAdFailed(String reason) {
                jumpToMain();
            }

            @Override
            public void onAdPresent() {
                // The SDK ad runs no local countdown, so the seconds text is blanked and only the
                // skip control is shown.
                adTextTime.setText("");
                directToMainLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClick() {
                isAdTapped = true;
            }
        };
        baiduAdLayout.setVisibility(View.VISIBLE);
        new SplashAd(this, baiduAdLayout, listener, id, true);
    }


    /**
     * 控制到首页的重定向
     */
    private void redirectIfNeeded() {
        //应用后台运行判断
        boolean isBackground = DeviceUtils2.isAppInBackground
                (getApplicationContext());
        if (isFirstLaunch && !isBackground) {
            isFirstLaunch = false;
            startActivity(new Intent(this, NewMainActivity.class));
            //不要动画
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * 网络错误时延迟跳转到主界面
     */
    private void jumpToMainDelayed() {
        // A failed launch answer after the fallback timeout already jumped schedules no second jump.
        if (isMainJumped) {
            return;
        }
        // Removes the fallback, so the only jump left is this one, 2000 ms later.
        handler.removeMessages(MSG_SHOW_MAIN);
        isShowAd = false;
        // Posted on a separate handler that jumpToMain does not clear. If it runs after the screen
        // has finished, jumpToMain's isFinishing check stops it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                jumpToMain();
            }
        }, AD_WAIT_DELAY);
    }

    @Override
    protected void onPause() {
        FileLogger.logError(TAG, "onPause");
        super.onPause();
        // Leaving after an SDK ad tap means the ad's target opened, so the return is remembered
        // for onResume.
        if (isAdTapped) {
            isReturnFromAd = true;
        }
    }

    @Override
    protected void onResume() {
        LogUtil.logError(TAG, "onResume");
        super.onResume();
        // Coming back from a tapped SDK ad leaves the splash; the flags are cleared after the
        // jump.
        if (isReturnFromAd) {
            jumpToMain();
            isReturnFromAd = false;
            isAdTapped = false;
        }
    }
}
