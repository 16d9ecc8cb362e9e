/*
 * Singleton that stores the app identity passed to init and answers decoder capability questions.
 * Both hardware answers scan the codec list again through hardAvcDecoder on every call. The
 * software level comes only from the CPU core count and clock reported by CpuUtils. init only
 * records the ids and logs them when logging is already on, so setLogEnabled must come before init
 * for that line to appear.
 */
package com.zallavo;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import com.zallavo.utils.CpuUtils;

/**
 * What the device's decoders manage: whether H.264 decodes in hardware and the highest stream
 * level (1 and 3..7) for hardware and for software decoding.
 */
public class LetvMediaPlayerManager {
    private static final String TAG = "LetvMediaPlayerManager";
    private static final LetvMediaPlayerManager sInstance = new LetvMediaPlayerManager();

    private boolean mLogEnabled;
    private boolean mDebugMode;
    private String mAppId;
    private String mAppKey;

    public static LetvMediaPlayerManager getInstance() {
        return sInstance;
    }

    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    public void setDebugMode(boolean debug) {
        mDebugMode = debug;
    }

    public void init(Context context, String appId, String channel, String appKey, String version) {
        mAppId = appId;
        mAppKey = appKey;
        if (mLogEnabled) {
            Log.i(TAG, "init " + appId + " " + channel + " " + version + " debug=" + mDebugMode);
        }
    }

    private MediaCodecInfo hardAvcDecoder() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Only decoders that the platform flags as hardware accelerated count, and the first
            // one in codec-list order that lists video/avc is used.
            if (info.isEncoder() || !info.isHardwareAccelerated()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    return info;
                }
            }
        }
        return null;
    }

    /** 1 when an H.264 hardware decoder exists, else 0. */
    public int getHardDecodeState() {
        return hardAvcDecoder() != null ? 1 : 0;
    }

    /** By the largest picture the hardware decoder takes: 7 for 1080p, 6 for 720p, else 4; 0 with none. */
    public int getHardSupportLevel() {
        MediaCodecInfo info = hardAvcDecoder();
        if (info == null) {
            return 0;
        }
        // Uses the upper bound of the supported heights: a decoder reaching 1088 gives 7, one
        // stopping at 720 gives 6, and one at 480 gives 4.
        int height = info.getCapabilitiesForType("video/avc").getVideoCapabilities().getSupportedHeights().getUpper();
        return height >= 1080 ? 7 : height >= 720 ? 6 : 4;
    }

    /** Software decoding goes as far as the CPU's cores and clock carry it. */
    public int getSoftSupportLevel() {
        int cores = CpuUtils.getCoreCount();
        int freq = CpuUtils.getMaxCpuFrequency();
        // Frequencies are in kHz, so 1800000 is 1.8 GHz. An unreadable clock of 0 leaves only the
        // branches that test cores alone, so 8 cores at unknown speed give 4.
        if (cores >= 8 && freq >= 1800000) {
            return 7;
        } else if (cores >= 4 && freq >= 1500000) {
            return 6;
        } else if (cores >= 4) {
            return 4;
        } else if (cores >= 2) {
            return 3;
        }
        return 1;
    }
}
