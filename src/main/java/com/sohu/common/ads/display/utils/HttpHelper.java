/*
 * Blocking GET whose result is the whole body as text or null; HttpPublisher calls it from its
 * worker thread and retries on null.
 */
package com.sohu.common.ads.display.utils;

import com.sohu.common.ads.sdk.log.Logs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告数据的 HTTP GET（调用方在后台线程）
 */
public class HttpHelper {

    private static final HttpHelper instance = new HttpHelper();

    public static HttpHelper getInstance() {
        return instance;
    }

    /** 返回内容；失败或非 200 时返回 null */
    public String fetch(String url, String query) {
        // Joins the query with ? or &: url a and query y=2 give a?y=2, while url a?x=1 gives
        // a?x=1&y=2; a null or empty query leaves url as it is.
        String full = query == null || query.length() == 0 ? url
                : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(full).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any status other than 200, 204 included, returns null just like a failure, so
            // callers cannot tell them apart.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server names.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logs.e(e);
            return null;
        } finally {
            // disconnect runs on every path, the early non-200 return included.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
