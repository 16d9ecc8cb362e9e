/*
 * A video view built on the MeetSDK player. Its initSDK method points the SDK's log output at the
 * app cache directory, initializes the SDK and picks a decode mode from static values on
 * BipHelper.
 */
package com.zalnera.videoplayer;

import android.content.Context;
import android.pplive.media.MeetSDK;
import android.pplive.media.player.MediaPlayer.DecodeMode;
import android.pplive.media.player.MeetVideoView;
import android.util.AttributeSet;

import com.zalnera.sdk.BipHelper;
import com.zalnera.sdk.PlayType;

public abstract class BaseMeetVideoView extends MeetVideoView {
    // 是否支持直播拖动
    public boolean canLiveSeek;

    public BaseMeetVideoView(Context context) {
        this(context, null);
    }

    public BaseMeetVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMeetVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean initSDK(Context context) {
        // The first argument is the log file inside a log subfolder of the cache directory, and
        // the second is the cache directory root with a trailing slash.
        MeetSDK
                .setLogPath(context.getCacheDir().getAbsolutePath() + "/log/meetplayer.log", context.getCacheDir()
                        .getAbsolutePath() + "/");
        boolean result = MeetSDK.initSDK(context);
        // Each init resets canLiveSeek to false, whatever the SDK result is.
        canLiveSeek = false;
        // Only an s_cp of "2" or "3" together with a LIVE play type gets AUTO decoding; any other
        // case, including a null s_cp, gets HW_SYSTEM.
        if ("2".equalsIgnoreCase(BipHelper.s_cp) || "3".equalsIgnoreCase(BipHelper.s_cp)) {
            if (BipHelper.s_playType == PlayType.LIVE) {
                // Calling through super uses MeetVideoView's setDecodeMode even if a subclass
                // overrides it.
                super.setDecodeMode(DecodeMode.AUTO);
            } else {
                super.setDecodeMode(DecodeMode.HW_SYSTEM);
            }
        } else {
            super.setDecodeMode(DecodeMode.HW_SYSTEM);
        }

        return result;
    }
}
