/*
 * Assembles analytics reports as string bundles and sends them to collection endpoints through a
 * shared send helper that executes an HttpRequest with the application instance. The error,
 * environment, play, page-view and action reports start from the host chosen by baseUrl and add
 * their own path. They combine caller arguments with values read from StatConfig2 and DeviceInfo2
 * and with fresh clock readings. The four action variants all go through sendOpRequest and differ
 * only in which fields they fill. Other entry points build a task or bundle and hand it to
 * BigDataStats.post; an ActionStatTask queued this way calls reportAction when it runs.
 */
package com.belviza.infinitemovies.bigdata;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvolin.http.bean.ApiResult;
import com.ixvolin.http.bean.Response;
import com.ixvolin.http.request.HttpRequest;
import com.ixvolin.http.request.Request;
import com.ixvolin.http.request.RequestBuilder;
import com.ixvolin.http.callback.Callback;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.AppInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StatsReporter {

    /**
     * Request parameter names. Some builders below use the same strings as literals, such as
     * "vid", "zid" and "r", so changing a value here does not change those requests.
     */
    public static final String KEY_RY = "ry";
    public static final String KEY_CH = "ch";
    public static final String KEY_VT = "vt";
    public static final String KEY_PRG = "prg";
    public static final String KEY_BD = "bd";
    public static final String KEY_WEID = "weid";
    public static final String KEY_REID = "reid";
    public static final String KEY_APP = "app";
    public static final String KEY_ANDROID_ID = "android_id";
    public static final String KEY_INSTALL_ID = "install_id";
    public static final String KEY_SERIALNO = "serialno";
    public static final String KEY_STIME = "stime";
    public static final String KEY_ACODE = "acode";
    public static final String KEY_TARGETURL = "targeturl";
    public static final String KEY_ZID = "zid";
    public static final String KEY_R = "r";
    public static final String KEY_PT = "pt";
    public static final String KEY_P3 = "p3";
    public static final String KEY_RO = "ro";
    public static final String KEY_PID = "pid";
    public static final String KEY_BUCKET = "bucket";
    public static final String KEY_PCODE = "pcode";
    public static final String KEY_P1 = "p1";
    public static final String KEY_REF = "ref";
    public static final String KEY_CT = "ct";
    public static final String KEY_AP = "ap";
    public static final String KEY_VLEN = "vlen";
    public static final String KEY_ET = "et";
    public static final String KEY_ERR = "err";
    public static final String KEY_MODEL = "model";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_IM = "im";
    public static final String KEY_IMSI = "imsi";
    public static final String KEY_WMAC = "wmac";
    /**
     * Only reportDataCollect uses this full address, and it goes to testHostOr without the slash
     * handling that baseUrl applies.
     */
    public static final String DATA_COLLECT_URL = "http://collect.example/data_collect.so";
    public static final String KEY_OS = "os";
    public static final String KEY_BR = "br";
    public static final String KEY_AR = "ar";
    public static final String KEY_PV = "pv";
    public static final String KEY_CS = "cs";
    public static final String KEY_SSID = "ssid";
    public static final String KEY_LO = "lo";
    public static final String KEY_LA = "la";
    public static final String KEY_APPRUNID = "apprunid";
    public static final String KEY_STC = "stc";
    public static final String KEY_SID = "sid";
    public static final String KEY_PRL = "prl";
    public static final String KEY_CDEV = "cdev";
    public static final String KEY_CAID = "caid";
    public static final String KEY_CTIME = "ctime";
    public static final String KEY_PAY = "pay";
    public static final String KEY_JOINT = "joint";
    public static final String KEY_UTYPE = "utype";
    public static final String KEY_IPT = "ipt";
    public static final String KEY_CUSTID = "custid";
    public static final String KEY_TICK = "tick";
    public static final String KEY_PN = "pn";
    public static final String KEY_VC = "vc";
    public static final String KEY_AT = "at";
    public static final String KEY_OWNER = "owner";
    public static final String KEY_MID = "mid";
    public static final String KEY_UT = "ut";
    public static final String KEY_XH = "xh";
    public static final String KEY_ST = "st";
    public static final String KEY_URL = "url";
    public static final String KEY_RANK = "rank";
    public static final String KEY_EP = "ep";
    public static final String KEY_TY = "ty";
    public static final String KEY_UID = "uid";
    public static final String KEY_AUID = "auid";
    public static final String KEY_CID = "cid";
    public static final String KEY_AREA = "area";
    public static final String KEY_LID = "lid";
    public static final String KEY_SRC = "src";
    public static final String KEY_OSV = "osv";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_P2 = "p2";
    public static final String KEY_PY = "py";
    public static final String KEY_NT = "nt";
    public static final String KEY_ILU = "ilu";
    public static final String KEY_AC = "ac";
    public static final String KEY_VER = "ver";
    public static final String KEY_LC = "lc";
    public static final String KEY_MAC = "mac";
    public static final String KEY_VID = "vid";
    public static final String KEY_CUR_URL = "cur_url";

    /**
     * Host roots for the path-based reports; baseUrl adds a trailing slash before passing one to
     * testHostOr and strips it afterwards.
     */
    public static class Urls {
        public static final String RELEASE_URL = "http://report.example";
        public static final String DEBUG_URL = "http://dev.stats.example/0mh3";
    }

    // the debug endpoint is used while BigDataStats.enabled is set
    private static String baseUrl() {
        if (BigDataStats.enabled) {
            return MoviesHttpApi.testHostOr(Urls.DEBUG_URL + "/").replaceFirst("/$", "");
        } else {
            return MoviesHttpApi.testHostOr(Urls.RELEASE_URL + "/").replaceFirst("/$", "");
        }
    }

    /**
     * Sends "-" for cid, vid and pid, and empty strings for zid, rank, cur_url, uuid, uid and ilu.
     * sendOpRequest then turns the empty uuid into AppConfig.uuid and the empty ilu into
     * DeviceInfo2.getPlatformCode().
     */
    public static <T extends Response, D> ApiResult<T> reportMinimal(Callback<T, D> callback, String ap, String ar, String acode, String nt) {
        return sendOpRequest(null, ap, ar, acode, "-", "-", "-", "", "", "", nt, "", "", "");
    }

    /**
     * Passes the content ids through unchanged and leaves zid, rank, cur_url, uuid, uid and ilu
     * empty, so the same defaults for uuid and ilu apply.
     */
    public static <T extends Response, D> ApiResult<T> reportActionBasic(Callback<T, D> callback, String ap, String ar, String acode, String cid, String vid, String pid, String nt) {
        return sendOpRequest(null, ap, ar, acode, cid, vid, pid, "", "", "", nt, "", "", "");
    }

    /**
     * Like reportMinimal, except that cid, vid and pid are sent as empty strings rather than "-".
     */
    public static <T extends Response, D> ApiResult<T> reportSimpleAction(Callback<T, D> callback, String ap, String ar, String acode, String nt) {
        return sendOpRequest(null, ap, ar, acode, "", "", "", "", "", "", nt, "", "", "");
    }

    /**
     * The full form: every field goes positionally to sendOpRequest, which is why ActionStatTask
     * must supply its keys in exactly this order.
     */
    public static <T extends Response, D> ApiResult<T> reportAction(Callback<T, D> callback, String ap, String ar, String acode, String cid, String vid, String pid, String zid, String rank, String curUrl, String nt, String uuid, String uid, String ilu) {
        return sendOpRequest(null, ap, ar, acode, cid, vid, pid, zid, rank, curUrl, nt, uuid, uid, ilu);
    }

    /**
     * A null map does nothing. Otherwise the task is only queued, and no request is made here. ar
     * is always "0", and nt comes from the device's network class rather than from the map. Any
     * key absent from the map, for example zid when the map came from buildParamMap, is stored as
     * null in the task.
     */
    public static void reportMappedAction(Map<String, String> params, Context context) {
        if (params != null) {
            BigDataStats.post(new ActionStatTask()
                    .withActionCode(params.get("acode"))
                    .withAr("0")
                    .withAp(params.get("ap"))
                    .withCid(params.get("cid"))
                    .withVid(params.get("vid"))
                    .withPid(params.get("pid"))
                    .withZid(params.get("zid"))
                    .withCurUrl(params.get("cur_url"))
                    .withRank(params.get("rank"))
                    .withNt(DeviceInfo2.getNetworkClass(context))
                    .withUuid(params.get("uuid"))
                    .withUid(params.get("uid"))
                    .withIlu(params.get("ilu")));
        }
    }

    public static void reportSimpleStat(String acode, String ap, Context context) {
        // Queues rather than sends: the posted object carries only acode, ap, the fixed ar of "0"
        // and the current network class.
        BigDataStats.post(new PostParams().withAcode(acode).withAr("0").withAp(ap).withNt(DeviceInfo2.getNetworkClass(context)));
    }

    public static <T extends Response, D> ApiResult<T> reportError(Callback<T, D> callback, String et, String err, String nt, String uuid) {
        // Error reports go to the /er/ path. Apart from et, err, nt and uuid, the fields come from
        // StatConfig2 or are sent empty, and no cid, pid, vid or zid is attached.
        String url = baseUrl() + "/er/";
        Bundle params = new Bundle();
        params.putString(KEY_VER, "3.7.3");
        params.putString(KEY_P1, StatConfig2.adGroupId);
        params.putString(KEY_P2, StatConfig2.abTestGroup);
        params.putString(KEY_P3, StatConfig2.experimentGroup);
        params.putString(KEY_ET, et);
        params.putString(KEY_ERR, err);
        params.putString(KEY_LC, StatConfig2.sessionToken);
        params.putString(KEY_APP, StatConfig2.deviceBrand);
        params.putString(KEY_ANDROID_ID, StatConfig2.deviceModel);
        params.putString(KEY_INSTALL_ID, StatConfig2.userAgent);
        params.putString(KEY_SERIALNO, StatConfig2.kernelVersion);
        params.putString(KEY_IM, StatConfig2.encryptedAndroidId);
        params.putString(KEY_IMSI, StatConfig2.encryptedSerial);
        params.putString(KEY_WMAC, StatConfig2.formattedMac);
        // stime and ctime each read the clock separately, so the two values can differ by a few
        // milliseconds.
        params.putString(KEY_STIME, "" + System.currentTimeMillis());
        params.putString(KEY_AUID, StatConfig2.appId);
        params.putString(KEY_MAC, "");
        params.putString(KEY_NT, nt);
        params.putString(KEY_OS, "");
        params.putString(KEY_OSV, "");
        params.putString(KEY_APP, "");
        params.putString(KEY_BD, "");
        params.putString(KEY_XH, "");
        params.putString(KEY_MODEL, StatConfig2.imeiNumber);
        params.putString(KEY_RO, "");
        params.putString(KEY_BR, "");
        params.putString(KEY_EP, "");
        params.putString(KEY_CID, "");
        params.putString(KEY_PID, "");
        params.putString(KEY_VID, "");
        params.putString(KEY_ZID, "");
        // A new random value from DeviceInfo2 is taken on every report, so two otherwise identical
        // reports still differ in r.
        params.putString(KEY_R, DeviceInfo2.generateRandomDigits());
        params.putString(KEY_UUID, uuid);
        params.putString(KEY_CTIME, "" + System.currentTimeMillis());
        params.putString(KEY_APPRUNID, StatConfig2.sessionId);
        params.putString(KEY_APP_NAME, StatConfig2.productName);
        Logger.debug("post error: " + params.toString());
        // The caller's callback goes into the request, and send returns whatever ApiResult
        // RequestBuilder.execute produces for it.
        HttpRequest httpRequest = new HttpRequest(url, params, 8194, callback, -1);
        return send(httpRequest);
    }

    public static <T extends Response, D> ApiResult<T> reportEnv(Callback<T, D> callback, String nt, String lng, String lat, String uid) {
        // Environment reports go to /env/. Unlike reportError, os is fixed to "android" and cs to
        // "0". The longitude and latitude strings are sent exactly as given.
        String url = baseUrl() + "/env/";
        Bundle params = new Bundle();
        params.putString(KEY_VER, "3.7.3");
        params.putString(KEY_P1, StatConfig2.adGroupId);
        params.putString(KEY_P2, StatConfig2.abTestGroup);
        params.putString(KEY_P3, StatConfig2.experimentGroup);
        params.putString(KEY_LC, StatConfig2.sessionToken);
        params.putString(KEY_UUID, AppConfig.uuid);
        params.putString(KEY_MAC, "");
        params.putString(KEY_NT, nt);
        params.putString(KEY_OS, "android");
        params.putString(KEY_OSV, StatConfig2.imsiCode);
        params.putString(KEY_APP, StatConfig2.deviceBrand);
        params.putString(KEY_ANDROID_ID, StatConfig2.deviceModel);
        params.putString(KEY_INSTALL_ID, StatConfig2.userAgent);
        params.putString(KEY_SERIALNO, StatConfig2.kernelVersion);
        params.putString(KEY_IM, StatConfig2.encryptedAndroidId);
        params.putString(KEY_IMSI, StatConfig2.encryptedSerial);
        params.putString(KEY_WMAC, StatConfig2.formattedMac);
        params.putString(KEY_STIME, "" + System.currentTimeMillis());
        params.putString(KEY_BD, StatConfig2.macAddress);
        params.putString(KEY_XH, StatConfig2.imeiNumber);
        params.putString(KEY_RO, StatConfig2.osName);
        params.putString(KEY_BR, "");
        params.putString(KEY_SRC, "");
        params.putString(KEY_EP, "");
        params.putString(KEY_ZID, "");
        params.putString(KEY_R, DeviceInfo2.generateRandomDigits());
        params.putString(KEY_CH, StatConfig2.channel);
        params.putString(KEY_CS, String.valueOf(0));
        params.putString(KEY_SSID, StatConfig2.networkName);
        params.putString(KEY_LO, lng);
        params.putString(KEY_LA, lat);
        params.putString(KEY_AUID, StatConfig2.appId);
        params.putString(KEY_UID, uid);
        params.putString(KEY_MODEL, StatConfig2.imeiNumber);
        params.putString(KEY_CTIME, "" + System.currentTimeMillis());
        params.putString(KEY_APPRUNID, StatConfig2.sessionId);
        params.putString(KEY_APP_NAME, StatConfig2.productName);
        Logger.debug("post env: " + params.toString());
        return send(new HttpRequest(url, params, 8194, callback, -1));
    }

    public static <T extends Response, D> ApiResult<T> reportPlay(Callback<T, D> callback, String ac, int pt, String ut, String uuid, String cid, String pid, String vid, long vlen, int ry, String ty, String vt, String url, String ref, String pinyin, int prg, String zid, String lid, String nt, String caid, long ctime, int owner, String mid, String src) {
        // Play reports go to /pl/. Numeric arguments become strings through String.valueOf, so a
        // vlen of 5400 is sent as "5400". ap is fixed to "1", prl to "1", and pay, joint and ipt
        // to "0", whatever the caller passes.
        String baseUrl = baseUrl() + "/pl/";
        Bundle params = new Bundle();
        params.putString(KEY_VER, "3.7.3");
        params.putString(KEY_P1, StatConfig2.adGroupId);
        params.putString(KEY_P2, StatConfig2.abTestGroup);
        params.putString(KEY_P3, StatConfig2.experimentGroup);
        params.putString(KEY_AC, ac);
        params.putString(KEY_PT, String.valueOf(pt));
        // ut is already a String, so String.valueOf only changes a null ut into the text "null"; a
        // non-null value passes through unchanged.
        params.putString("ut", String.valueOf(ut));
        params.putString("uid", "");
        params.putString(KEY_LC, StatConfig2.sessionToken);
        params.putString(KEY_APP, StatConfig2.deviceBrand);
        params.putString(KEY_ANDROID_ID, StatConfig2.deviceModel);
        params.putString(KEY_INSTALL_ID, StatConfig2.userAgent);
        params.putString(KEY_SERIALNO, StatConfig2.kernelVersion);
        params.putString(KEY_IM, StatConfig2.encryptedAndroidId);
        params.putString(KEY_IMSI, StatConfig2.encryptedSerial);
        params.putString(KEY_WMAC, StatConfig2.formattedMac);
        params.putString(KEY_STIME, "" + System.currentTimeMillis());
        params.putString(KEY_AUID, StatConfig2.appId);
        params.putString(KEY_UUID, uuid);
        params.putString(KEY_CID, cid);
        params.putString(KEY_PID, pid);
        params.putString("vid", vid);
        params.putString(KEY_VLEN, String.valueOf(vlen));
        params.putString(KEY_CH, StatConfig2.channel);
        params.putString(KEY_RY, String.valueOf(ry));
        params.putString("ty", ty);
        params.putString("vt", vt);
        params.putString("url", url);
        params.putString("ref", ref);
        params.putString("r", DeviceInfo2.generateRandomDigits());
        params.putString("pv", AppInfoUtil.getVersionName());
        try {
            // The pinyin is URL-encoded as UTF-8 before it is stored, so "da hua" is sent as
            // "da+hua". The catch branch stores the raw text only if UTF-8 were unsupported, which
            // Java does not allow.
            params.putString("py", URLEncoder.encode(pinyin, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.putString("py", pinyin);
        }
        params.putString("st", "");
        params.putString("ilu", DeviceInfo2.getPlatformCode());
        params.putString("pcode", "");
        params.putString("weid", "");
        params.putString("ap", "1");
        params.putString("prg", String.valueOf(prg));
        params.putString("zid", zid);
        params.putString("lid", lid);
        // This second random value replaces the one stored under "r" above, because a Bundle keeps
        // only the last value put for a key.
        params.putString("r", DeviceInfo2.generateRandomDigits());
        params.putString("nt", nt);
        params.putString("utype", "");
        params.putString("stc", "");
        params.putString("sid", "");
        params.putString("prl", "1");
        params.putString("cdev", StatConfig2.appVersion);
        params.putString("caid", caid);
        params.putString("ctime", String.valueOf(ctime));
        params.putString("pay", "0");
        params.putString("joint", "0");
        params.putString("ipt", "0");
        params.putString("custid", "");
        params.putString("apprunid", StatConfig2.sessionId);
        params.putString("owner", String.valueOf(owner));
        params.putString("mid", mid);
        params.putString("app_name", StatConfig2.productName);
        params.putString("source", src);
        Logger.debug("post play: " + params.toString());
        return send(new HttpRequest(baseUrl, params, 8194, callback, -1));
    }

    public static <T extends Response, D> ApiResult<T> reportPageView(String curUrl, Map<String, String> data) {
        // Page views go to /pgv/ without a callback. data must be non-null because it is read
        // directly. Each optional entry that is missing becomes an empty string rather than null,
        // so cid, pid, vid, uid, nt, ref, pcode, area and zid are always present. ct is fixed to
        // "2".
        String url = baseUrl() + "/pgv/";
        Bundle params = new Bundle();
        params.putString(KEY_VER, "3.7.3");
        params.putString(KEY_P1, StatConfig2.adGroupId);
        params.putString(KEY_P2, StatConfig2.abTestGroup);
        params.putString(KEY_P3, StatConfig2.experimentGroup);
        params.putString(KEY_CID, data.get(KEY_CID) == null ? "" : data.get(KEY_CID));
        params.putString(KEY_PID, data.get(KEY_PID) == null ? "" : data.get(KEY_PID));
        params.putString("vid", data.get("vid") == null ? "" : data.get("vid"));
        params.putString("uid", data.get("uid") == null ? "" : data.get("uid"));
        params.putString(KEY_NT, data.get(KEY_NT) == null ? "" : data.get(KEY_NT));

        params.putString(KEY_UUID, AppConfig.uuid);
        params.putString(KEY_LC, StatConfig2.sessionToken);
        params.putString(KEY_APP, StatConfig2.deviceBrand);
        params.putString(KEY_ANDROID_ID, StatConfig2.deviceModel);
        params.putString(KEY_INSTALL_ID, StatConfig2.userAgent);
        params.putString(KEY_SERIALNO, StatConfig2.kernelVersion);
        params.putString(KEY_IM, StatConfig2.encryptedAndroidId);
        params.putString(KEY_IMSI, StatConfig2.encryptedSerial);
        params.putString(KEY_WMAC, StatConfig2.formattedMac);
        params.putString(KEY_STIME, "" + System.currentTimeMillis());
        // curUrl is stored exactly as given, without the empty-string fallback used for the map
        // entries.
        params.putString(KEY_CUR_URL, curUrl);
        params.putString(KEY_REF, data.get(KEY_REF) == null ? "" : data.get(KEY_REF));
        params.putString(KEY_CT, "2");
        params.putString(KEY_CH, StatConfig2.channel);
        params.putString(KEY_PCODE, data.get(KEY_PCODE) == null ? "" : data.get(KEY_PCODE));
        params.putString(KEY_AUID, StatConfig2.appId);
        params.putString(KEY_ILU, DeviceInfo2.getPlatformCode());
        params.putString(KEY_AREA, data.get(KEY_AREA) == null ? "" : data.get(KEY_AREA));
        params.putString(KEY_ZID, data.get(KEY_ZID) == null ? "" : data.get(KEY_ZID));
        params.putString(KEY_R, DeviceInfo2.generateRandomDigits());
        params.putString(KEY_CTIME, "" + System.currentTimeMillis());
        params.putString(KEY_NT, data.get(KEY_NT) == null ? "" : data.get(KEY_NT));
        params.putString(KEY_APPRUNID, StatConfig2.sessionId);
        params.putString(KEY_APP_NAME, StatConfig2.productName);
        Logger.debug("post action: " + params.toString());
        HttpRequest httpRequest = new HttpRequest(url, params, 8194, null, -1);
        return send(httpRequest);
    }

    public static void reportNamedEvent(String actionName, Map<String, String> data, Context context) {
        // A null or empty actionName skips the report entirely. Otherwise the caller's map is
        // changed in place by adding the network class under nt, so it must be non-null and
        // mutable. The action name becomes the queued WebStat's current URL.
        if (!TextUtils.isEmpty(actionName)) {
            data.put(KEY_NT, DeviceInfo2.getNetworkClass(context));
            BigDataStats.post(new WebStat().setCurUrl(actionName).setParams(data));
        }
    }

    /**
     * Builds a mutable map with exactly six keys, and null arguments are kept as null values. Its
     * keys match some of those reportMappedAction reads, and the keys it lacks, such as zid, rank,
     * uuid, uid and ilu, come out as null there.
     */
    public static Map<String, String> buildParamMap(String acode, String ap, String ar, String cid, String pid, String vid) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(KEY_ACODE, acode);
        paramMap.put(KEY_AP, ap);
        paramMap.put(KEY_AR, ar);
        paramMap.put(KEY_CID, cid);
        paramMap.put(KEY_PID, pid);
        paramMap.put(KEY_VID, vid);
        return paramMap;
    }

    public static <T extends Response, D> ApiResult<T> reportDataCollect(Bundle params) {
        // Bundle order decides precedence. The defaults set before putAll can be replaced by the
        // caller, so a params bundle with "uid" set to "42" sends "42" instead of the empty
        // string. "version" is put after putAll, so a caller's "version" is always overwritten.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VER, "3.7.3");
        bundle.putString("from", "mobile_03");
        bundle.putString("uid", "");
        bundle.putString("imei", AppInfoUtil.getImei());
        bundle.putString("device_id", StatConfig2.sessionToken);
        bundle.putString("time", "" + System.currentTimeMillis());
        bundle.putAll(params);
        bundle.putString("version", AppInfoUtil.getVersionName());
        // No callback is attached, so the caller learns the outcome only from the returned
        // ApiResult.
        HttpRequest httpRequest = new HttpRequest(MoviesHttpApi.testHostOr(DATA_COLLECT_URL), bundle, 8194, null, -1);
        return send(httpRequest);
    }

    private static <T extends Response, D> ApiResult<T> send(Request<T, D, ?> request) {
        // Every direct report in this class goes through here, so the ApiResult seen by callers,
        // including ActionStatTask.doRequest, is exactly what RequestBuilder.execute returns.
        return new RequestBuilder<>().execute(request, MoviesApplication.getInstance());
    }

    private static <T extends Response, D> ApiResult<T> sendOpRequest(Callback<T, D> cb, String ap, String ar, String acode, String cid, String vid, String pid, String zid, String rank, String curUrl, String nt, String uuid, String uid, String ilu) {
        // Shared builder for all action reports, posting to /op/. Null or empty values for uid,
        // uuid and ilu are replaced with "", AppConfig.uuid and the platform code respectively.
        // The other string arguments, including rank, zid and cur_url, are stored as given, even
        // when null.
        String baseUrl = baseUrl() + "/op/";
        Bundle params = new Bundle();
        params.putString(KEY_VER, "3.7.3");
        params.putString(KEY_P1, StatConfig2.adGroupId);
        params.putString(KEY_P2, StatConfig2.abTestGroup);
        params.putString(KEY_P3, StatConfig2.experimentGroup);
        params.putString(KEY_ACODE, acode);
        try {
            // ap is URL-encoded as UTF-8, so a value of "home page" is sent as "home+page"; the
            // raw fallback applies only if the encoding were unavailable.
            params.putString("ap", URLEncoder.encode(ap, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.putString("ap", ap);
        }
        params.putString(KEY_AR, ar);
        params.putString(KEY_CID, cid);
        params.putString(KEY_PID, pid);
        params.putString("vid", vid);
        params.putString("uid", TextUtils.isEmpty(uid) ? "" : uid);
        params.putString(KEY_UUID, TextUtils.isEmpty(uuid) ? AppConfig.uuid : uuid);
        params.putString(KEY_LC, StatConfig2.sessionToken);
        params.putString(KEY_APP, StatConfig2.deviceBrand);
        params.putString(KEY_ANDROID_ID, StatConfig2.deviceModel);
        params.putString(KEY_INSTALL_ID, StatConfig2.userAgent);
        params.putString(KEY_SERIALNO, StatConfig2.kernelVersion);
        params.putString(KEY_IM, StatConfig2.encryptedAndroidId);
        params.putString(KEY_IMSI, StatConfig2.encryptedSerial);
        params.putString(KEY_WMAC, StatConfig2.formattedMac);
        params.putString(KEY_STIME, "" + System.currentTimeMillis());
        params.putString(KEY_CUR_URL, curUrl);
        params.putString(KEY_CH, StatConfig2.channel);
        params.putString(KEY_PCODE, "");
        params.putString(KEY_AUID, StatConfig2.appId);
        params.putString(KEY_ILU, TextUtils.isEmpty(ilu) ? DeviceInfo2.getPlatformCode() : ilu);
        params.putString(KEY_REID, "");
        params.putString(KEY_AREA, "");
        params.putString(KEY_BUCKET, "");
        params.putString(KEY_RANK, rank);
        params.putString(KEY_TARGETURL, "");
        params.putString("zid", zid);
        params.putString(KEY_LID, "");
        params.putString(KEY_R, DeviceInfo2.generateRandomDigits());
        params.putString(KEY_NT, nt);
        params.putString(KEY_TICK, "");
        // pn and vc come from StatConfig2 on every action report, not from the caller.
        params.putString(KEY_PN, StatConfig2.networkType);
        params.putString(KEY_VC, StatConfig2.deviceBrand);
        params.putString(KEY_AT, "");
        params.putString(KEY_CTIME, "" + System.currentTimeMillis());
        params.putString(KEY_APPRUNID, StatConfig2.sessionId);
        params.putString(KEY_APP_NAME, StatConfig2.productName);
        Logger.debug("post action: " + params.toString());
        HttpRequest httpRequest = new HttpRequest(baseUrl, params, 8194, cb, -1);
        return send(httpRequest);
    }

    /** sends the params of a queued click event (BundleStat) to the data collector */
    public static ApiResult<Response> reportClickEvent(Bundle params) {
        // Direct, immediate send: this overload does the network call on the calling thread's
        // path, unlike the StatEvent overload, which only queues.
        return reportDataCollect(params);
    }

    /**
     * Copies twelve event fields into a bundle and queues it as a BundleStat without doing any
     * I/O. A null gid is sent as an empty string, while the other getters' values, null included,
     * are stored as returned.
     */
    public static void reportClickEvent(StatEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString("module", event.getModule());
        bundle.putString("click_area", event.getClickArea());
        bundle.putString("query", event.getQuery());
        bundle.putString("suggest_text", event.getSuggestText());
        bundle.putString("action_code", event.getActionCode());
        bundle.putString("eid", event.getEid());
        bundle.putString("gid", event.getGid() == null ? "" : event.getGid());
        bundle.putString("experiment_id", event.getExperimentId());
        bundle.putString("is_trigger", event.getIsTrigger());
        bundle.putString("parent_eid", event.getParentEid());
        bundle.putString("position", event.getPosition());
        bundle.putString("status", event.getStatus());
        BigDataStats.post(new BundleStat().setBundle(bundle));
    }
}
