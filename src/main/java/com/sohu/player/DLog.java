/*
 * Gates debug logging for the player classes. Messages reach Android's log only after
 * setSHOW_LOG(true); by default they are dropped.
 */
package com.sohu.player;

import android.util.Log;

/**
 * 播放内核日志开关
 */
public class DLog {

    private static boolean showLog = false;

    public static void setSHOW_LOG(boolean show) {
        showLog = show;
    }

    public static void d(String tag, String msg) {
        if (showLog) {
            Log.d(tag, msg);
        }
    }
}
