/*
 * Runs one blocking HTTP exchange. It configures the connection from the request, writes a POST
 * body when present, reads status and headers, and returns the body bytes in an
 * HttpResponseEntity. Each network failure becomes an HttpException whose code tells its kind, and
 * the connection is always disconnected on the way out.
 */
package com.ixdeto.sdk.core.http.dispatch.handler;

import com.ixdeto.sdk.core.http.HttpRequest;
import com.ixdeto.sdk.core.http.exception.AuthFailureException;
import com.ixdeto.sdk.core.http.exception.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * Performs one request over HttpURLConnection. Failures carry the codes the callers read: 1001 the
 * request could not be built, 1003 no network, 1004 the host refused the connection, 1005 timeout,
 * 1006 server error (bad or missing status), 1007 any other I/O failure.
 */
public class HttpRequestHandler {

    public HttpResponseEntity performRequest(HttpRequest request) throws HttpException {
        HttpURLConnection connection = null;
        try {
            String url = request.getUrl();
            if (url == null) {
                // HttpException is not an IOException, so this error and the 1006 errors below
                // pass through the catch blocks unchanged.
                throw new AuthFailureException("no url");
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(request.getConnectTimeoutMs());
            connection.setReadTimeout(request.getReadTimeoutMs());
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept-Encoding", request.getAcceptEncoding());
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Any method other than POST is sent as GET.
            if (request.getMethod() == HttpRequest.Method.POST) {
                connection.setRequestMethod("POST");
                String body = request.getBody();
                // A POST without a body sends no content and no Content-Type.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    // The body is written through the stream that request.getOutputStream returns
                    // for the connection's stream. Each character becomes one byte in ISO-8859-1.
                    OutputStream out = request.getOutputStream(connection.getOutputStream());
                    out.write(body.getBytes("ISO-8859-1"));
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }
            int statusCode = connection.getResponseCode();
            // HttpURLConnection returns -1 when no valid status code can be read from the
            // response.
            if (statusCode == -1) {
                throw new HttpException("Could not retrieve response code", 1006);
            }
            // Case-insensitive keys let callers look up headers in any case. Only the first value
            // of each header is kept, and the null key, which holds the status line, is skipped.
            Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            // 304 is a success with no body: the entity is flagged not modified and its data is
            // null.
            if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return new HttpResponseEntity(statusCode, null, responseHeaders, true);
            }
            // Any other status outside 200–299 is an error, raised before the body is read.
            if (statusCode < 200 || statusCode > 299) {
                throw new HttpException("http status " + statusCode, 1006);
            }
            InputStream in = connection.getInputStream();
            // The body is decompressed only when the server reports it as gzip.
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            return new HttpResponseEntity(statusCode, bytes.toByteArray(), responseHeaders, false);
        } catch (UnknownHostException | NoRouteToHostException e) {
            throw new HttpException(e, 1003);
        } catch (ConnectException e) {
            throw new HttpException(e, 1004);
        } catch (SocketTimeoutException e) {
            throw new HttpException(e, 1005);
        } catch (IOException e) {
            throw new HttpException(e, 1007);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
