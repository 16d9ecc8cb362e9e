/*
 * Static helpers shared across the ad SDK: init stores the Context that isNetworkAvailable and
 * getAppVersion depend on, getTurn keeps a request counter per ad space, and the string helpers
 * trim requests and build query strings.
 */
package com.sohu.common.ads.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告 SDK 工具方法；init 传入 Context 后可查询网络与版本
 */
public class SdkUtils {

    private static Context context;
    private static final HashMap<String, Integer> turns = new HashMap<String, Integer>();

    public static void init(Context ctx) {
        // Keeps the application context when there is one, so the static field does not hold the
        // Context passed in, such as an Activity.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static boolean isNotEmpty(String s) {
        // Strings of only whitespace count as empty.
        return s != null && s.trim().length() > 0;
    }

    public static boolean isNetworkAvailable() {
        // Before init this reports no network rather than failing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppVersion() {
        // Before init, or when the package lookup fails, the exception is caught and an empty
        // version is returned.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** 同一广告位的请求轮次，从 1 开始递增 */
    public static synchronized int getTurn(String itemspaceid) {
        // A null id shares the counter of the empty id; calls for a, a, then b return 1, 2, then
        // 1.
        String key = itemspaceid == null ? "" : itemspaceid;
        Integer turn = turns.get(key);
        int next = turn == null ? 1 : turn + 1;
        turns.put(key, next);
        return next;
    }

    /** 请求串在发送前的处理：去掉首尾空白 */
    public static String prepareRequest(String request) {
        return request == null ? "" : request.trim();
    }

    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        // Keys are written as given and only values are URL-encoded in UTF-8, a null value as
        // empty; {k: a b} gives k=a+b, and pairs follow the map's iteration order.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            } catch (Exception ex) {
                sb.append(e.getKey()).append('=');
            }
        }
        return sb.toString();
    }
}
