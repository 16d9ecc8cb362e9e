/*
 * Process-wide source of device details for requests. Screen size and build fields are read fresh
 * on each call, while the uid is generated once and kept in PreferenceStore.
 */
package com.valsaro.player.tools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.valsaro.player.config.AppContext;

import java.util.UUID;

/**
 * 设备信息：屏幕尺寸、机型、系统版本、设备标识
 */
public class DeviceConstants {

    private static DeviceConstants instance;
    private final Context context;
    private String uid;

    private DeviceConstants() {
        context = AppContext.getContext();
    }

    public static synchronized DeviceConstants getInstance() {
        if (instance == null) {
            instance = new DeviceConstants();
        }
        return instance;
    }

    public int getScreenWidth() {
        // Values come from the current display metrics, so width and height follow the current
        // orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getModel() {
        // Returns the same value as getDeviceName.
        return Build.MODEL;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 设备唯一标识，首次生成后保存在设置中 */
    public synchronized String getUid() {
        // Cached after the first call. The method is synchronized, so concurrent first calls all
        // get the same uid.
        if (uid == null) {
            PreferenceStore store = PreferenceStore.getInstance();
            uid = store.getString("uid", "");
            // An empty stored value counts as missing.
            if (uid.length() == 0) {
                // A random UUID without dashes, 32 hex characters, is stored so the same uid
                // survives restarts.
                uid = UUID.randomUUID().toString().replace("-", "");
                store.putString("uid", uid);
            }
        }
        return uid;
    }

    /** 0 表示 uid 由 SDK 生成 */
    public int getGenType() {
        return 0;
    }

    public String getPid() {
        // Reads ANDROID_ID from secure settings on every call, with no caching.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
