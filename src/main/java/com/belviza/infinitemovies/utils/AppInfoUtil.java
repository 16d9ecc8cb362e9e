/*
 * Collects app and device facts for request parameters and reports. Version and channel come from
 * the package manager, device and OS fields from Build, the device id from DeviceIdUtils and the
 * token from the login preferences. Methods without a context argument go through the application
 * instance, so they rely on it existing. Package and wifi lookups catch their failures and return
 * an empty string instead of throwing.
 */
package com.belviza.infinitemovies.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.belviza.infinitemovies.application.MoviesApplication;

/**
 * What the requests and reports tell the servers about the app and the device.
 */
public class AppInfoUtil {

    private static final String MARKET_KEY = "UMENG_CHANNEL";
    private static final String PUSH_APPKEY = "LETV_PUSH_APPKEY";

    private static Context context() {
        return MoviesApplication.getInstance();
    }

    public static String getVersionName() {
        return getAppVersion(context());
    }

    public static String getAppVersion(Context context) {
        try {
            // Any failure, such as the package not being found, gives "" rather than an exception,
            // so the result can go straight into a request.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMarket() {
        try {
            ApplicationInfo info = context().getPackageManager().getApplicationInfo(context().getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(MARKET_KEY) != null) {
                // Meta-data values keep the type the manifest gave them, so a numeric channel
                // comes back as an Integer; String.valueOf turns either type into text.
                return String.valueOf(info.metaData.get(MARKET_KEY));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** the channel the app was published through is its market */
    public static String getChannel() {
        return getMarket();
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceId() {
        // A new DeviceIdUtils is built on each call. getAuid and getImei both return this same id.
        return new DeviceIdUtils(context()).getDeviceUuid().toString();
    }

    public static String getAuid() {
        return getDeviceId();
    }

    public static String getImei() {
        return getDeviceId();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first and both are in pixels, e.g. "1080*1920" on a portrait 1080x1920
        // display. The values follow the current orientation.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // If the wifi service cannot be reached the result is "". Otherwise the value the
            // system returns is passed through as is.
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** the login token the account screens store */
    public static String getToken() {
        // With no token stored this gives "", so a signed-out user sends an empty token.
        return context().getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("token", "");
    }

    /** the push service's key for this app, from the manifest meta-data */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(PUSH_APPKEY) != null) {
                return String.valueOf(info.metaData.get(PUSH_APPKEY));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** a build published with a push app key registers for push instead of setting up the TVK player */
    public static boolean isPushChannel() {
        // Any non-empty app key counts. A missing key or a failed lookup gives "" and so false.
        return getAppKey(context()).length() > 0;
    }

    /** push reports carry the app key in their name field */
    public static String getReportDeviceParam(Context context) {
        return getAppKey(context);
    }

    /** push reports carry the app version in their tag field */
    public static String getReportAppParam() {
        return getAppVersion();
    }

    /** a point in time in ms (when a record was played) as "yyyy-MM-dd HH:mm" */
    public static String formatPlayTime(long millis, Context context) {
        // The US locale keeps the digits Western whatever the device language; the time zone is
        // the device default.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date(millis));
    }

    /** a play position or length in ms as "mm:ss", or "h:mm:ss" from an hour on */
    public static String formatPlayLength(long millis, Context context) {
        // For example, 3725000 ms is 3725 s: hours 1, minutes 62 % 60 = 2, seconds 5, giving
        // "1:02:05". 125000 ms gives "02:05". Integer division drops partial seconds.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        return hours > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
