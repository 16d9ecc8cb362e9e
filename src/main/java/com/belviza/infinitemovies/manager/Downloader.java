/*
 * Reads and writes the download, push and push-schedule settings in one private SharedPreferences
 * file. It announces changes by broadcasts limited to this app's package. setPushEnabled and
 * setMobileDownloadEnabled store the value first and broadcast after, so receivers read the new
 * value. getInstance builds one shared instance from the application context.
 */
package com.belviza.infinitemovies.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.download.DownloadJob;
import com.belviza.infinitemovies.push.PushBroadcastReceiver;

/**
 * The user's download and push settings and the push poll's schedule, kept in preferences.
 */
public class Downloader {

    private static final String PREFS = "setting_relative_sharepreference";
    private static final String KEY_PUSH = "is_push_enabled";
    private static final String KEY_MOBILE_DOWNLOAD = "is_downloadcan_3g";
    private static final String KEY_LAST_PUSH = "last_push_request_time";
    private static final String KEY_PUSH_INTERVAL = "push_interval";
    /** seconds between two push polls until the server sends a frequency */
    private static final int DEFAULT_PUSH_INTERVAL = 3600;

    /**
     * Created on first call to getInstance; the public constructor can still make more instances,
     * and they share the same preferences file.
     */
    private static Downloader instance;
    private final Context context;
    private final SharedPreferences preferences;

    public Downloader(Context context) {
        // Prefers the application context, so the instance does not hold an Activity; falls back
        // to the given context if that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader(MoviesApplication.getInstance());
        }
        return instance;
    }

    public boolean isPushEnabled() {
        // Push is on by default when nothing is stored yet.
        return preferences.getBoolean(KEY_PUSH, true);
    }

    /** stores the setting and lets PushBroadcastReceiver start or stop the push poll */
    public void setPushEnabled(boolean enabled) {
        // commit() writes synchronously, so the new value is stored before the broadcast goes out.
        preferences.edit().putBoolean(KEY_PUSH, enabled).commit();
        Intent intent = new Intent(PushBroadcastReceiver.ACTION_PUSH);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void togglePushSwitch(CompoundButton toggle) {
        // Flips only the view's checked state; nothing is stored.
        toggle.toggle();
    }

    /**
     * Saves the state after toggling, so the saved value is the new one: a switch that was off is
     * stored as true.
     */
    public void toggleSetting(CompoundButton toggle, SharedPreferences.Editor editor, String key) {
        toggle.toggle();
        saveSetting(toggle.isChecked(), editor, key);
    }

    public void saveSetting(boolean value, SharedPreferences.Editor editor, String key) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /** stores the setting and lets DownloadBroadcastReceiver pause or resume the downloads */
    public void setMobileDownloadEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_MOBILE_DOWNLOAD, enabled).commit();
        // Jobs already queued get the new setting directly, in addition to the broadcast below.
        for (DownloadJob job : MoviesApplication.getInstance().getDownloadManager().getQueuedDownloads()) {
            job.setIsAllow3GDownload(enabled);
        }
        Intent intent = new Intent("com.funshion.video.DOWNLOADCAN3G");
        intent.setPackage(context.getPackageName());
        intent.putExtra("isDownloadcan3g", enabled);
        context.sendBroadcast(intent);
    }

    public boolean isMobileDownloadEnabled() {
        // Off by default, so downloading over mobile data needs an explicit opt-in.
        return preferences.getBoolean(KEY_MOBILE_DOWNLOAD, false);
    }

    /** the score popup shows at state 3 */
    public int getState() {
        return preferences.getInt("score_state", 0);
    }

    public long getLastPushRequestTime() {
        // Returns 0 when no poll time has been stored.
        return preferences.getLong(KEY_LAST_PUSH, 0);
    }

    public void setLastPushRequestTime(long time) {
        preferences.edit().putLong(KEY_LAST_PUSH, time).commit();
    }

    /** in seconds */
    public int getPushInterval() {
        return preferences.getInt(KEY_PUSH_INTERVAL, DEFAULT_PUSH_INTERVAL);
    }

    public void setPushInterval(int seconds) {
        preferences.edit().putInt(KEY_PUSH_INTERVAL, seconds).commit();
    }
}
