/*
 * Holds the request id, report codes, clarity tables and category names the app shares. It also
 * holds a few mutable static flags that screens set and read to pass state to one another for the
 * rest of the process run.
 */
package com.belviza.infinitemovies.utils;

import android.os.Build;

import java.util.UUID;

/**
 * App-wide constants and the few flags that screens share.
 */
public class AppConfig {

    /** one id a process run, sent with every request */
    public static final String UUID = java.util.UUID.randomUUID().toString().replace("-", "");
    /**
     * A mutable copy that starts as the same 32 hex characters as UUID. Code that assigns it
     * changes the id only for readers after that point.
     */
    public static String uuid = UUID;

    public static final String DEBUG_HOST = "http://127.0.0.1:8080/";

    public static final String PACKAGE_NAME = "com.belnodex.video";
    public static final String SIGNATURE = "";
    public static final String PHONE = "";
    public static final String MANUFACTURER = Build.MANUFACTURER;
    public static final String ANDROID_VERSION = Build.VERSION.RELEASE;

    /**
     * Error and play-state codes reported to the server. 211, 212 and 503 are reused below as
     * play-state values.
     */
    public static final String ERROR_CODE_4444 = "4444";
    public static final String ERROR_DATA_NULL = "data_null";

    public static final String PLAY_STATE_CODE_211 = "211";
    public static final String PLAY_STATE_CODE_212 = "212";
    public static final String PLAY_STATE_CODE_503 = "503";
    public static final String PLAY_STATE_REQUEST_FAIL = "request_fail";
    public static final String REFER_CLOUD_DATA = "cloud_data";
    public static final String SOURCE_DOWNLOAD = "download";

    /**
     * A plain static flag any screen may set; its value lasts for the process run.
     */
    public static boolean isPlaying = false;

    /** play screen: out-site clarities by sharpness index, their tips, and the sohu player's codes */
    public static final String DEFINITION_FLUENCY = "0";
    public static final String DEFINITION_COMMON = "1";
    public static final String DEFINITION_HIGHCLEAR = "2";
    public static final String DEFINITION_SUPER = "3";
    /**
     * Indexed by the definition values above after parsing them to int: DEFINITION_HIGHCLEAR "2"
     * picks the third tip.
     */
    public static final String[] DEFINITION_TIPS = {"正在切换到流畅", "正在切换到标清", "正在切换到高清", "正在切换到超清"};
    public static final String CLARITY_SMOOTH = "0";
    public static final String CLARITY_STANDARD = "1";
    public static final String CLARITY_HIGH = "2";
    public static final String CLARITY_SUPER = "3";
    public static final String CLARITY_REAL = "4";
    /**
     * The level names are aliases, so level N equals clarity value N-1; for example,
     * CLARITY_LEVEL_3 is "2".
     */
    public static final String CLARITY_LEVEL_1 = CLARITY_SMOOTH;
    public static final String CLARITY_LEVEL_2 = CLARITY_STANDARD;
    public static final String CLARITY_LEVEL_3 = CLARITY_HIGH;
    public static final String CLARITY_LEVEL_4 = CLARITY_SUPER;
    public static final String CLARITY_LEVEL_5 = CLARITY_REAL;
    /**
     * Holds tips for clarity values 0 to 3 only; CLARITY_REAL "4" has no entry here.
     */
    public static final String[] CLARITY_TIPS = {"已切换到流畅", "已切换到标清", "已切换到高清", "已切换到超清"};
    /**
     * Each player code is one above the definition value of the same name: DEFINITION_FLUENCY "0"
     * pairs with 1 and DEFINITION_SUPER "3" with 4.
     */
    public static final int SOHU_DEFINITION_FLUENCY = 1;
    public static final int SOHU_DEFINITION_COMMON = 2;
    public static final int SOHU_DEFINITION_HIGHCLEAR = 3;
    public static final int SOHU_DEFINITION_SUPER = 4;
    /** play state reports: the state sent and the source that played */
    public static final String STATE_PREPARED = "prepared";
    public static final String STATE_PLAY_FAILED = "play_failed";
    /**
     * These are aliases, so reporting STATE_SERVER_BUSY sends the same "503" as
     * PLAY_STATE_CODE_503. The cloud_ forms keep cloud errors apart from these.
     */
    public static final String STATE_REQUEST_FAILED = PLAY_STATE_REQUEST_FAIL;
    public static final String STATE_SERVER_BUSY = PLAY_STATE_CODE_503;
    public static final String STATE_ERROR_211 = PLAY_STATE_CODE_211;
    public static final String STATE_ERROR_212 = PLAY_STATE_CODE_212;
    public static final String STATE_CLOUD_503 = "cloud_503";
    public static final String STATE_CLOUD_211 = "cloud_211";
    public static final String STATE_CLOUD_212 = "cloud_212";
    public static final String PLAY_STATE_ERROR = "play_error";
    public static final String PLAY_STATE_QUIT_IN_AD = "quit_in_ad";
    public static final String PLAY_STATE_QUIT_BEFORE_PLAY = "quit_before_play";
    public static final String CODE_WITH_MESSAGE = "300";
    public static final String CODE_WITH_DETAIL = "301";
    public static final String CODE_CLOUD_NO_DATA = "cloud_no_data";
    public static final String CODE_CLOUD_DATA_INVALID = "cloud_data_invalid";
    public static final String REPORT_SOURCE = "cde";
    public static final String LVIDEO_REPORT_SOURCE = "lvideo";
    public static final String OUTSITE_SDK_SOURCE = "outsite_sdk";
    public static final String SOURCE_OUTSITE = "outsite";
    /** the gesture guide shows until it was seen once */
    public static boolean gestureGuideIndex = true;

    /** the clarities a download or play can choose, by index (the setting stores the index) */
    public static final String[] SHARPNESS_NAMES = {"流畅", "标清", "高清"};
    /**
     * An index into SHARPNESS_NAMES, so the default is the second name; only 0 to 2 fall inside
     * the table.
     */
    public static final String DEFAULT_SHARPNESS = "1";
    /**
     * Flags one screen raises for another to act on later; nothing here clears them.
     */
    public static boolean needRefresh = false;
    public static boolean loginStateChanged = false;

    /** display names of the video types, by vt */
    public static String getCategoryName(String vt) {
        // vt values "1" to "4" map to the drama, movie, animation and variety names. Any other
        // value, null included, gives an empty name.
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
