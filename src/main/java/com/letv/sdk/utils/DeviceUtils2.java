/*
 * Collects device and app facts as strings and flags, mostly through the context the SDK singleton
 * holds, so the methods without a Context parameter need the SDK set up first. Lookups that can
 * fail answer "" instead of throwing, and the device id falls back to a random id kept in the
 * app's preferences.
 */
package com.letv.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.letv.sdk.LetvPlayerSDK;
import com.letv.sdk.entity.IpInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/** Facts about the device and app, for requests and reports; the context is the SDK's. */
public class DeviceUtils2 {

    private static Context context() {
        return LetvPlayerSDK.getInstance().getmContext();
    }

    public static String getAppVersion() {
        try {
            Context c = context();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, a missing context or package included, gives "" rather than an
            // exception.
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getCurrentTime() {
        // A new formatter per call keeps threads from sharing one; the time is local, to the
        // millisecond.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; the persisted random id then takes its place, so the result is
        // not null.
        return id != null ? id : getUuid(context);
    }

    /** A random id made once and kept. */
    public static String getUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("letv_sdk", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so the next call already returns this id.
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /** Newer systems give apps no MAC address. */
    public static String getMacAddress() {
        return "02:00:00:00:00:00";
    }

    public static String getImei() {
        try {
            // Any exception, such as one for a missing permission, gives ""; a null from the
            // manager is returned as is.
            return ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi() {
        try {
            return ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserAgent() {
        return "LetvPlayerSDK/" + SystemInfoUtils.getVersion() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** Whether the player cloud placed the client in Hong Kong. */
    public static boolean isHk() {
        IpInfo ip = LetvPlayerSDK.getIp();
        // No IP info yet counts as not Hong Kong; the country match ignores case.
        return ip != null && "HK".equalsIgnoreCase(ip.getUserCountry());
    }

    /** "1" and "true" are true. */
    public static boolean toBoolean(String value) {
        // Null, "0", "yes" or any other text is false; "TRUE" counts as true.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
