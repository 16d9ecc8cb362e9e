package com.belviza.infinitemovies.utils;

import android.os.Build;

import java.util.UUID;

/**
 * App-wide constants and the few flags that screens share.
 */
public class AppConfig {

    /** one id a process run, sent with every request */
    public static final String UUID = java.util.UUID.randomUUID().toString().replace("-", "");
    public static String uuid = UUID;

    public static final String DEBUG_HOST = "http://127.0.0.1:8080/";

    public static final String PACKAGE_NAME = "com.belnodex.video";
    public static final String SIGNATURE = "";
    public static final String PHONE = "";
    public static final String MANUFACTURER = Build.MANUFACTURER;
    public static final String ANDROID_VERSION = Build.VERSION.RELEASE;

    public static final String ERROR_CODE_4444 = "4444";
    public static final String ERROR_DATA_NULL = "data_null";

    public static final String PLAY_STATE_CODE_211 = "211";
    public static final String PLAY_STATE_CODE_212 = "212";
    public static final String PLAY_STATE_CODE_503 = "503";
    public static final String PLAY_STATE_REQUEST_FAIL = "request_fail";
    public static final String REFER_CLOUD_DATA = "cloud_data";
    public static final String SOURCE_DOWNLOAD = "download";

    public static boolean isPlaying = false;
    public static boolean needRefresh = false;
    public static boolean loginStateChanged = false;

    /** display names of the video types, by vt */
    public static String getCategoryName(String vt) {
        if ("1".equals(vt)) {
            return "电视剧";
        } else if ("2".equals(vt)) {
            return "电影";
        } else if ("3".equals(vt)) {
            return "动漫";
        } else if ("4".equals(vt)) {
            return "综艺";
        }
        return "";
    }
}
