/*
 * Sends GET and POST requests through HttpURLConnection and returns the response body as a string.
 * There are two variants of each method: plain ones, and "WithContext" ones that build a fresh TLS
 * context on every call, using client keys from KeyStoreLoader. Every method joins the request's
 * base URL and path, lets the request's ConnectionListener adjust the connection before it
 * connects, adds the shared k-* headers through addHeaders, and reads the body with readStream.
 * After a 200 reply, the listener can also inspect the connection. Any other status becomes an
 * IOException whose message is the code, and connect or read timeouts become an IOException
 * carrying HttpConfig.clientId. The connection is always disconnected in finally, so bodies are
 * read fully into memory before a method returns.
 */
package com.ixvolin.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixvolin.http.header.CommonHeaders;
import com.ixvolin.http.request.ConnectionListener;
import com.ixvolin.http.request.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 基于URLConnection实现的网络请求器
 */
public final class UrlConnectionRequester implements RequestExecutor {

    /**
     * 以GET方式发起网络请求
     */
    @Override
    public final String execute(Request<?, ?, ?> request) throws IOException {
        // A null request yields null instead of an exception, so callers must treat null as
        // "nothing was sent".
        if (request == null) {
            return null;
        }
        String result = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            String uri = request.getBaseUrl() + request.getUrlPath();
            HttpLog.logDebug("GET  " + uri);
            URL url = new URL(uri);
            // openConnection does not connect yet, so every setter below must run before
            // connect().
            connection = (HttpURLConnection) url.openConnection();
            ConnectionListener listener = request.getConnectionListener();
            if (listener != null) {
                // The listener runs before the method, headers and timeouts are set here, so any
                // method or timeout it sets is replaced by the calls that follow.
                listener.onPreConnect(connection);
            }
            connection.setRequestMethod("GET");
            String referrer = request.getReferer();
            if (!TextUtils.isEmpty(referrer)) {
                // setRequestProperty replaces any referer the listener already set. A null or
                // empty value leaves the header out.
                connection.setRequestProperty("referer", referrer);
            }
            String userAgent = request.getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-agent", userAgent);
            }
            //添加公共请求认证头
            addHeaders(connection, request.getCommonHeaders());
            //设置超时
            connection.setReadTimeout(10000);
            // Both timeouts are 10000 ms: 10 seconds to connect, and 10 seconds of silence allowed
            // while waiting for data.
            connection.setConnectTimeout(10000);
            connection.connect();
            // getResponseCode sends the request and reads the status line, so network failures
            // surface here before any body is read.
            int code = connection.getResponseCode();
            // Only exactly 200 counts as success; a 201 or 204 reply also ends in the exception
            // below.
            if (code != HttpURLConnection.HTTP_OK) {
                if (HttpConfig.debugEnabled) {
                    // The error body is read only to log it in debug mode. getErrorStream may
                    // return null, in which case readStream returns null and "null" is logged.
                    inputStream = connection.getErrorStream();
                    result = readStream(inputStream);
                    HttpLog.logError(result);
                }
                // The message is just the status code; for example, a 404 reply throws
                // IOException("404") and the body is not returned.
                throw new IOException(code + "");
            }
            inputStream = connection.getInputStream();
            result = readStream(inputStream);
            HttpLog.logDebug(result);
            if (listener != null) {
                // onResponse runs only after a 200 reply and after the body has been read, so
                // response headers are available but the body stream is already consumed.
                listener.onResponse(connection);
            }
        } catch (ConnectTimeoutException e) {
            // Both timeout types are rethrown as an IOException whose message is
            // HttpConfig.clientId, dropping the original exception. Other IOExceptions, such as an
            // unknown host, propagate unchanged.
            throw new IOException(HttpConfig.clientId);
        } catch (SocketTimeoutException e) {
            throw new IOException(HttpConfig.clientId);
        } finally {
            // Runs on every exit path, including the status-code exception, so the connection is
            // released even when the request fails.
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 以POST方式发起网络请求
     */
    @Override
    public final String post(Request<?, ?, ?> request) throws IOException {
        // A null request yields null here too.
        if (request == null) {
            return null;
        }
        String result = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ConnectionListener listener = request.getConnectionListener();
        try {
            URL url = new URL(request.getBaseUrl() + request.getUrlPath());
            connection = (HttpURLConnection) url.openConnection();
            if (listener != null) {
                listener.onPreConnect(connection);
            }
            // Unlike execute, the POST path sends no referer or User-agent from the request, only
            // the shared k-* headers.
            addHeaders(connection, request.getCommonHeaders());
            connection.setRequestMethod("POST");
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            // Must be set before connect(): changing it afterwards throws IllegalStateException,
            // and without it getOutputStream would throw.
            connection.setDoOutput(true);
            connection.connect();
            // A null or empty body writes nothing, so the POST goes out with no content.
            if (!TextUtils.isEmpty(request.getPostBody())) {
                // The body is encoded with the platform default charset through getBytes(). It
                // must be written before getResponseCode, which completes the request; writing
                // after the response has been read is rejected.
                connection.getOutputStream().write(request.getPostBody().getBytes());
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                if (HttpConfig.debugEnabled) {
                    inputStream = connection.getErrorStream();
                    result = readStream(inputStream);
                    HttpLog.logError(result);
                }
                throw new IOException(code + "");
            }
            inputStream = connection.getInputStream();
            result = readStream(inputStream);
            HttpLog.logDebug(result);
            if (listener != null) {
                listener.onResponse(connection);
            }
        } catch (ConnectTimeoutException e) {
            throw new IOException(HttpConfig.clientId);
        } catch (SocketTimeoutException e) {
            throw new IOException(HttpConfig.clientId);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * GET over HTTPS with a client certificate. A new SSLContext is built, the keystore is loaded
     * and a socket factory is created on every call.
     */
    @Override
    public final String executeWithContext(Request<?, ?, ?> request, Context context) throws IOException {
        if (request == null) {
            return null;
        }
        InputStream content = null;
        String result = null;
        HttpsURLConnection connection = null;
        try {
            String uri = request.getBaseUrl() + request.getUrlPath();
            HttpLog.logDebug("GET  " + uri);
            URL url = new URL(uri);//如果要验证请求证书的话需要用https的链接
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] trustManager = new TrustManager[] { new TrustAllManager() };
            // When context is null, KeyStoreLoader returns null and SSLContext.init falls back to
            // the default key managers. A missing asset arrives as an IOException and passes
            // through unchanged; keystore errors are wrapped below.
            sslContext.init(KeyStoreLoader.createKeyManagers(context), trustManager, new SecureRandom());
            // The cast needs an https URL. An http URL throws ClassCastException, which the
            // generic catch wraps into an IOException.
            connection = (HttpsURLConnection) url.openConnection();
            // 设置SSL会话工厂
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            // 设置主机名信任证书策略
            connection.setHostnameVerifier(new AllowAllHostnameVerifier());
            //添加公共请求认证头
            addHeaders(connection, request.getCommonHeaders());
            // Here the listener runs after addHeaders, unlike in execute, so it can read or add to
            // the shared headers before the method and timeouts are set.
            ConnectionListener listener = request.getConnectionListener();
            if (listener != null) {
                listener.onPreConnect(connection);
            }
            connection.setRequestMethod("GET");
            String referer = request.getReferer();
            if (!TextUtils.isEmpty(referer)) {
                connection.setRequestProperty("referer", referer);
            }
            String userAgent = request.getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-agent", userAgent);
            }
            connection.setReadTimeout(10000); //设置超时
            connection.setConnectTimeout(10000); //设置超时
            connection.setDoOutput(false); //设置不需要写出
            connection.setDoInput(true); //设置可以读入
            connection.connect();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                if (HttpConfig.debugEnabled) {
                    content = connection.getErrorStream();
                    result = readStream(content);
                    HttpLog.logError(result);
                }
                throw new IOException(code + "");
            }
            content = connection.getInputStream();
            result = readStream(content);
            HttpLog.logDebug(result);
            if (listener != null) {
                listener.onResponse(connection);
            }
        } catch (ConnectTimeoutException e) {
            throw new IOException(HttpConfig.clientId);
        } catch (SocketTimeoutException e) {
            throw new IOException(HttpConfig.clientId);
        } catch (IOException e1) {
            // Passes IOExceptions through unchanged, including the status-code one thrown above.
            // It has to follow the two timeout catches, because both of those types are
            // IOException subclasses.
            throw e1;
        } catch (Exception e1) {
            // Any other failure, such as security setup errors or the failed cast, is logged under
            // the class name and wrapped, so callers only ever see IOException.
            Log.e(this.getClass().getName(), String.valueOf(e1.getMessage()));
            throw new IOException(e1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (content != null) {
                try {
                    content.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * POST counterpart of executeWithContext. It has the same per-call TLS setup and the same
     * catch chain. As in post, the body is written after connect and before the status is read.
     */
    @Override
    public final String postWithContext(Request<?, ?, ?> request, Context context) throws IOException {
        if (request == null) {
            return null;
        }
        InputStream content = null;
        String result = null;
        HttpsURLConnection connection = null;
        ConnectionListener listener = request.getConnectionListener();
        try {
            URL url = new URL(request.getBaseUrl() + request.getUrlPath());
            //如果要验证请求证书的话需要用https的链接
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] trustManager = new TrustManager[] { new TrustAllManager() };
            sslContext.init(KeyStoreLoader.createKeyManagers(context), trustManager, new SecureRandom());
            connection = (HttpsURLConnection) url.openConnection();
            // 设置SSL会话工厂
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            // 设置主机名信任证书策略
            connection.setHostnameVerifier(new AllowAllHostnameVerifier());
            // The listener runs after the shared headers are added, as in executeWithContext.
            addHeaders(connection, request.getCommonHeaders());
            if (listener != null) {
                listener.onPreConnect(connection);
            }
            connection.setRequestMethod("POST");
            connection.setReadTimeout(10000); //设置超时
            connection.setConnectTimeout(10000); //设置超时
            connection.setDoOutput(true); //设置需要写出
            connection.setDoInput(true); //设置可以读入
            connection.connect();
            if (!TextUtils.isEmpty(request.getPostBody())) {
                connection.getOutputStream().write(request.getPostBody().getBytes());
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                if (HttpConfig.debugEnabled) {
                    content = connection.getErrorStream();
                    result = readStream(content);
                    HttpLog.logError(result);
                }
                throw new IOException(code + "");
            }
            content = connection.getInputStream();
            result = readStream(content);
            HttpLog.logDebug(result);
            if (listener != null) {
                listener.onResponse(connection);
            }
        } catch (ConnectTimeoutException e) {
            throw new IOException(HttpConfig.clientId);
        } catch (SocketTimeoutException e) {
            throw new IOException(HttpConfig.clientId);
        } catch (IOException e1) {
            throw e1;
        } catch (Exception e1) {
            Log.e(this.getClass().getName(), String.valueOf(e1.getMessage()));
            throw new IOException(e1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (content != null) {
                try {
                    content.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns null for a null stream, such as a missing error body, instead of throwing. Otherwise
     * it decodes the bytes with the platform default charset.
     */
    private String readStream(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            InputStreamReader reader = null;
            try {
                char[] buffer = new char[100];
                StringBuilder sbr = new StringBuilder();
                reader = new InputStreamReader(inputStream);
                // Reads up to 100 chars per call and appends only the r chars received. A 250-char
                // body might arrive as 100, 100 and 50 before -1 ends the loop; appending the
                // whole buffer would repeat stale chars.
                for (int r; (r = reader.read(buffer)) != -1; ) {
                    sbr.append(buffer, 0, r);
                }
                return sbr.toString();
            } finally {
                if (reader != null) {
                    // Closing the reader also closes the underlying stream, so the caller's later
                    // close is a repeat.
                    reader.close();
                }
            }
        }
        return null;
    }

    /**
     * Adds twelve k-* headers from CommonHeaders; null headers add nothing. It must be called
     * before connect. addRequestProperty appends, so calling it twice gives each key two values.
     */
    public static void addHeaders(HttpURLConnection client, CommonHeaders headers) {
        if (headers != null) {
            client.addRequestProperty("k-token", headers.getkToken());
            client.addRequestProperty("k-appid", headers.getkAppid());
            client.addRequestProperty("k-market", headers.getkMarket());
            client.addRequestProperty("k-version", headers.getkVersion());
            client.addRequestProperty("k-terminal", headers.getkTeminal());
            client.addRequestProperty("k-model", headers.getkModel());
            client.addRequestProperty("k-screen", headers.getkScreen());
            client.addRequestProperty("k-os", headers.getkOS());
            client.addRequestProperty("k-sdk", headers.getkSdk());
            client.addRequestProperty("k-uuid", headers.getkUuid());
            client.addRequestProperty("k-uid", headers.getkUid());
            client.addRequestProperty("k-dc", headers.getkDc());
        }
    }

    /**
     * verify delegates to the platform default hostname verifier, so host names are checked just
     * as on an ordinary HTTPS connection.
     */
    private class AllowAllHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Installed as the only trust manager of each per-call SSLContext. Server chains are judged by
     * the platform default trust manager.
     */
    private class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The default trust manager is looked up again on every check, not cached.
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        private X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Initialising with a null KeyStore makes the factory use the system's default
                // trusted certificates.
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                // A lookup failure becomes a CertificateException, which fails the handshake, as
                // does finding no X509TrustManager below.
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
