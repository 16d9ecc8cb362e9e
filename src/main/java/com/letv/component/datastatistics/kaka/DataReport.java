/*
 * Builds statistics reports as HTTP GET query strings and hands each one to HttpEngine as a
 * ReportInfo, one kind of report per send method (action, environment, login, error, play and page
 * view). init stores the debug flag, a product code and a run id, which later send calls read from
 * the instance fields. Each send method queues a Runnable on the ThreadPoolManager pool, so the
 * query is assembled, and device values are read through Tools, on a pool thread when the task
 * runs, not when the caller returns. Every text value goes through getData, so a missing value is
 * sent as "-".
 */
package com.letv.component.datastatistics.kaka;

import android.content.Context;
import android.util.Log;

import com.letv.component.datastatistics.bean.ReportInfo;
import com.letv.component.datastatistics.utils.Tools;

import java.net.URLEncoder;

public class DataReport {
    /**
     * Each report kind has a pair of base URLs, both ending in "?" so the query string can be
     * appended directly; the getters below pick one of each pair by isDebug.
     */
    private static final String STATA_ACTION_URL = "http://report.example/op/?";
    private static final String STATA_ACTION_URL_TEST = "http://dev-report.example/0kn7/op/?";

    private static final String STATA_ENV_URL = "http://report.example/env/?";
    private static final String STATA_ENV_URL_TEST = "http://dev-report2.example/0kr1/env/?";

    private static final String STATA_LONGIN_URL = "http://report.example/lg/?";
    private static final String STATA_LONGIN_URL_TEST = "http://dev-report2.example/0br2/lg/?";

    public static final String STAT_PLAY_URL = "http://report.example/pl/?";
    public static final String STAT_PLAY_URL_TEST = "http://dev-report2.example/0br2/pl/?";

    public static final String STAT_PV_URL = "http://report.example/pgv/?";
    public static final String STAT_PV_URL_TEST = "http://dev-report.example/0kn7/pgv/?";

    private static final String STAT_ERROR_URL = "http://report.example/er/?";
    private static final String STAT_ERROR_URL_TEST = "http://dev-report2.example/0br2/er/?";

    private static final String TAG = "DataReport";

    /**
     * Sent as the "ver" parameter of every report except the environment report.
     */
    public static final String STAT_VERSION = "3.6.4";

    public static final String P1 = "0";
    public static final String P2 = "0a6";
    public static final String P3 = "0a61";
    /**
     * Set only by init; besides choosing the _TEST base URLs, it also turns on the Log.i output of
     * the full report URL in every send method.
     */
    boolean isDebug = false;
    /**
     * Keeps "-" until init runs; only sendLoginInfo and sendPlayInfo send it, while sendActionInfo
     * and sendPVInfo take a pcode argument instead.
     */
    String newPCode = "-";
    /**
     * Sent as "apprunid" by the action and page view reports; stays "-" if init was never called.
     */
    String appRunId = "-";

    /**
     * Each getter reads isDebug when the report task runs, so the value set by init decides which
     * host receives the report.
     */
    final String getActionUrl() {
        return isDebug ? STATA_ACTION_URL_TEST : STATA_ACTION_URL;
    }

    final String getEnvUrl() {
        return isDebug ? STATA_ENV_URL_TEST : STATA_ENV_URL;
    }

    final String getLoginUrl() {
        return isDebug ? STATA_LONGIN_URL_TEST : STATA_LONGIN_URL;
    }

    final String getErrorUrl() {
        return isDebug ? STAT_ERROR_URL_TEST : STAT_ERROR_URL;
    }

    final String getPlayUrl() {
        return isDebug ? STAT_PLAY_URL_TEST : STAT_PLAY_URL;
    }

    final String getPVUrl() {
        return isDebug ? STAT_PV_URL_TEST : STAT_PV_URL;
    }


    /**
     * 替换空格
     */
    final String getData(String data) {
        // A null or empty value becomes "-", and every space becomes "_", so "Galaxy S 3" is sent
        // as "Galaxy_S_3". No other characters are escaped here, which is why free-text fields are
        // also wrapped in URLEncoder.encode.
        return (data != null && data.length() > 0) ? data.replace(" ", "_") : "-";
    }

    /**
     * Must run before the send methods for the debug URLs, the product code and the run id to take
     * effect. A later call replaces all three for the reports queued after it.
     */
    public void init(final Context context, String pcode, boolean debug) {
        this.isDebug = debug;
        this.newPCode = pcode;
        appRunId = Tools.generateAppRunId(context);
    }

    public void sendActionInfo(final Context context, final String p1, final String p2, final String p3, final String acode,
                               final String ap, final String ar, final String uid, final String pcode,
                               final int ilu, final String area, final String cur_url, final String ch) {


        // The query string is built inside the pooled task, so the timestamps and Tools lookups
        // belong to the moment the task runs, and the caller thread does no network or device
        // work.
        ThreadPoolManager.getInstance().executeThreadWithPool(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                final String ver = "ver=";
                // ap is made free of spaces before encoding, so a missing ap goes out as "-". ar
                // is not passed through getData: the flag is 1 when ar is null and 0 for any
                // non-null value.
                sb.append(ver + getData(STAT_VERSION) + "&").append("p1=" + getData(p1) + "&").append("p2=" + getData(p2) + "&")
                        .append("p3=" + getData(p3) + "&").append("acode=" + getData(acode) + "&")
                        .append("ap=" + URLEncoder.encode(getData(ap)) + "&").append("ar=").append(ar == null ? 1 : 0).append("&")
                        .append("cid=-&").append("pid=-&").append("vid=-&").append("uid=" + getData(uid) + "&");
                if (isDebug)
                    Log.i("Data", "--->>>sb_uid============" + uid);

                // ilu becomes a 0/1 flag: for example -3 or 0 give 0, and 5 gives 1. reid and r
                // each call System.currentTimeMillis separately, so they can differ by a
                // millisecond. The query keeps a trailing "&".
                sb.append("uuid=" + getData(Tools.getUUID(context)) + "&").append("lc=-&")
                        .append("cur_url=" + URLEncoder.encode(getData(cur_url)) + "&").append("ch=" + getData(ch) + "&")
                        .append("pcode=" + getData(pcode) + "&")
                        .append("auid=" + getData(Tools.generateDeviceId(context)) + "&")
                        .append("ilu=").append(ilu <= 0 ? 0 : 1).append("&")
                        .append("reid=" + System.currentTimeMillis() + "&").append("area=" + getData(area) + "&")
                        .append("bucket=-&").append("rank=-&").append("targeturl=-&").append("zid=-&")
                        .append("r=" + System.currentTimeMillis() + "&").append("nt=" + Tools.getNetEnvirenment(context) + "&")
                        .append("tick=-&")
                        .append("pn=-&").append("vc=-&").append("imei=" + getData(Tools.getIMEI(context)) + "&")
                        .append("mac=" + getData(Tools.getRemovedMacAddress(context)) + "&")
                        .append("apprunid=" + getData(appRunId) + "&");
                final String url = getActionUrl() + sb.toString();
                if (isDebug)
                    Log.i("ActionUrl:", "=======================================" + url);
                if (isDebug)
                    Log.i(TAG, "sendActionInfo() url=" + url);
                try {
                    // Any exception from queuing or sending the request is caught and printed
                    // here, so the caller gets no sign of a failed report.
                    HttpEngine.getInstance().doHttpGet(context, new ReportInfo(Tools.getNonce(), url, System.currentTimeMillis()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends device and app environment data. Unlike the other reports it has no "ver" parameter,
     * and p3 is always the P3 constant rather than an argument.
     */
    public void sendEnvInfo(final Context context, final String p1, final String p2, final String src) {

        ThreadPoolManager.getInstance().executeThreadWithPool(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                // p2 is sent as the concatenation p1 + p2: p1 "1" and p2 "x" give "1x". Java turns
                // a null operand into the text "null", so a null p2 with p1 "1" gives "1null", and
                // "-" appears only when both strings are empty.
                sb.append("p1=" + getData(p1) + "&").append("p2=" + getData(p1 + p2) + "&").append("p3=" + getData(P3) + "&")
                        .append("lc=-&").append("uuid=" + getData(Tools.getUUID(context)) + "&")
                        .append("mac=" + getData(Tools.generateDeviceId(context)) + "&")
                        .append("nt=" + getData(Tools.getNetEnvirenment(context)) + "&").append("os=android&")
                        .append("osv=" + getData(Tools.getOSVersionName()) + "&")
                        .append("app=" + getData(Tools.getVersionName(context)) + "&")
                        .append("bd=" + URLEncoder.encode(Tools.getBrandName()) + "&").append("xh=" + URLEncoder.encode("Phone") + "&")
                        .append("ro=" + Tools.getResolution(context) + "&")
                        .append("br=chrome&").append("src=" + getData(src) + "&")
                        .append("ep=" + URLEncoder.encode("model=" + Tools.getDeviceName()) + "&")
                        .append("zid=-&")
                        .append("r=" + System.currentTimeMillis() + "&").append("ch=-");
                final String url = getEnvUrl() + sb.toString();
                if (isDebug)
                    Log.i(TAG, "--->>>sendEnvInfo() url=" + url);
                try {
                    // Failures are only logged and printed; the report is not queued again from
                    // here.
                    HttpEngine.getInstance().doHttpGet(context, new ReportInfo(Tools.getNonce(), url, System.currentTimeMillis()));
                } catch (Exception e) {
                    Log.i(TAG, "--->>> exception");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Login reports use newPCode from init, not a per-call product code. The int st is appended as
     * a plain number. The query ends with the r timestamp and no trailing "&".
     */
    public void sendLoginInfo(final Context context, final String p1, final String p2, final String uid, final String lp,
                              final String ref, final String ts, final String extra, final int st) {
        ThreadPoolManager.getInstance().executeThreadWithPool(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                final String ver = "ver=";
                // lp and ref get both getData and URL encoding; ts and uid go through getData
                // only, so they must already be URL-safe apart from spaces.
                sb.append(ver + getData(STAT_VERSION) + "&").append("p1=" + getData(p1) + "&").append("p2=" + getData(p1 + p2) + "&")
                        .append("p3=" + getData(P3) + "&").append("uid=" + getData(uid) + "&").append("lc=-&")
                        .append("auid=" + getData(Tools.generateDeviceId(context)) + "&").append("uuid=" + getData(Tools.getUUID(context)) + "&")
                        .append("lp=" + URLEncoder.encode(getData(lp)) + "&").append("ch=-&").append("ref=" + URLEncoder.encode(getData(ref)) + "&")
                        .append("ts=" + getData(ts) + "&").append("pcode=" + getData(newPCode) + "&").append("st=" + st + "&")
                        .append("zid=-&").append("r=" + System.currentTimeMillis());
                final String url = getLoginUrl() + sb.toString();
                if (isDebug)
                    Log.i(TAG, "sendLoginInfo() url=" + url);
                try {
                    HttpEngine.getInstance().doHttpGet(context, new ReportInfo(Tools.getNonce(), url, System.currentTimeMillis()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Error reports carry the caller's error text in "err", with device details built the same way
     * as in the environment report.
     */
    public void sendErrorInfo(final Context context, final String p1, final String p2, final String error) {
        ThreadPoolManager.getInstance().executeThreadWithPool(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                final String ver = "ver=";
                // The error text goes through getData first, so a null or empty error is sent as
                // "-", and its spaces become "_" before URL encoding.
                sb.append(ver + getData(STAT_VERSION) + "&").append("p1=" + getData(p1) + "&")
                        .append("p2=" + getData(p1 + p2) + "&").append("p3=" + getData(P3) + "&")
                        .append("err=" + URLEncoder.encode(getData(error)) + "&").append("lc=-&")
                        .append("auid=" + getData(Tools.generateDeviceId(context)) + "&")
                        .append("mac=" + getData(Tools.generateDeviceId(context)) + "&")
                        .append("nt=" + getData(Tools.getNetEnvirenment(context)) + "&").append("os=android&")
                        .append("osv=" + getData(Tools.getOSVersionName()) + "&").append("app=" + getData(Tools.getVersionName(context)) + "&")
                        .append("bd=" + URLEncoder.encode(Tools.getBrandName()) + "&").append("xh=" + URLEncoder.encode("Phone") + "&")
                        .append("model=" + URLEncoder.encode(Tools.getDeviceName()) + "&")
                        .append("ro=" + Tools.getResolution(context) + "&")
                        .append("br=other&").append("ep=" + URLEncoder.encode("model=" + Tools.getDeviceName()) + "&")
                        .append("cid=-&").append("pid=-&").append("vid=-&").append("zid=-&")
                        .append("r=" + System.currentTimeMillis() + "&").append("uuid=" + getData(Tools.getUUID(context)));
                final String url = getErrorUrl() + sb.toString();
                if (isDebug)
                    Log.i(TAG, "getErrorUrl() url=" + url);
                try {
                    HttpEngine.getInstance().doHttpGet(context, new ReportInfo(Tools.getNonce(), url, System.currentTimeMillis()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Most arguments map one to one onto query parameters with the same name. The int fields err,
     * pt, ut, ry and type are appended as plain numbers, and type is sent under the name "ty".
     */
    public void sendPlayInfo(final Context context, final String p1, final String p2, final String ac, final int err, final int pt, final int ut,
                             final String uid, final String uuid, final String vlen, final String ch, final int ry, final int type,
                             final String vt, final String url, final String ref, final String py, final String st, final String weid,
                             final String extra, final String ilu, final String ap, final String prg, final String zid, final String lid,
                             final String utype) {
        ThreadPoolManager.getInstance().executeThreadWithPool(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                final String ver = "ver=";
                // p1 + p2 is combined the same way as in sendEnvInfo. uuid is taken from the
                // argument as given, without getData, unlike the Tools-based uuid in the other
                // reports.
                sb.append(ver + getData(STAT_VERSION) + "&").append("p1=" + getData(p1) + "&").append("p2=" + getData(p1 + p2) + "&")
                        .append("p3=" + getData(P3) + "&").append("ac=" + getData(ac) + "&").append("err=" + err + "&")
                        .append("pt=" + pt + "&").append("ut=" + ut + "&")
                        .append("uid=" + getData(uid) + "&").append("lc=-&").append("auid=" + getData(Tools.generateDeviceId(context)) + "&")
                        .append("uuid=" + uuid + "&").append("cid=-&").append("pid=-&").append("vid=-&").append("vlen=" + getData(vlen) + "&")
                        .append("ch=" + getData(ch) + "&").append("ry=" + ry + "&").append("ty=" + type + "&")
                        .append("vt=" + getData(vt) + "&").append("url=" + URLEncoder.encode(getData(url)) + "&").append("ref=" + URLEncoder.encode(getData(ref)) + "&")
                        .append("pv=2.0&").append("py=" + URLEncoder.encode(getData(py)) + "&").append("st=" + URLEncoder.encode(getData(st)) + "&")
                        .append("ilu=" + getData(ilu) + "&").append("pcode=" + getData(newPCode) + "&")
                        .append("weid=" + getData(weid) + "&").append("ap=" + getData(ap) + "&").append("prg=" + getData(prg) + "&")
                        .append("zid=" + getData(zid) + "&").append("lid=" + getData(lid) + "&").append("r=" + System.currentTimeMillis() + "&")
                        .append("nt=" + Tools.getNetEnvirenment(context) + "&")
                        .append("utype=" + Tools.getGender(utype) + "&");
                // The name urlAll avoids a clash with the url argument, which is sent inside the
                // query as the "url" parameter.
                final String urlAll = getPlayUrl() + sb.toString();
                if (isDebug)
                    Log.i(TAG, "getErrorUrl() url=" + urlAll);
                try {
                    HttpEngine.getInstance().doHttpGet(context, new ReportInfo(Tools.getNonce(), urlAll, System.currentTimeMillis()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Page view report; p1, p2 and p3 are sent as given rather than combined, as in
     * sendActionInfo.
     */
    public void sendPVInfo(final Context context, final String p1, final String p2, final String p3, final String ref, final String ct,
                           final String py, final String uid, final String pcode, final int ilu, final String area, final String ch) {
        ThreadPoolManager.getInstance().executeThreadWithPool(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                final String ver = "ver=";
                sb.append(ver + getData(STAT_VERSION) + "&").append("p1=" + getData(p1) + "&").append("p2=" + getData(p2) + "&")
                        .append("p3=" + getData(p3) + "&").append("cid=-&").append("pid=-&").append("vid=-&")
                        .append("uid=" + getData(uid) + "&");
                if (isDebug)
                    Log.i("Data", "--->>>sb_uid============" + uid);

                sb.append("uuid=" + getData(Tools.getUUID(context)) + "&").append("lc=-&")
                        .append("ref=" + URLEncoder.encode(getData(ref)) + "&")
                        .append("ct=" + getData(ct) + "&").append("rcid=-&").append("kw=-&")
                        .append("cur_url=" + URLEncoder.encode(getData(ref)) + "&")
                        .append("ch=" + getData(ch) + "&")
                        .append("area=" + getData(area) + "&")
                        .append("pcode=" + getData(pcode) + "&")
                        .append("auid=" + getData(Tools.generateDeviceId(context)) + "&")
                        .append("ilu=").append(ilu > 0 ? 1 : 0).append("&")
                        .append("weid=" + System.currentTimeMillis() + "&").append("py=" + getData(URLEncoder.encode(getData(py))) + "&")
                        .append("zid=-&")
                        .append("r=" + System.currentTimeMillis() + "&")
                        .append("imei=" + getData(Tools.getIMEI(context)) + "&")
                        .append("imsi=" + getData(Tools.getIMSI(context)) + "&")
                        .append("mac=" + getData(Tools.getRemovedMacAddress(context)) + "&")
                        .append("apprunid=" + getData(appRunId) + "&");
                final String url = getPVUrl() + sb.toString();
                if (isDebug)
                    Log.i("PVUrl:", "=======================================" + url);
                if (isDebug)
                    Log.i(TAG, "sendPVInfo() url=" + url);
                try {
                    // As in the other send methods, an error here only prints a stack trace on the
                    // pool thread.
                    HttpEngine.getInstance().doHttpGet(context, new ReportInfo(Tools.getNonce(), url, System.currentTimeMillis()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
