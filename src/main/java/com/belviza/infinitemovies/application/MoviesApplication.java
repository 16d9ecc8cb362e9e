/*
 * Application object that starts the app's SDKs and holds state that screens share across the
 * whole process. onCreate runs push, feedback and handler setup in every process, then returns
 * unless the process name equals the package name. In the main process it sets the static instance
 * and wires up the image loaders, database, download and ad helpers, stats and player SDKs. A
 * notification tap reaches relaunchFromNotification, which records the top task and relaunches the
 * app, dispatches the push, or both. dispatchPushIntent then waits one second, finishes any stale
 * screen and opens the target for the push's action type. exitApp finishes every tracked activity
 * and posts an exit event.
 */
package com.belviza.infinitemovies.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.base.log.Log2;
import com.ixvolin.http.HttpConfig;
import com.belviza.infinitemovies.bigdata.BigDataStats;
import com.belviza.infinitemovies.bigdata.DeviceInfo2;
import com.belviza.infinitemovies.bigdata.DurationStat;
import com.belviza.infinitemovies.bigdata.StatParams;
import com.belviza.infinitemovies.database.DatabaseHelper;
import com.belviza.infinitemovies.database.DatabaseManager;
import com.belviza.infinitemovies.download.DownloadManager;
import com.belviza.infinitemovies.image.ImageLoaderProvider;
import com.belviza.infinitemovies.push.PushRegistrar;
import com.belviza.infinitemovies.service.DownloadService;
import com.belviza.infinitemovies.share2.ShareGuideHelper;
import com.belviza.infinitemovies.ui.activity.NewMainActivity;
import com.belviza.infinitemovies.ui.activity.RankDetailActivity;
import com.belviza.infinitemovies.ui.activity.TopicDetailActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.ui.fragment.HomeTestFragment;
import com.belviza.infinitemovies.utils.AdDataRequester;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.AppInfoUtil;
import com.belviza.infinitemovies.utils.CdeManager;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.PrefUtil;
import com.belnodex.video.R;
import com.letv.sdk.LetvPlayerSDK;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zallavo.ZallaVoManager;
import com.valsaro.api.SohuPlayerSDK;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.sdk.core.SdkHandler;

public class MoviesApplication extends MultiDexApplication {

    public static final String START_FROM_NOTIFICATION_KEY = "start_from_notification";
    /**
     * relaunchFromNotification compares this constant, not getPackageName(), with the top task's
     * package. PACKAGE_PROCESS_NAME adds the ":cde" process suffix to it.
     */
    public static final String PACKAGE_NAME = "com.chaojishipin.lightningvideo";
    public static final String PACKAGE_PROCESS_NAME = PACKAGE_NAME + ":cde";
    public static final String appId = "YOUR_APP_ID";
    public static boolean enabledFlag = false;
    private static final String TAG = "MoviesApplication";
    private static MoviesApplication instance;
    private static DisplayImageOptions displayImageOptions;
    /**
     * These four class names are compared with lastTopClassName in dispatchPushIntent to decide
     * which open screen to finish before opening a new one.
     */
    public static String playActivityClassName = "com.belviza.infinitemovies.ui.activity.play.PlayActivitySelfOwn";
    public static String videoDetailActivityClassName = "com.belviza.infinitemovies.ui.activity.VideoDetailActivity";
    public static String rankDetailActivityClassName = "com.belviza.infinitemovies.ui.activity.RankDetailActivity";
    public static String topicDetailActivityClassName = "com.belviza.infinitemovies.ui.activity.TopicDetailActivity";
    /**
     * Static, so setReenter on any reference changes it for the whole process. exitApp clears it,
     * and relaunchFromNotification reads it to choose between relaunching plus dispatching and
     * relaunching alone.
     */
    private static boolean reenterFlag;
    public static String tvkSdkKey = "YOUR_TVK_SDK_KEY";

    /**
     * Set by callers through setForegroundActivity or setTopActivity. dispatchPushIntent finishes
     * it when the matching screen was on top.
     */
    private Activity foregroundActivity;

    /**
     * Finished by dispatchPushIntent before a video-detail push opens a fresh detail screen.
     */
    private Activity secondActivity;

    private boolean backgroundFlag;

    private boolean pushEnabled;

    public static boolean mainFlag = true;

    /** Set by SplashActivity when it starts. */
    public static boolean isSplashStarted;

    /** The home feed reports its first load once per process. */
    public boolean firstLoad = true;

    /** The home tab shows the continue-playing bar while this is set. */
    public boolean showContinueHistory = true;

    private boolean officeTipsDismissed;

    private String currentPage;

    private String lastPage;

    private String clickSource;

    private String adName;

    /**
     * Created only in the main process's onCreate. addActivity appends to it and exitApp finishes
     * and clears it.
     */
    private Stack<Activity> activityStack;

    private DownloadManager downloadManager;

    private AdDataRequester helper;

    private boolean checked = false;

    public SdkHandler sdkHandler;

    /**
     * Static and shared by getActivityCache and getFragmentCache. Both onCreate and exitApp clear
     * it.
     */
    private static Map<String, HomeTestFragment> activityCache = new HashMap<String, HomeTestFragment>();

    public static Map<String, HomeTestFragment> getActivityCache() {
        return activityCache;
    }

    public static void setActivityCache(Map<String, HomeTestFragment> activityCache) {
        MoviesApplication.activityCache = activityCache;
    }


    private String adId;
    public boolean enterFlag = true;
    private String lastTopPackageName;
    private String lastTopClassName;

    /**
     * Passed to ZallaVoManager.init in onCreate, together with zallaVoChannel and appId.
     */
    private final String zallaVoAppKey = "YOUR_NOVA_PLAYER_APP_KEY";
    private final String zallaVoChannel = "1";

    /**
     * Created in onCreate on the main thread, so runnables posted by dispatchPushIntent run on the
     * main thread.
     */
    private Handler mainHandler;


    /**
     * Returns null when getRunningTasks(1) returns no task.
     */
    public String getTopActivityClassName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (runningTasks.isEmpty()) {
            return null;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
        ComponentName componentName = runningTaskInfo.topActivity;
        return componentName.getClassName();
    }

    /**
     * Same single-task lookup as getTopActivityClassName, but returns the top activity's package
     * name, and null when no task comes back.
     */
    public String getTopPackageName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (runningTasks.isEmpty()) {
            return null;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
        ComponentName componentName = runningTaskInfo.topActivity;
        return componentName.getPackageName();
    }

    public void exitApp(boolean flag) {

        // Resets the entry flags so that the next notification tap after an exit is handled as a
        // fresh start rather than a re-entry.
        reenterFlag = false;
        enterFlag = true;

        DeviceUtils2.setChannelValue("");
        PrefUtil.saveString(MoviesApplication.instance, "exitAdId", "");
        // The timer is started and stopped back to back before the exit event is posted with the
        // "12" code and "off" type.
        DurationStat durationstat = new DurationStat();
        durationstat.setAcode("12").setApType("off")
                .setAr("0")
                .setNt(DeviceInfo2.getNetworkClass(this)).startTiming();
        durationstat.stopTiming(true);
        BigDataStats.post(durationstat);
        BigDataStats.reportEnvironmentIfNewDay();
        //SohuPlayer退出
        SohuPlayerSDK.close();
        LetvPlayerSDK.getInstance().onAppExit();
        // Finishes the tracked activities in order from index 0, skipping null slots. The clear
        // afterwards drops every reference so the stack starts empty on the next entry.
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                activity.finish();
            }
        }

        activityStack.clear();
        if (activityCache != null) {
            activityCache.clear();
        }

    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public void addActivity(Activity mActivity) {
        activityStack.add(mActivity);
    }

    /**
     * Scans from index 0, so it returns the earliest added non-null activity. It returns null when
     * the stack is null or holds only nulls. dispatchPushIntent uses this activity as the context
     * for every screen it opens.
     */
    public Activity getTopActivity() {
        if (activityStack != null) {
            for (int i = 0; i < activityStack.size(); i++) {
                if (activityStack.get(i) != null) {
                    return activityStack.get(i);
                }
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public String getAppPackageName() {
        return getPackageName();
    }

    public void setPlaying(boolean playing) {
        AppConfig.isPlaying = playing;
    }

    public void setForegroundActivity(Activity foregroundActivity) {
        this.foregroundActivity = foregroundActivity;
    }

    public Activity getForegroundActivity() {
        return foregroundActivity;
    }

    public void setSecondActivity(Activity secondActivity) {
        this.secondActivity = secondActivity;
    }

    public Activity getSecondActivity() {
        return secondActivity;
    }

    public void setBackgroundFlag(boolean flag) {
        this.backgroundFlag = flag;
    }

    public boolean isBackgroundFlag() {
        return backgroundFlag;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log2.tag = "lightning";
        Log2.enabled = true;

        //JPush
        JPushInterface.setDebugMode(true);
        // Push and feedback setup sits above the process check, so it runs in every process of the
        // app, not only the main one.
        JPushInterface.init(this);

        //alibaba feedback
        FeedbackAPI.initAnnoy(this, "YOUR_FEEDBACK_APP_KEY");

        mainHandler = new Handler();

        // getProcessName matches this pid against the running processes. A null name, or a name
        // other than the package (for example a ":cde" process), stops setup here, which leaves
        // instance and activityStack unset in that process.
        String processName = getProcessName(this, Process.myPid());
        // 以下初始化只在主进程中进行
        if (processName == null || !processName.equals(getPackageName())) {
            // Everything below runs only in the main process.
            return;
        }
        instance = this;
        if (activityCache != null) {
            activityCache.clear();
        }
        // 友盟统计
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", AppInfoUtil.getChannel()));
        HttpConfig.setDebugEnabled(false);
        //初始化ImageloaderConfig
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img_big)
                .showImageForEmptyUri(R.drawable.default_bg_img_big)
                .showImageOnFail(R.drawable.default_bg_img_big).resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).handler(new Handler())
                .build();
        //友盟分享
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // Both image loader configurations below share this one disk cache directory.
        File storeDIr = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "WhatsLIVE/Cache");
        // Global ImageLoader: three threads, FIFO queue, a 6 MB frequency-limited memory cache,
        // and the RGB_565 options above as its default.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(720, 1280).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO).diskCacheFileCount(100)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(6 * 1024 * 1024)).memoryCacheSize(6 * 1024 * 1024)
                .diskCacheSize(60 * 1024 * 1024).diskCache(new UnlimitedDiskCache(storeDIr))
                .defaultDisplayImageOptions(displayImageOptions).build();
        // Options for the provider's loader: ARGB_8888 bitmaps, reset before each load, cached in
        // memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        // A separate loader for ImageLoaderProvider with one thread and a 1 MB LRU memory cache.
        // LiveInfoAdapter uses this loader for channel icons.
        ImageLoaderConfiguration providerConfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(1)
                .threadPriority(Thread.NORM_PRIORITY - 1).tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(1 * 1024 * 1024))
                .diskCache(new UnlimitedDiskCache(storeDIr)).defaultDisplayImageOptions(options).build();

        ImageLoaderProvider.getImageLoader().init(providerConfig);
        ImageLoader.getInstance().init(config);
        // DatabaseManager needs this before any database access, so it comes early in main-process
        // setup.
        DatabaseManager.initialize(new DatabaseHelper(getApplicationContext()));
        downloadManager = new DownloadManager(MoviesApplication.this);
        helper = new AdDataRequester(MoviesApplication.this);
        // The stack exists only from here on, so addActivity and exitApp depend on onCreate having
        // reached this point in the main process.
        activityStack = new Stack<Activity>();
        // Stats parameters carry the install channel and fixed type, parent and code values.
        // BigDataStats.init must run before exitApp posts through BigDataStats.
        StatParams params = new StatParams();
        params.setChannel(AppInfoUtil.getChannel())
                .setType("0")
                .setParentCode("0a1")
                .setCode("0a11");
        BigDataStats.init(this, params);
        // Called only for its side effect: on first use the platform creates the app's external
        // movies directory.
        getExternalFilesDir(Environment.DIRECTORY_MOVIES);

        // Starts the CDE component that onTerminate stops.
        CdeManager.getInstance(instance).start();

        LogUtil.logError(TAG, "!!!!!!!!!MoviesApplication!!!!!!!!!!!!!!");

        // Marks the share guide as shown when its preference is not yet set and a device id is
        // available.
        if (!PrefUtil.getBoolean(this, "shareguideflag") && !TextUtils.isEmpty(AppInfoUtil.getDeviceId())) {
            ShareGuideHelper.markShareGuideShown();
        }

        ZallaVoManager.getInstance().init(instance.getApplicationContext(), zallaVoAppKey,
                zallaVoChannel, appId, AppInfoUtil.getAppVersion());
        SohuPlayerSDK.init(getApplicationContext());
    // The video SDK is set up only outside the push channel; the push channel registers for push
    // instead.
    if (!AppInfoUtil.isPushChannel()) {
    TVK_SDKMgr.setDebugEnable(false);
    TVK_SDKMgr.initSdk(getApplicationContext(), tvkSdkKey, "");
    } else {
        PushRegistrar.registerPush(this);
    }
    LetvPlayerSDK.getInstance().init(getApplicationContext(), false, null);
}

    // 从通知栏进入时重新启动应用并分发推送内容
    public void relaunchFromNotification(Intent shouldStartIntent) {
        // The top task's package and class are saved before relaunching, because
        // dispatchPushIntent later reads lastTopClassName to pick which screen to finish.
        lastTopPackageName = getTopPackageName();
        lastTopClassName = getTopActivityClassName();

        // Starts from the app's own launch intent, so relaunching shows the app's entry screen
        // with the notification's extras attached.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.setPackage(null);
        // Starting an activity from the Application context, which is not an Activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加入新的栈处理此Activity
        intent.putExtra(START_FROM_NOTIFICATION_KEY, true);

        // Copies every extra from the notification intent, including the action type that
        // dispatchPushIntent switches on.
        intent.putExtras(shouldStartIntent.getExtras());

        // When the app's task is already on top, nothing is relaunched and the push is dispatched
        // at once.
        if (PACKAGE_NAME.equals(lastTopPackageName)) { //在应用里面
            LogUtil.logError("", "yingshidaquan");
            dispatchPushIntent(intent);

        } else if (isReenter()) {
            // Re-entry both relaunches and dispatches, so the target opens above the launch screen
            // once the one-second delay has passed.
            LogUtil.logError("", "yingshidaquan reenter");
            this.startActivity(intent);
            dispatchPushIntent(intent);
        } else {
            // A fresh entry only relaunches and leaves the extras on the launch intent for the
            // started activity to handle.
            LogUtil.logError("", "yingshidaquan new enter");
            this.startActivity(intent);
        }
    }

    public static MoviesApplication getInstance() {
        return instance;
    }

    /**
     * Needs onCreate to have run in the main process, since instance is set only there.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** The page shown before this one becomes the last page, the one stats name as the referrer. */
    public void setCurrentPage(String page) {
        // Calling setCurrentPage("home") and then setCurrentPage("detail") leaves lastPage "home"
        // and currentPage "detail". getLastPage, getRef, getRefPage, getPageFrom and getFrom all
        // return that lastPage.
        lastPage = currentPage;
        currentPage = page;
    }

    public String getLastPage() {
        return lastPage;
    }

    public String getRef() {
        return lastPage;
    }

    public String getRefPage() {
        return lastPage;
    }

    public String getPageFrom() {
        return lastPage;
    }

    public String getFrom() {
        return lastPage;
    }

    public void setClickSource(String clickSource) {
        this.clickSource = clickSource;
    }

    public String getPageSource() {
        return clickSource;
    }

    /**
     * Sets the foreground activity, not an entry in activityStack.
     */
    public void setTopActivity(Activity activity) {
        setForegroundActivity(activity);
    }

    public void setOfficeTipsDismissed(boolean dismissed) {
        officeTipsDismissed = dismissed;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public AdDataRequester getHelper() {
        return helper;
    }

    public AdDataRequester getAdManager() {
        return helper;
    }

    public AdDataRequester getAdRequestManager() {
        return helper;
    }

    public AdDataRequester getAdDataManager() {
        return helper;
    }

    public Map<String, HomeTestFragment> getFragmentCache() {
        return activityCache;
    }


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Asks DownloadService to run its sdcard free-space check through the "check_sdcard_freesize"
     * action.
     */
    public void startSdcardCheckService() {
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction("check_sdcard_freesize");
        startService(intent);
    }


    public String echo(final String msg) {
        return msg;
    }


    /**
     * Finds the name of the process with the given pid among the running app processes. It returns
     * null when the list is null or no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public void dispatchPushIntent(Intent pushIntent) {
        // Runs 1 * 1000 = 1000 ms later on the main thread, reading the lastTopClassName that
        // relaunchFromNotification recorded.
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // mark records that the playback screen was finished, so the video-detail branch
                // also finishes secondActivity.
                boolean mark = false;
                // A push with an empty or missing action type opens nothing.
                if (!TextUtils.isEmpty(pushIntent.getStringExtra(DeviceUtils2.actionTypeKey))) {
                    // A playback screen on top is closed for any action type before the
                    // type-specific target opens.
                    if (playActivityClassName.equals(lastTopClassName) && getForegroundActivity() != null) {
                        getForegroundActivity().finish();
                        mark = true;
                    }

                    // Topic push: closes an open topic screen first, so the new topic replaces it
                    // instead of stacking on top.
                    if (DeviceUtils2.statusThree.equals(pushIntent.getStringExtra(DeviceUtils2.actionTypeKey))) {
                        if (topicDetailActivityClassName.equals(lastTopClassName) && getForegroundActivity() != null) {
                            getForegroundActivity().finish();
                        }
                        TopicDetailActivity.start(getTopActivity(), pushIntent.getStringExtra("themeId"), pushIntent.getStringExtra("name"));
                    } else if (DeviceUtils2.statusTwo.equals(pushIntent.getStringExtra(DeviceUtils2.actionTypeKey))) {
                        LogUtil.logError("", "VideoDetail " + pushIntent.getStringExtra("videoId") + " " + pushIntent.getStringExtra("videoType") + " " + lastTopClassName + " " + getTopActivity());
                        // The second activity is finished when video detail was on top, or when
                        // the playback screen above it was just closed.
                        if ((videoDetailActivityClassName.equals(lastTopClassName) && getSecondActivity() != null) || (mark && getSecondActivity() != null)) {
                            getSecondActivity().finish();
                        }
                        VideoDetailActivity.start(getTopActivity(), pushIntent.getStringExtra("videoId"),
                                pushIntent.getStringExtra("videoType"),
                                pushIntent.getStringExtra("name"), "", pushIntent.getStringExtra("themeId"),
                                "", "0");
                    } else if (DeviceUtils2.statusFour.equals(pushIntent.getStringExtra(DeviceUtils2.actionTypeKey))) {
                        if (rankDetailActivityClassName.equals(lastTopClassName) && getForegroundActivity() != null) {
                            getForegroundActivity().finish();
                        }
                        RankDetailActivity.start(getTopActivity(), pushIntent.getStringExtra("videoType"));
                    } else if (DeviceUtils2.statusFive.equals(pushIntent.getStringExtra(DeviceUtils2.actionTypeKey))) {
                        // This action type is only logged and opens no screen.
                        LogUtil.logError("", "Enter PlayActivitySelfOwn");
                    } else if (DeviceUtils2.statusSix.equals(pushIntent.getStringExtra(DeviceUtils2.actionTypeKey))) {
                        LogUtil.logError("", "jump Web");
                        DeviceUtils2.openWebViewActivity(getTopActivity(), pushIntent.getStringExtra("url"), pushIntent.getStringExtra("title"));
                    } else if (DeviceUtils2.statusZero.equals(pushIntent.getStringExtra(DeviceUtils2.actionTypeKey))) {
                        // The two main-screen action types open NewMainActivity and differ only in
                        // the push_notification extra, "1" here and "3" below.
                        LogUtil.logError("", "Enter shouldOverrideUrlLoading MAIN");
                        Intent intent = new Intent(getTopActivity(), NewMainActivity.class);
                        intent.putExtra("push_notification", "1");
                        getTopActivity().startActivity(intent);
                    } else if (DeviceUtils2.statusOne.equals(pushIntent.getStringExtra(DeviceUtils2.actionTypeKey))) {
                        Intent intent = new Intent(getTopActivity(), NewMainActivity.class);
                        intent.putExtra("push_notification", "3");
                        getTopActivity().startActivity(intent);
                    }
                }
            }
        }, 1 * 1000);

    }


    /**
     * Writes the static reenterFlag, so the value holds for every caller in the process.
     */
    public void setReenter(boolean reflag) {
        this.reenterFlag = reflag;
    }

    public boolean isReenter() {
        return MoviesApplication.reenterFlag;
    }

    public String getLastTopPackageName() {
        return lastTopPackageName;
    }

    public void setLastTopPackageName(String lastTopPackageName) {
        this.lastTopPackageName = lastTopPackageName;
    }

    public void setLastTopClassName(String lastTopClassName) {
        this.lastTopClassName = lastTopClassName;
    }


    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }


    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setSdkHandler(SdkHandler sdkHandler) {
        this.sdkHandler = sdkHandler;
    }

    public SdkHandler getSdkHandler() {
        return sdkHandler;
    }

    private String viewPagerPositionKey = "ViewPagerPosition";

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Stops the CdeManager that onCreate started in the main process.
        CdeManager.getInstance(instance).stop();
    }

    /**
     * Logs each broadcast it receives and does nothing else.
     */
    public class UmengReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.logError("", "receive the intent ");
        }
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

}
