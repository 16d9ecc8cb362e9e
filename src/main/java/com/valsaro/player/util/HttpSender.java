/*
 * Plain GET requests over HttpURLConnection: send returns only the status code and can drain the
 * body, and get returns the body text of a 2xx reply. Both open the connection through open, which
 * applies one timeout to connecting and reading, and both disconnect in finally, so each call uses
 * its connection once. Exceptions are logged and turned into -1 or null.
 */
package com.valsaro.player.util;

import com.valsaro.player.tools.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP GET：上报时只关心返回码，请求时读取返回内容
 */
public class HttpSender {

    private static final int DEFAULT_TIMEOUT = 10000;

    /**
     * 发送 GET 请求
     *
     * @param timeout 超时毫秒，小于 0 时用默认值
     * @param readBody 是否读完返回内容
     * @return HTTP 返回码，连接失败时为 -1
     */
    public static int send(String url, int timeout, boolean readBody) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, timeout);
            // getResponseCode performs the request, and a non-2xx code is returned as is; with
            // readBody set, an error status makes getInputStream throw, so the result becomes -1
            // instead of that code.
            int code = conn.getResponseCode();
            if (readBody) {
                read(conn);
            }
            return code;
        } catch (Exception e) {
            Logger.error("HttpSender", "send " + url + " : " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** GET 请求并返回内容，失败或非 2xx 时返回 null */
    public static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, -1);
            // Integer division groups codes by hundreds: 204 gives 2 and passes, while 301 or 404
            // give 3 or 4 and return null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            return read(conn);
        } catch (Exception e) {
            Logger.error("HttpSender", "get " + url + " : " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url, int timeout) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // A negative timeout, which get passes as -1, selects the 10 second default; 0 is passed
        // through, and HttpURLConnection treats 0 as no timeout.
        int t = timeout < 0 ? DEFAULT_TIMEOUT : timeout;
        conn.setConnectTimeout(t);
        conn.setReadTimeout(t);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws Exception {
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at end of stream; the body is decoded as UTF-8 whatever charset the
        // reply declares.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
