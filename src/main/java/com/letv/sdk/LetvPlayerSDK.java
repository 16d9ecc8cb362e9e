/*
 * Holds process-wide player SDK state in one singleton that is created when the class loads. init
 * stores the application context, sets up the media player manager, picks decode levels through
 * setVType, starts the CDE helper and primes play levels. A second init call only replaces the
 * context and logs. setVType fills the shared fields mVideoFormat, mSupportLevel, mDefaultLevel
 * and mDefaultHardStreamDecorder, which the getters later return. The CDE helper is either
 * supplied by the caller or built once from a parameter string and reused, and stopCde and
 * onAppExit stop it. Ad setup and low-memory handling are separate entry points, one run once and
 * one throttled, and both rely on the context stored by init.
 */
package com.letv.sdk;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.client.ADEventListener;
import com.letv.pp.func.CdeHelper;
import com.letv.sdk.config.Config;
import com.letv.sdk.endpoints.SdkConfigurator;
import com.letv.sdk.entity.IpInfo;
import com.letv.sdk.exception.LetvSdkException;
import com.letv.sdk.utils.DeviceUtils2;
import com.letv.sdk.utils.ErrorReporter;
import com.letv.sdk.utils.LogUtils2;
import com.letv.sdk.utils.PlayerConfig2;
import com.letv.sdk.utils.SystemInfoUtils;
import com.zallavo.LetvMediaPlayerManager;
import com.zallavo.utils.CpuUtils;
import com.zallavo.utils.DeviceInfo2;

import java.util.HashMap;

/**
 * SDK的初始化类
 */
public class LetvPlayerSDK {

    protected static final String MAIN_PROCESS_NAME = "com.letv.android.client";

    public static final int MEMORY_LOW_RETRY_MAX_COUNT = 3;

    /**
     * cde日志文件
     */
    public static final String CDELOG1 = Environment.getExternalStorageDirectory() + "/letvsdk/exceptionInfo/cde.txt";

    /**
     * Set at the end of the first init; later init calls skip every setup step.
     */
    private boolean isInited = false;

    private Context mContext;

    private static final String TAG = LetvPlayerSDK.class.getSimpleName();

    public boolean mUseMock = false;

    /**
     * 是否使用硬解
     */
    protected boolean mDefaultHardStreamDecorder = false;

    protected CdeHelper mCdeHelper;

    /**
     * Static, so one value is shared by the class: getIp reads it statically while setIp, an
     * instance method, writes the same field.
     */
    protected static IpInfo mIp;

    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static LetvPlayerSDK instance = new LetvPlayerSDK();

    protected boolean isSettingPlayLevel = false;

    /**低内存下的播放级别*/
    protected int memoryPlayLevel = -1;

    /**
     * Starts as "ios"; setVType can set it to "no" or back to "ios", and getVideoFormat may
     * overwrite it for one device model.
     */
    protected String mVideoFormat = "ios";

    /**
     * Highest stream level, overwritten by setVType and returned by getSuppportTssLevel.
     */
    protected int mSupportLevel = 4;// 标示支持的最高级别

    /**
     * Default stream level, chosen together with mSupportLevel in setVType.
     */
    protected int mDefaultLevel = 0;

    private LetvPlayerSDK() {
    }

    public static synchronized LetvPlayerSDK getInstance() {
        return instance;
    }

    /**
     * SDK的初始化方法
     */
    public void init(Context context, boolean isNeededADParam, CdeHelper helper) {
        // The context is required because it is stored and later read by CDE startup and ad setup.
        if (context == null)
            throw new LetvSdkException("context is not allow to be NULL");
        // The application context is kept, so an Activity passed in is not held by this singleton.
        // It is assigned before the guard, so repeat calls still replace it.
        mContext = context.getApplicationContext();
        if (isInited) {
            LogUtils2.log(TAG, "LetvSDK has already inited...");
        } else {
            // Order matters: mContext is already set for initLetvMediaPlayerManager and startCde,
            // and the player manager is set up before setVType reads its decode state.
            PlayerConfig2.init();
            initLetvMediaPlayerManager(isNeededADParam);
            startCde(helper);
            SdkConfigurator.init(SystemInfoUtils.getPcode(), SystemInfoUtils.getVersion());
            Log.e("lisi", "LetvPlayerSDK  init .... ");
            // Play levels are initialised once for each value of the boolean flag.
            PlayerConfig2.initPlayLevel(mContext, 0, false);
            PlayerConfig2.initPlayLevel(mContext, 0, true);

            isInited = true;
        }
    }

    /**
     * Chooses the decode mode and stream levels from the player manager's hardware decode state
     * and support level, stores them in the shared fields and returns mSupportLevel. Once hardware
     * decoding has been chosen, later calls return the stored level without probing again.
     * Example: a hardware decode state of 0 and a soft support level of 3 give format "ios",
     * support 3 and default 2.
     */
    public int setVType() {
        if (mDefaultHardStreamDecorder) {
            return mSupportLevel;
        }
        LogUtils2.log("zhangsan", "hard decode state:" + LetvMediaPlayerManager.getInstance().getHardDecodeState());
        LogUtils2.log("zhangsan", "最大主频：" + CpuUtils.getMaxCpuFrequency());

        // An unreadable CPU frequency or an unsupported CPU resets the format to "no" and both
        // levels to 0. The branch below still overwrites these when the reported level is 1 or 3
        // to 7; any other level keeps the reset values.
        if (DeviceInfo2.getCpuFrequency() == 0 || !DeviceInfo2.isSupportedCpu()) {
            mDefaultHardStreamDecorder = false;
            mVideoFormat = "no";
            mSupportLevel = 0;
            mDefaultLevel = 0;
        }

        // State 0 means no hardware decoding, so levels come from the soft support level. Any
        // other state selects hardware decoding and uses the hardware support level. Both branches
        // map each level value to the same format and levels.
        if (LetvMediaPlayerManager.getInstance().getHardDecodeState() == 0) {
            LogUtils2.log("LetvSDK", "不支持硬解  = " + LetvMediaPlayerManager.getInstance().getHardDecodeState());
            mDefaultHardStreamDecorder = false;
            int supportCpuLevel = LetvMediaPlayerManager.getInstance().getSoftSupportLevel();
            if (supportCpuLevel == 1) {
                mVideoFormat = "ios";
                mSupportLevel = 1;
                mDefaultLevel = 0;
            } else if (supportCpuLevel == 3) {
                mVideoFormat = "ios";
                mSupportLevel = 3;
                mDefaultLevel = 2;
            } else if (supportCpuLevel == 4) {
                mVideoFormat = "ios";
                mSupportLevel = 4;
                mDefaultLevel = 2;
            } else if (supportCpuLevel == 5) {
                mVideoFormat = "ios";
                mSupportLevel = 5;
                mDefaultLevel = 0;
            } else if (supportCpuLevel == 6) {
                mVideoFormat = "ios";
                mSupportLevel = 6;
                mDefaultLevel = 2;
            } else if (supportCpuLevel == 7) {
                mVideoFormat = "ios";
                mSupportLevel = 7;
                mDefaultLevel = 2;
            }
        } else {
            LogUtils2.log("zhangsan", "支持硬解");
            mDefaultHardStreamDecorder = true;
            int supportCpuLevel = LetvMediaPlayerManager.getInstance().getHardSupportLevel();
            if (supportCpuLevel == 1) {
                mVideoFormat = "ios";
                mSupportLevel = 1;
                mDefaultLevel = 0;
            } else if (supportCpuLevel == 3) {
                mVideoFormat = "ios";
                mSupportLevel = 3;
                mDefaultLevel = 2;
            } else if (supportCpuLevel == 4) {
                mVideoFormat = "ios";
                mSupportLevel = 4;
                mDefaultLevel = 2;
            } else if (supportCpuLevel == 5) {
                mVideoFormat = "ios";
                mSupportLevel = 5;
                mDefaultLevel = 0;
            } else if (supportCpuLevel == 6) {
                mVideoFormat = "ios";
                mSupportLevel = 6;
                mDefaultLevel = 2;
            } else if (supportCpuLevel == 7) {
                mVideoFormat = "ios";
                mSupportLevel = 7;
                mDefaultLevel = 2;
            }
        }
        //debug测试信息
        String msg = "SupportLevel=" + mSupportLevel + ";是否支持硬解:"
                + mDefaultHardStreamDecorder + ";最大主频=" + CpuUtils.getMaxCpuFrequency();
        LogUtils2.log("zhangsan", msg);
        // The result is also sent through ErrorReporter, not only logged.
        ErrorReporter.getInstance().report(msg);
        return mSupportLevel;
    }

    /**
     * 初始化解码器
     */
    private void initLetvMediaPlayerManager(boolean isNeededADParam) {
        // The player manager is set up only when ad parameters are not needed, but setVType runs
        // and reads the manager's state in both cases.
        if (!isNeededADParam) {
            LetvMediaPlayerManager.getInstance().setLogEnabled(Config.getDebugFlag());
            LetvMediaPlayerManager.getInstance().setDebugMode(Config.getDebugFlag());
            LetvMediaPlayerManager.getInstance().init(mContext, Config.getAppId(), "hlXD", Config.getAppKey(), DeviceUtils2.getAppVersion());
        }
        setVType();
    }

    /**
     * 控制Cde模块的start函数调用
     */
    public void startCde(CdeHelper helper) {

        // A supplied helper is only stored, not started.
        if (helper != null) {
            this.mCdeHelper = helper;
        } else {
            // Without a supplied helper, nothing happens if the current helper already reports
            // ready.
            if (!isCdeStarting()) {
                if (mCdeHelper == null) {
                    // The helper is built once from this query-style parameter string and then
                    // reused, so later calls only call start again. The CDE log is written to
                    // CDELOG1.
                    String params = "port=6990" + "&app_id=" + 3000 + "&ostype=android"
                            + "&channel_default_multi=" + 0
                            + "&log_type=4"
                            + "&log_file=" + CDELOG1
                            + "&channel_default_multi=" + 1
                            +"&channel_max_count=3"
                            +"&dcache_enabled=1"
                            +"&dcache_capacity=80"
                            + "&show_letv_cks=1"
                            + "&app_version=" + DeviceUtils2.getAppVersion();
                    
                    // Covers startCde being called before init has stored a context.
                    if(mContext == null){
                        throw  new LetvSdkException("LetvPlayerSDK.startCde(context),context is not allow to be NULL");
                    }
                    mCdeHelper = CdeHelper.getInstance(mContext, params, false);
                    LogUtils2.log("zhangsan", "cde参数:" + params);
                }
                mCdeHelper.start();
            }
        }
    }
    
    /**
     * 关闭cde，释放资源
     */
    public void stopCde(){
        // Does nothing when no helper was ever created or supplied.
        if(mCdeHelper != null){
            mCdeHelper.stop();
        }
    }

    /**
     * 获取视频格式
     */
    public String getVideoFormat() {
        // On a match with one fixed model, mVideoFormat is changed to "no" for good, so later
        // callers also see it, not just this call.
        String platformInfo = DeviceUtils2.getModel();
        LogUtils2.log("wangwu", "playLibsVideoFormat/model:" + platformInfo);
        if ("LG-P970".equals(platformInfo)) {
            mVideoFormat = "no";
            LogUtils2.log("wangwu", "--XT910 change videoFormat to no");
        }
        return mVideoFormat;
    }

    /**
     * 获取低内存下的播放级别
     */
    public int getMemoryPlayLevel() {
        return memoryPlayLevel;
    }

    /**
     * 设置低内存下播放级别
     * 
     * @param level
     */
    public void setMemoryPlayLevel(int level) {
        this.memoryPlayLevel = level;
    }

    /**
     * 判断是否正在设置播放级别
     */
    public boolean isSettingPlayLevel() {
        return isSettingPlayLevel;
    }

    /**
     * 设置是否正在设置播放级别
     */
    public void setSettingPlayLevel(boolean isSetting) {
        this.isSettingPlayLevel = isSetting;
    }

    public int getSuppportTssLevel() {
        return mSupportLevel;
    }

    public int getDefaultLevel() {
        return mDefaultLevel;
    }

    /**
     * 获取硬解的默认值
     */
    public boolean getDefaultHardStreamDecorder() {
        return mDefaultHardStreamDecorder;
    }

    public boolean isCdeStarting() {
        // True only when a helper exists and reports ready. A helper that exists but is not ready
        // counts as not starting, so startCde calls start on it again.
        return mCdeHelper != null && mCdeHelper.isReady();
    }

    public CdeHelper getCdeHelper() {
        return mCdeHelper;
    }

    public static IpInfo getIp() {
        return mIp;
    }

    public void setIp(IpInfo ipInfo) {
        mIp = ipInfo;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Time of the last forced collection; starting at 0 lets the first call run.
     */
    private long lastGcTime = 0L;
    private static final long GC_INTERVAL = 30 * 1000;

    /**
     * 在内存不够的时候调用
     */
    public void onAppMemoryLow() {
        long current = System.currentTimeMillis();
        // Allows at most one GC request per 30 seconds. Example: with calls at t, t+10 s and t+31
        // s, only the first and the last request a collection.
        if (current - lastGcTime > GC_INTERVAL) {
            lastGcTime = current;
            System.gc();
            Runtime.getRuntime().gc();
        }
    }


    /**
     * 退出时停止cde
     */
    public void onAppExit() {
    	// Goes through the singleton, which is this same object.
    	getInstance().stopCde();
    }


    /**
     * 创建广告
     */
    protected boolean mHasIntAD = false;

    /**
     * Sets up the ad SDK only once. mHasIntAD is set only after every call has returned, so an
     * exception leaves it false and a later call retries. init must run first, because mContext
     * supplies the device id and the ad manager instance.
     */
    public void intAdDataForPhone() {
        if (!mHasIntAD) {
            LogUtils2.log(TAG, "intAdDataForPhone()");
            HashMap<String, String> keyValues = new HashMap<String, String>();
            // 用户唯一id
            keyValues.put("cuid", DeviceUtils2.getDeviceId(mContext));
            keyValues.put("pcode", "000001000");
            keyValues.put("p1", "00");
            keyValues.put("p2", "01");
            keyValues.put("p3", "0l1");
            keyValues.put("pv", DeviceUtils2.getAppVersion());
            keyValues.put("mac", DeviceUtils2.getMacAddress());
            keyValues.put("wmac", DeviceUtils2.getMacAddress());
            keyValues.put("im", DeviceUtils2.getImei());
            keyValues.put("imsi", DeviceUtils2.getImsi());
            keyValues.put("isTest", "1");
            keyValues.put("isDebug", "1");
            // The key/value map is handed over first; the listener, display flag and VIP flag are
            // then set on the manager returned for the same context.
            AdSDKManagerProxy.getInstance(mContext).initAd(mContext, keyValues);
            // 设置广告事件的监听
            AdSDKManagerProxy.getInstance(mContext).setADEventListener(mADEventListener);
            AdSDKManagerProxy.getInstance(mContext).setShowAd(true);
            // 设置是否为vip用户
            AdSDKManagerProxy.getInstance(mContext).setIsVip(false);

            LogUtils2.log(TAG, "intAdDataForPhone() end");
            mHasIntAD = true;
        }
    }

    /**
     * 播放广告时事件监听
     */

    private ADEventListener mADEventListener = new ADEventListener() {
        // Logs every ad event but acts only on message code 103, which it also just logs; a null
        // message is skipped.
        @Override
        public void onADEvent(Message msg) {
            LogUtils2.log(TAG, "onADEvent message");
            if (msg != null) {
                switch (msg.what) {

                case 103:
                    LogUtils2.log(TAG, "初始化完成");
                    break;

                default:
                    break;
                }
            }
        }
    };

}
