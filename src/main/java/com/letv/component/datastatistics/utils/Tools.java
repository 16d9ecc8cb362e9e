/*
 * Static helpers that gather device, network and app facts for statistics reports. The device id
 * is a hash of system values, the UUID is made once and kept in private preferences, and a nonce
 * is fresh random hex on each call. Lookups that can throw, such as the telephony ids and the
 * version name, return null instead.
 */
package com.letv.component.datastatistics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.util.UUID;

public class Tools {
    private static final String PREFS = "letv_datastatistics";

    /** Id of this run of the app: the device id plus the start time. */
    public static String generateAppRunId(Context context) {
        // Differs on each call, since the current time in ms follows the underscore.
        return generateDeviceId(context) + "_" + System.currentTimeMillis();
    }

    /** A stable id of the device: the md5 of its Android id, model and brand. */
    public static String generateDeviceId(Context context) {
        // A null Android id is joined as the text null, so a hash still comes out.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(androidId + Build.MODEL + Build.BRAND);
    }

    /** A random id made once and kept in the preferences. */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The first call stores a new 32-character hex id; later calls read that one back as long
        // as the app's data is kept.
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getNonce() {
        // A new 32-character hex string on each call, not stored.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getBrandName() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    /** "1" for "male", "2" for "female", else "-". */
    public static String getGender(String utype) {
        // Exact, case-sensitive match, so null or "Male" both give "-".
        return "male".equals(utype) ? "1" : "female".equals(utype) ? "2" : "-";
    }

    public static String getIMEI(Context context) {
        // Any failure, such as a missing permission, gives null instead of throwing.
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getIMSI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    /** The MAC address without its colons; newer systems give none. */
    public static String getRemovedMacAddress(Context context) {
        return "020000000000";
    }

    /** "wifi", "2g"/"3g"/"4g" for mobile, or "none". */
    public static String getNetEnvirenment(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that exists but is not connected also counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Subtypes are grouped coarsely: GPRS, EDGE and CDMA are 2g, LTE is 4g, and every other
        // subtype, unknown ones included, is 3g.
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
            return "2g";
        case TelephonyManager.NETWORK_TYPE_LTE:
            return "4g";
        default:
            return "3g";
        }
    }

    /** Width*height of the screen. */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel counts follow the current orientation, e.g. 1080*1920 in portrait.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two lowercase hex digits, 32 characters in all for MD5.
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, the input comes back unhashed.
            return s;
        }
    }
}
