package com.belviza.infinitemovies.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.belviza.infinitemovies.application.MoviesApplication;

/**
 * The user's download and push settings ("setting_relative_sharepreference"): downloading on the
 * mobile network, push on/off and its polling interval. A change of the mobile-network setting is
 * broadcast to the DownloadBroadcastReceiver, which pauses or resumes the jobs.
 */
public class Downloader {

    public static final String PREFS = "setting_relative_sharepreference";
    public static final String KEY_DOWNLOAD_3G = "is_downloadcan_3g";
    private static final String KEY_PUSH = "is_push_enabled";
    private static final String KEY_PUSH_TIME = "last_push_request_time";
    private static final String KEY_PUSH_INTERVAL = "push_interval";
    private static final String KEY_STATE = "score_state";
    private static final String ACTION_DOWNLOAD_3G = "com.funshion.video.DOWNLOADCAN3G";

    private static Downloader instance;
    private final Context context;
    private final SharedPreferences prefs;

    public Downloader(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader(MoviesApplication.getInstance());
        }
        return instance;
    }

    public boolean isPushEnabled() {
        return prefs.getBoolean(KEY_PUSH, true);
    }

    public void setPushEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_PUSH, enabled).commit();
    }

    public boolean isMobileDownloadEnabled() {
        return prefs.getBoolean(KEY_DOWNLOAD_3G, false);
    }

    public void setMobileDownloadEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_DOWNLOAD_3G, enabled).commit();
        for (DownloadJob job : MoviesApplication.getInstance().getDownloadManager().getQueuedDownloads()) {
            job.setIsAllow3GDownload(enabled);
        }
        Intent intent = new Intent(ACTION_DOWNLOAD_3G);
        intent.setPackage(context.getPackageName());
        intent.putExtra("isDownloadcan3g", enabled);
        context.sendBroadcast(intent);
    }

    public void saveSetting(boolean value, SharedPreferences.Editor editor, String key) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /** flips the button and stores its new state under key */
    public void toggleSetting(CompoundButton button, SharedPreferences.Editor editor, String key) {
        button.setChecked(!button.isChecked());
        saveSetting(button.isChecked(), editor, key);
    }

    public void togglePushSwitch(CompoundButton button) {
        button.setChecked(!button.isChecked());
        setPushEnabled(button.isChecked());
    }

    public long getLastPushRequestTime() {
        return prefs.getLong(KEY_PUSH_TIME, 0);
    }

    public void setLastPushRequestTime(long time) {
        prefs.edit().putLong(KEY_PUSH_TIME, time).commit();
    }

    /** seconds between two push requests */
    public int getPushInterval() {
        return prefs.getInt(KEY_PUSH_INTERVAL, 3600);
    }

    public void setPushInterval(int seconds) {
        prefs.edit().putInt(KEY_PUSH_INTERVAL, seconds).commit();
    }

    public int getState() {
        return prefs.getInt(KEY_STATE, 0);
    }
}
