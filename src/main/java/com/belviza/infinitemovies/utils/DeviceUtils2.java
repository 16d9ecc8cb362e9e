/*
 * Gathers device facts, storage paths, action and status constants, and helpers used by the
 * stream, report and web-view code. Most members are static and keep no state. buildReportInfo
 * combines the device helpers into a cloud error report. saveJsLogToFile writes only while
 * FileLogger file logging is on.
 */
package com.belviza.infinitemovies.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Device facts, storage paths and the log tags of the stream code.
 */
public class DeviceUtils2 {

    public static final String TAG = "DeviceUtils2";
    public static final String newStreamAction = "newStreamAction";
    public static final String newStreamDownAction = "newStreamDownAction";

    /** the key of a push or web page's action type and its values */
    public static final String actionTypeKey = "actiontype";
    public static final String statusZero = "0";
    public static final String statusOne = "1";
    public static final String statusTwo = "2";
    public static final String statusThree = "3";
    public static final String statusFour = "4";
    public static final String statusFive = "5";
    public static final String statusSix = "6";

    /** how a recommended item opens: an album's detail or a theme */
    public static final String albumType = "album";
    public static final String themeType = "theme";

    /** StreamInfoParser's priority tables: for playing, for downloading */
    public static final int modeNone = 0;
    public static final int modeOne = 1;

    private static final String MOVIES_DIR = "InfiniteMovies";
    /**
     * Built once, when the class loads, from the external storage root plus "/InfiniteMovies".
     * getMoviesPath and getAppDirName return only the folder name, not the full path.
     */
    public static final String PHONE_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + MOVIES_DIR;

    private static String channelValue = "";

    public static String getMoviesPath() {
        return MOVIES_DIR;
    }

    /** the folder of the app's files under a storage root */
    public static String getAppDirName() {
        return MOVIES_DIR;
    }

    /**
     * The same path as PHONE_PATH.
     */
    public static final String DEFAULT_STORAGE_PATH = PHONE_PATH;

    public static String formatNow(String pattern) {
        // Uses the device's default locale and time zone. A new formatter on each call keeps this
        // usable from any thread, as SimpleDateFormat instances are not thread-safe.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static String join(List<String> list, String separator) {
        // A null list gives "" rather than an exception. Elements are joined by their string form,
        // with null elements written as "null".
        return list == null ? "" : TextUtils.join(separator, list);
    }

    public static byte[] encode(String text) {
        // Uses the platform default charset, which is UTF-8 on Android.
        return text.getBytes();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getHardwareSerial() {
        return Build.SERIAL;
    }

    /** the first IPv4 address of this device that is not loopback, else "" */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and addresses are walked in the order the system lists them, so with
            // several networks the first match wins. A 4-byte address is IPv4. A null interface
            // list or a socket error lands in the catch and gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** the public address the ip request found */
    public static void setChannelValue(String value) {
        channelValue = value;
    }

    /** Opens url in CommonWebViewActivity under the given title. */
    public static void openWebViewActivity(android.content.Context activity, String url, String title) {
        com.belviza.infinitemovies.model.ChannelData data = new com.belviza.infinitemovies.model.ChannelData();
        data.setPlayUrl(url);
        data.setName(title);
        android.content.Intent intent = new android.content.Intent();
        // The activity is named by a class string, so renaming or moving it breaks this only at
        // run time.
        intent.setClassName(activity, "com.belviza.infinitemovies.ui.activity.commonwebview.CommonWebViewActivity");
        // ChannelData travels as an extra, so it has to be Parcelable or Serializable.
        intent.putExtra("channeldata", data);
        if (!(activity instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity needs a new task, or the
            // system throws.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    public static int getScreenWidth(android.app.Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(android.app.Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isScreenLocked(android.content.Context context) {
        android.app.KeyguardManager keyguard = (android.app.KeyguardManager) context
                .getSystemService(android.content.Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as unlocked.
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    /** keeps the sniff script's input and output in the app's log folder while file logging is on */
    public static void saveJsLogToFile(android.content.Context context, String fileName, String content) {
        if (!FileLogger.enabled) {
            return;
        }
        // The file goes in the app's external files folder under fileName, and FileWriter replaces
        // any earlier content with that name.
        java.io.File file = new java.io.File(context.getExternalFilesDir(null), fileName);
        try {
            java.io.FileWriter writer = new java.io.FileWriter(file);
            // String.valueOf writes "null" for null content instead of failing.
            writer.write(String.valueOf(content));
            writer.close();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /** a cloud error report with this device, this app and an empty user and resource */
    public static com.belviza.infinitemovies.model.CloudErrorReport buildReportInfo() {
        com.belviza.infinitemovies.model.CloudErrorReport report = new com.belviza.infinitemovies.model.CloudErrorReport();
        com.belviza.infinitemovies.model.PlatFormInfo platForm = new com.belviza.infinitemovies.model.PlatFormInfo();
        platForm.setHardware(getDeviceModel());
        platForm.setSys(getAndroidVersion());
        platForm.setIp(getLocalIpAddress());
        // Stamped when the report is built, in the device's default time zone.
        platForm.setDate(formatNow("yyyy-MM-dd HH:mm:ss"));
        report.setPlatForm(platForm);
        com.belviza.infinitemovies.model.AppInfo app = new com.belviza.infinitemovies.model.AppInfo();
        // The app name is the package-name constant from AppConfig.
        app.setName(AppConfig.PACKAGE_NAME);
        report.setApp(app);
        report.setUser(new com.belviza.infinitemovies.model.UserInfo());
        report.setResource(new com.belviza.infinitemovies.model.ResourceInfo());
        return report;
    }

    /** True unless this app's main process is the foreground one. */
    public static boolean isAppInBackground(android.content.Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        // Only the process named exactly like the package, the main one, is checked; the app's
        // other processes are ignored.
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
                if (context.getPackageName().equals(info.processName)) {
                    // Any importance other than foreground counts as background, visible included.
                    return info.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // A missing process list or no matching process is treated as background.
        return true;
    }
}
