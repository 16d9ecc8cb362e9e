/*
 * Opens HttpURLConnections with the given cache flag, headers, timeout and optional proxy, and
 * fetches a URL's body as a UTF-8 string. httpGet builds its connection with openConnection, reads
 * the body only when the answer is 200, and always disconnects in finally. Any IOException, a
 * malformed URL included, is logged through LogUtils and turned into null, so callers see null for
 * every failure.
 */
package com.zalnera.videoplayer.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

public class HttpUtils {

    private static final int DEFAULT_TIMEOUT_MS = 15000;

    /**
     * @param timeoutMs 0 for the default timeout
     * @param proxy null to connect directly
     */
    public static HttpURLConnection openConnection(URL u, boolean useCaches, Map<String, String> headers,
            int timeoutMs, Proxy proxy) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy));
        conn.setUseCaches(useCaches);
        // One value bounds both connecting and each read; 0 or a negative value picks 15000 ms.
        conn.setConnectTimeout(timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT_MS);
        conn.setReadTimeout(timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT_MS);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        return conn;
    }

    public static String httpGet(String url, Map<String, String> headers) {
        return httpGet(url, headers, 0);
    }

    /** The body of a 200 answer, else null. */
    public static String httpGet(String url, Map<String, String> headers, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            conn = openConnection(new URL(url), false, headers, timeoutMs, null);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Ends when read gives -1 at the end of the stream; bytes are collected raw and
                // decoded only once, so a UTF-8 character split across buffers stays whole.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            LogUtils.error("httpGet " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
