package com.zallavo;

import android.content.Context;

import com.zallavo.utils.CpuUtils;
import com.zallavo.utils.DeviceInfo2;
import com.zallavo.utils.Logger;

/**
 * Set up by the Letv SDK: who plays, and which streams the device can decode, as a support
 * level (1 the lowest, 3 standard, 4 high definition) for hardware and for software decoding.
 */
public class LetvMediaPlayerManager {

    private static final int LEVEL_LOW = 1;
    private static final int LEVEL_STANDARD = 3;
    private static final int LEVEL_HIGH = 4;
    /** kHz */
    private static final int FAST_CPU = 1500000;

    private static LetvMediaPlayerManager instance;

    private Context context;
    private boolean logEnabled;
    private boolean debugMode;

    public static synchronized LetvMediaPlayerManager getInstance() {
        if (instance == null) {
            instance = new LetvMediaPlayerManager();
        }
        return instance;
    }

    private LetvMediaPlayerManager() {
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void init(Context context, String appId, String channel, String appKey, String appVersion) {
        this.context = context.getApplicationContext();
        DeviceInfo2.setPlayerType(DeviceInfo2.getDecoderType());
        if (logEnabled || debugMode) {
            Logger.log("LetvMediaPlayerManager init, app " + appId + " " + appVersion + ", channel " + channel);
        }
    }

    /** 1 when the device has a hardware decoder, else 0. */
    public int getHardDecodeState() {
        return DeviceInfo2.getDecoderType() == 2 ? 1 : 0;
    }

    public int getHardSupportLevel() {
        return CpuUtils.getMaxCpuFrequency() >= FAST_CPU ? LEVEL_HIGH : LEVEL_STANDARD;
    }

    public int getSoftSupportLevel() {
        int freq = CpuUtils.getMaxCpuFrequency();
        if (freq >= FAST_CPU && CpuUtils.getCoreCount() >= 4) {
            return LEVEL_HIGH;
        }
        return freq >= FAST_CPU / 2 ? LEVEL_STANDARD : LEVEL_LOW;
    }
}
