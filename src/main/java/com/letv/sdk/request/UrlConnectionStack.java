/*
 * Performs one HTTP request synchronously over HttpURLConnection and returns the body as a String,
 * or null on an empty URL, a status outside 2xx, a missing input stream or any exception. Nothing
 * is thrown to the caller: failures are noted in responseInfo, and the status code is written into
 * request.record. openConnection applies the request's timeouts, prepareRequest picks the method
 * and writes any body, readStream decodes the body, and the connection is disconnected in finally
 * on every path once it has been opened.
 */
package com.letv.sdk.request;

import android.text.TextUtils;

import com.letv.sdk.request.base.HttpStack;
import com.letv.sdk.utils.DeviceUtils2;
import com.letv.sdk.utils.LogUtils2;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UrlConnectionStack extends HttpStack {

    @Override
    public String performRequest(Request<?> request, StringBuilder responseInfo) {

        HttpURLConnection connection = null;
        String sourceData;

        String url = request.getUrl();
        boolean isCompressed = request.isCompressed();

        // A null or empty URL returns before any connection is opened, and nothing is added to
        // responseInfo.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            connection = openConnection(new URL(url), request);
            Map<String, String> headers = request.headers;
            // Headers must be added before prepareRequest, because writing a body opens the output
            // stream, after which request properties can no longer be set.
            if (headers != null && headers.size() > 0) {
                for (String headerName : headers.keySet()) {
                    connection.addRequestProperty(headerName, headers.get(headerName));
                }
            }
            String userAgent = DeviceUtils2.getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                connection.addRequestProperty("User-agent", userAgent);
            }
            prepareRequest(connection, request);
            // getResponseCode sends the request if needed and waits for the status line.
            int responseCode = connection.getResponseCode();
            request.record.set(1, "" + responseCode);
            request.record.statusCode = responseCode;

            // The range is inclusive: 204 goes down the body-reading path, while 304 returns null.
            if (responseCode >= 200 && responseCode <= 299) {
                request.record.date = connection.getHeaderField("Date");
                InputStream inStream = connection.getInputStream();

                if (inStream == null) {
                    sourceData = null;
                    if (responseInfo != null) {
                        responseInfo.append(";" + "inStream=null");
                    }
                } else {
                    // The request's compression flag tells readStream how to decode the body.
                    sourceData = readStream(inStream, isCompressed);
                }
            } else {
                LogUtils2.log("volley", "statusCode:" + responseCode);
                sourceData = null;
                if (responseInfo != null) {
                    responseInfo.append(";" + "responseCode=" + responseCode);
                }
            }
        } catch (Exception e) {
            // Covers malformed URLs, timeouts and I/O failures alike: the result becomes null and
            // the message goes into responseInfo.
            e.printStackTrace();
            sourceData = null;
            if (responseInfo != null) {
                responseInfo.append(";" + "exception:" + e.getMessage());
            }
        } finally {
            if (connection != null) {
                // A failure while disconnecting is ignored so it cannot replace the result already
                // chosen.
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
        }
        return sourceData;
    }

    private HttpURLConnection openConnection(URL url, Request<?> request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(request.connectTimeout);
        connection.setReadTimeout(request.readTimeout);
        // With caches off, every call reaches the server instead of an HTTP response cache.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    private void prepareRequest(HttpURLConnection connection, Request<?> request) throws Exception {
        Request.Method method = request.method;
        // GET never sends a body and POST sends getBody(); any other method is sent as POST when
        // getBody() returns bytes, and as GET when it returns null.
        if (method == Request.Method.GET) {
            connection.setRequestMethod("GET");
        } else if (method == Request.Method.POST) {
            connection.setRequestMethod("POST");
            writeBody(connection, request, request.getBody());
        } else {
            byte[] body = request.getBody();
            if (request.isTimeLogEnabled()) {
                LogUtils2.log("request_time", request.getTag() + " 获取body!");
            }
            if (body == null) {
                connection.setRequestMethod("GET");
            } else {
                connection.setRequestMethod("POST");
                writeBody(connection, request, body);
            }
        }
    }

    private void writeBody(HttpURLConnection connection, Request<?> request, byte[] body)
            throws Exception {
        // A null body writes nothing, so a POST with no body goes out without content; setDoOutput
        // must precede getOutputStream, and a failing write reaches performRequest's catch.
        if (body != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", request.getBodyContentType());
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            if (request.isTimeLogEnabled()) {
                LogUtils2.log("request_time", request.getTag() + " 获取outstream!");
            }
            dos.write(body);
            dos.close();
        }
    }
}
