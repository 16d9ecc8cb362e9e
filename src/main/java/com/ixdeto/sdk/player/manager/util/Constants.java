/*
 * Holds the player module's shared constants: log tag, play-end, end-type and source-type codes,
 * video types, UGC status values, the error codes that request callbacks report, report query
 * keys, executors and service addresses. The mutable IS_DEV flag is read on each call of
 * getBaseUrl, getSslAuth and getUgcLogUrl, so changing it takes effect on the next call. ROOT_PATH
 * and rootFolder read external storage when the class is first loaded.
 */
package com.ixdeto.sdk.player.manager.util;

import com.ixdeto.sdk.core.util.StringUtil;
import android.os.Environment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Constants {
    public static final String TAG = "LePlayer";

    public static final int PLAY_END_UNNORMAL = 0;// 非正常播放结束

    public static final int PLAY_END_NORMAL = 1;// 正常播放结束

    public static final int END_TYPE_FIRST_PIC_AFTER = 0;

    public static final int END_TYPE_FIRST_PIC_PRE = 1;

    public static final int END_TYPE_ERROR = 2;
    /**
     * Source types are numbered 1 to 7 without gaps.
     */
    public static final int SOURCE_TYPE_LECLOUD = 1;

    public static final int SOURCE_TYPE_RTMP_LIVE = 2;

    public static final int SOURCE_TYPE_TXCLOUD = 3;

    public static final int SOURCE_TYPE_LEHLS = 4;

    public static final int SOURCE_TYPE_REPLAY = 5;//回放

    public static final int SOURCE_TYPE_UPLOADED_VIDEO = 6;//由用户上传的video

    public static final int SOURCE_TYPE_TXREPLAY = 7;//腾讯回放

    /**
     * RequestHelper maps each value to a stream format and play type: Live to rtmp 0, Replay to
     * hls 1, ReplayLive to hls 2, MultLive to hls 3.
     */
    public static enum VideoType{
        Live,
        MultLive,
        Replay,
        ReplayLive
    }

    /** ugc创建直播状态：上传失败*/
    public static final int UGC_STATUS_LIVE_FAILED = -2;
    /** ugc创建直播状态：转码失败*/
    public static final int UGC_STATUS_DECODE = -1;
    /** ugc创建直播状态：下线*/
    public static final int UGC_STATUS_OFFLINE = 0;
    /** ugc创建直播状态：上线*/
    public static final int UGC_STATUS_ONLINE = 1;

    /**
     * Error codes start at 700 and run 700 to 714, with 730 for all other failures.
     */
    public static final int ERROR_LIVE_INFO_IS_NULL = 700;

    public static final int ERROR_CMD_DATA_IS_NULL = 701;

    public static final int ERROR_LIVEID_NO_VALUE = 702;

    public static final int ERROR_SOURCE_TYPE_IS_ZERO = 703;

    public static final int ERROR_RESPONSE_STREAM_IS_NULL = 704;

    public static final int ERROR_RESPONSE_VIDEO_INFO_IS_NULL = 705;

    public static final int ERROR_RESPONSE_SOURCE_IS_NULL = 706;

    public static final int ERROR_PLAY_MODE_WRONG = 707;

    public static final int ERROR_PLAY_PARAMS_WRONG = 708;

    public static final int ERROR_IPINFO_REGEXP = 709;

    public static final int ERROR_IPINFO_SOURCE_DATA_IS_NULL = 710;

    public static final int ERROR_IPINFO_IS_NULL = 711;

    public static final int ERROR_SOURCE_UGC_STATUS_OFFLINE = 712;

    public static final int ERROR_SOURCE_UGC_STATUS_FAILED = 713;

    public static final int ERROR_OTHER = 730;

    /**
     * Declared after 730 but belongs to the 700 to 714 run; codes are compared by value, so
     * declaration order has no effect.
     */
    public static final int ERROR_PLAY_PRELOADING_TYPE_WRONG = 714;


    /**
     * Query parameter names for the play-log report URL; the server sees these exact strings, so
     * renaming one changes the report.
     */
    public static final String REPORT_KEY_LOG_TYPE = "logType";
    public static final String REPORT_KEY_VER = "ver";
    public static final String REPORT_KEY_DEVICE = "device";
    public static final String REPORT_KEY_OS = "os";
    public static final String REPORT_KEY_NT = "nt";
    public static final String REPORT_KEY_IMEI = "imei";
    public static final String REPORT_KEY_PLAT = "plat";
    public static final String REPORT_KEY_CIP = "cip";
    public static final String REPORT_KEY_USERID = "userId";
    public static final String REPORT_KEY_VIDEO_TYPE = "videotype";
    public static final String REPORT_KEY_PLAY_TYPE = "playType";
    public static final String REPORT_KEY_PROGRAMID = "programId";
    public static final String REPORT_KEY_STREAM_ID = "streamId";
    public static final String REPORT_KEY_BITRATE = "bitrate";
    public static final String REPORT_KEY_GET_PLAYURL_TIME = "getPlayUrlTime";
    public static final String REPORT_KEY_PLAY_TIME = "playTime";
    public static final String REPORT_KEY_TOTAL_PLAY_TIME = "totalPlayTime";
    /**
     * The end type is sent under "reporttype", filled from PlayerReportInfo.getReportType.
     */
    public static final String REPORT_KEY_END_TYPE = "reporttype";
    public static final String REPORT_KEY_VIDEO_URL = "videourl";
    public static final String REPORT_REQUEST_IP_TIME = "requestIPTime";
    public static final String REPORT_KEY_CDE_TIME = "cdeTime";

    public static final String REPORT_KEY_PLAY_INIT_TIME = "playerInitTime";//播放器初始化时间
    public static final String REPORT_KEY_LOAD_FIRST_FRAME = "loadFirstFrame";//缓冲iframe时间
    public static final String REPORT_KEY_SHOW_FIRST_FRAME = "showFirstFrame";//通过iframe开画时间
    public static final String REPORT_KEY_VIDEO_SOURCE = "videoSource";//视频源
    public static final String REPORT_KEY_PERIOD_TIME = "periodTime";//备用字段
    public static final String REPORT_KEY_PLAYER_VERSION = "playerVersion";//播放器版本
    public static final String REPORT_KEY_PLAYER_LIFE = "playerLife";//链接时长
    public static final String REPORT_KEY_PLAY_END_STATE = "playEndState";//播放结束状态
    public static final String REPORT_KEY_PLAY_END_LOG = "playEndLog";//播放结束错误原因
    public static final String REPORT_KEY_PLAY_ERROR_LOG = "playLog";//播放中错误原因


    //ssl auth
    private static final int SSL_AUTH = 0;

    /**
     * getSslAuth returns this value, 1, when IS_DEV is set, and SSL_AUTH, 0, otherwise.
     */
    private static final int SSL_AUTH_TEST = 1;


    public static final String PLAY_LOG_NAME = "LePlayLog";

    /**
     * The single-thread executor runs submitted tasks one at a time in submission order, while the
     * pool below runs up to three at once; both are created when the class loads.
     */
    public static final ExecutorService executor = Executors
            .newSingleThreadExecutor();

    public static final ExecutorService poolExecutor = Executors
            .newFixedThreadPool(3);

    //LeCloud Address
    public static final String LE_CLOUD_HTTPDNS_URL = "http://hdns.lecloud.com/d";
    /**
     * lecloud domain name
     */
    public static final String LECLOUD_GSLB_ADDRESS = "r.gslb.lecloud.com";

    /**
     * Each production address has a test partner, and the getters below pick one of the pair by
     * IS_DEV.
     */
    private static final String BASE_URL = "http://api.app.example";

    private static final String BASE_URL_TEST = "http://203.0.113.10:80/api";

    private static final String UGC_LOG_URL = "http://pingback.app.example/log.html";

    private static final String UGC_LOG_URL_TEST = "http://10.135.30.130/log.html";

    /**
     * Evaluated once at class load, so later changes to the storage location are not picked up.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();

    public static final String LOG_DIR = "/WhatsLIVE/Log/";

    /**
     * LOG_DIR and LOG_SUFFIX are only path fragments; this class builds no full log path from
     * them.
     */
    public static final String LOG_SUFFIX = ".log";
    //文件缓存目录
    public static final String rootFolder = Environment
            .getExternalStorageDirectory().getAbsolutePath()+"/WhatsLIVE";

    public static final String homeFile = "/homeFile";

    public static boolean IS_DEBUG = true;

    public static int poolLimit = 2;

    public static int poolLimit2 = 2;

    public static int poolLimit3 = 0;

    /**
     * Reads IS_DEV at every call and passes the chosen address through StringUtil.toLocalHost
     * before returning it.
     */
    public static String getBaseUrl() {
        return StringUtil.toLocalHost(IS_DEV ? BASE_URL_TEST : BASE_URL);
    }

    public static int getSslAuth() {
        return IS_DEV ? SSL_AUTH_TEST : SSL_AUTH;
    }

    public static String getUgcLogUrl() {
        return StringUtil.toLocalHost(IS_DEV ? UGC_LOG_URL_TEST : UGC_LOG_URL);
    }

    /**
     * A static field, so declaring it after the getters does not matter; the default false selects
     * production addresses and SSL_AUTH.
     */
    public static boolean IS_DEV = false;// 判断测试和正式环境用

}
