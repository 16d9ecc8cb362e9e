/*
 * Gathers the storage paths, service endpoints, timing values and status codes used by the live
 * streaming module. The endpoint getters read the public, mutable IS_DEV flag on every call, so
 * changing it at runtime switches later calls between the test and production addresses. Each
 * getter passes its chosen address through StringUtil.toLocalHost before returning it.
 */
package com.ixdeto.sdk.pushstream.manager.util;

import android.os.Environment;

import com.ixdeto.sdk.core.util.StringUtil;

public class LiveConstants {

    /**
     * Evaluated once, when the class loads, from the external storage directory at that moment.
     */
    public static final String rootFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsLIVE";

    /**
     * 线上地址
     */
    private static final String BASE_URL = "http://api.service.example";

    /**
     * 测试地址
     */
    private static final String BASE_URL_TEST = "http://203.0.113.10:80/api";


    /**
     * 线上日志地址
     */
    private static final String UGC_LOG_URL = "http://pingback.service.example/log.html";

    /**
     * 测试日志地址
     */
    private static final String UGC_LOG_URL_TEST = "http://10.135.30.130/log.html";

    /**
     * 是否为开发模式
     */
    public static boolean IS_DEV = true;

    /**
     * Returns the test address while IS_DEV is true, which is its starting value, and the
     * production address otherwise.
     */
    public static String getBaseUrl() {
        String URL;
        if (IS_DEV) {
            URL = BASE_URL_TEST;
        } else {
            URL = BASE_URL;
        }
        return StringUtil.toLocalHost(URL);
    }

    /**
     * Applies the same IS_DEV switch as getBaseUrl, here to the pair of log addresses.
     */
    public static String getUgcLogUrl() {

        String Url;
        if (IS_DEV) {
            Url = UGC_LOG_URL_TEST;
        } else {

            Url = UGC_LOG_URL;
        }
        return StringUtil.toLocalHost(Url);

    }

    public static final int NETWORK_AVAILABLE = 2000;
    public static final int NETWORK_UNAVAILABLE = 2001;
    public static final int BYTES = 1024;
    public static final String homeFile = "/homeFile";

    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();

    //接口返回数据
    public static final String RESPONSE_OK = "200";
    public static final String RESPONSE_CODE_ERROR = "601";

    // 接口错误码
    public static final String SERVER_ERROR_CODE_E004 = "E004";

    //thread
    public static final int CONNECT_DELAY_TIME = 3 * 1000;//链接异常延时时间
    /**
     * These values are milliseconds: 15 * 1000 gives 15000 and the period below, 60 * 1000, gives
     * 60000.
     */
    public static final int REQUEST_LIVE_STATE_DELAY_TIME = 15 * 1000;//请求直播状态延时时间
    public static final int REQUEST_LIVE_STATE_PERIOD_TIME = 60 * 1000;//请求直播状态间隔时间

    //UGC
    public static final int REPORT_PERIOD_TIME = 20 * 1000;//心跳包发送周期

    //乐视节点访问模块
    public static final String LECLOUD_GSLB_ADDRESS = "w.gslb.lecloud.com";
    private static final String BASE_URL_IP = "http://hdns.lecloud.com/d";//乐视节点访问接口
    private static final String BASE_URL_REPORT = "http://log.cdn.letvcloud.com/live/sdkreport/err";//乐视汇报服务器代码
    public static final int MAX_CONNECT_TIMES = 3;//最多连接服务器错误次数

    public static final String LOG_SUFFIX = ".log";//后缀
    public static final String LOG_DIR = "/WhatsLIVE/Log/";//sdcard下的文件名称

    /**
     * Unlike the two getters above, this one and getIPBaseUrl ignore IS_DEV and have a single
     * address each.
     */
    public static String getReportBaseUrl() {
        return StringUtil.toLocalHost(BASE_URL_REPORT);
    }

    public static String getIPBaseUrl() {
        return StringUtil.toLocalHost(BASE_URL_IP);
    }
}
