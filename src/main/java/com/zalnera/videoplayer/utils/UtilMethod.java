/*
 * Gathers install-level and user-level values for reports. A per-install id and a running
 * play-time total are kept in a private SharedPreferences file. It also gives the engine version
 * and a DacBaseInfo filled from BipHelper's static user fields and the device.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zalnera.sdk.BipHelper;
import com.zalnera.sdk.MediaSDK;
import com.zalnera.videoplayer.statistics.DacBaseInfo;

import java.util.UUID;

public class UtilMethod {

    private static final String PREFS = "pptv_sdk";

    /** An id made once per install. */
    public static synchronized String getUUID(Context context) {
        // The method is synchronized so that two first calls cannot each make and store a
        // different id. apply writes to disk in the background, but the in-memory prefs see the
        // value at once.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /** Version of the P2P engine. */
    public static String getPPBoxVersion(Context context) {
        return MediaSDK.getVersion();
    }

    /** Adds to the total time (ms) videos were watched. */
    public static void addPlayTime(Context context, long playTimeMs) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Stores the sum back under "play_time", starting from 0 when nothing has been saved yet.
        prefs.edit().putLong("play_time", prefs.getLong("play_time", 0) + playTimeMs).apply();
    }

    /** The report fields about the user and device. */
    public static DacBaseInfo getDacBaseInfo(Context context) {
        DacBaseInfo info = new DacBaseInfo();
        // Any user kind other than "1" or "2" leaves c1 as a new DacBaseInfo has it.
        if ("2".equals(BipHelper.s_userKind)) {
            info.c1 = DacBaseInfo.USERTYPE_VIP;
        } else if ("1".equals(BipHelper.s_userKind)) {
            info.c1 = DacBaseInfo.USERTYPE_JUSTUSER;
        }
        info.d2 = BipHelper.s_userName;
        info.mac = NetworkUtils.getMacAddress(context);
        info.systemVersionName = Build.VERSION.RELEASE;
        return info;
    }
}
