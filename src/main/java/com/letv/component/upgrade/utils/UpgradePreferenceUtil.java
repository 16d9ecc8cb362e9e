/*
 * Reads and writes the background download bookkeeping in one private SharedPreferences file: a
 * retry counter, the time of the last run, and the time of the next run with the description and
 * version it belongs to. All writes use apply(), so they are queued to disk without blocking the
 * caller.
 */
package com.letv.component.upgrade.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.letv.component.upgrade.bean.UpgradeInfo;

/** Times of the background upgrade download and how often it was retried. */
public class UpgradePreferenceUtil {
    private static final String PREFS = "letv_upgrade";
    /** A day between two background download runs. */
    public static final long REMOTE_DOWN_INTERVAL = 24 * 60 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getUpgradeRepeatNum(Context context) {
        return prefs(context).getInt("repeat_num", 0);
    }

    /**
     * Reads the current count, which is 0 when never stored, and writes count + 1.
     */
    public static void addUpgradeRepeatNum(Context context) {
        prefs(context).edit().putInt("repeat_num", getUpgradeRepeatNum(context) + 1).apply();
    }

    public static void clearUpgradeRepeatNum(Context context) {
        prefs(context).edit().putInt("repeat_num", 0).apply();
    }

    public static long getUpgradeLastRemoteDownValue(Context context) {
        return prefs(context).getLong("last_remote_down", 0);
    }

    public static void setUpgradeLastRemoteDownValue(long time, Context context) {
        prefs(context).edit().putLong("last_remote_down", time).apply();
    }

    public static long getUpgradeThisRemoteDownValue(Context context) {
        return prefs(context).getLong("this_remote_down", 0);
    }

    /** Sets the next run a day after endTime; desc and the version are kept with it. */
    public static void setUpgradeThisRemoteDownValue(UpgradeInfo info, Context context, String desc, long endTime) {
        // For example, endTime 1,000 stores 86,401,000; a null info stores a null version.
        prefs(context).edit().putLong("this_remote_down", endTime + REMOTE_DOWN_INTERVAL).putString("this_remote_desc", desc)
                .putString("this_remote_version", info != null ? info.getVerName() : null).apply();
    }
}
