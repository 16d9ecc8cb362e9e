/*
 * Holds one process-wide flag for the decoder choice. The two getters turn that flag into a player
 * type and a cloud source code.
 */
package com.belviza.infinitemovies.ui.activity.play;

import com.player.view.core.VideoViewBuilder;

/**
 * Which decoder the play screens use: the app's own software decoder (default) or the system's.
 * The player type and the cloud source type follow that choice.
 */
public class PlayDecodeMananger {

    /**
     * False by default, so the software player type and source "1" are used until
     * setmNeedSysDecoder(true) is called.
     */
    private static boolean mNeedSysDecoder;

    public static boolean ismNeedSysDecoder() {
        return mNeedSysDecoder;
    }

    public static void setmNeedSysDecoder(boolean needSysDecoder) {
        mNeedSysDecoder = needSysDecoder;
    }

    public static int getCurrPlayerType() {
        return mNeedSysDecoder ? VideoViewBuilder.TYPE_HW_COMMON : VideoViewBuilder.TYPE_SW_COMMON;
    }

    /** "1": streams for the own decoder (m3u8), "2": streams for the system decoder (mp4). */
    public static String getCloudSourceType() {
        return mNeedSysDecoder ? "2" : "1";
    }
}
