/*
 * Sends a statistics report as a GET and counts only an HTTP 200 answer as delivered.
 */
package com.letv.component.datastatistics.kaka;

import android.content.Context;

import com.letv.component.datastatistics.bean.ReportInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpEngine {
    private static final HttpEngine sInstance = new HttpEngine();

    /** The stats collector is outside: reports go to the one this setting names, on this machine unless set. */
    public static final String HOST_PROPERTY = "letv.stats.host";

    public static HttpEngine getInstance() {
        return sInstance;
    }

    /** Sends the report; true when the collector answers 200. */
    public boolean doHttpGet(Context context, ReportInfo info) throws IOException {
        // Only the leading scheme and host are replaced, so path and query survive; a url without
        // that prefix is sent unchanged.
        String url = info.url.replaceFirst("^https?://[^/]+", System.getProperty(HOST_PROPERTY, "http://127.0.0.1"));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any other status gives false; connection errors reach the caller as IOException, and
            // disconnect runs either way.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            conn.disconnect();
        }
    }
}
