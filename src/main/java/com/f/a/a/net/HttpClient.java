/*
 * Sends HTTP GET and POST requests over HttpURLConnection and returns the response body as a
 * string. send builds the URL from an HttpParameter and picks get or post. Both open a connection,
 * through the proxy if one is given, add optional gzip, headers and cookie, then follow 302
 * replies by calling themselves while redirectCount is below maxRedirects. Any other non-200
 * status throws IOException, which send turns into an error Response. Headers from the last
 * successful reply are kept on the instance, so a client carries state from one call to the next.
 */
package com.f.a.a.net;

import com.f.a.a.c.param.HttpParameter;
import com.f.a.a.c.param.MultipartParameter;
import com.f.a.a.net.model.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HttpClient {

	private static final String acceptEncodingHeader = "Accept-Encoding";
	private static final String contentEncodingHeader = "Content-Encoding";
	private static final String gzipValue = "gzip";
	/**
	 * Replaced after each successful get or post, and null until one completes.
	 */
	private Map<String, List<String>> responseHeaders;

	/**
	 * Defaults to 0, so no 302 is followed until setMaxRedirects is called.
	 */
	private int maxRedirects;
	/**
	 * Counts the redirects this instance has followed; every 302 check compares it with
	 * maxRedirects.
	 */
	private int redirectCount;

	private int httpVersion;

	public void setHttpVersion(int httpVersion) {
		this.httpVersion = httpVersion;
	}

	/**
	 * Sends the parameter as GET or POST. On success the response holds the body in source and
	 * status 259; on failure status 257 and the error text.
	 */
	public Response send(HttpParameter parameter, Proxy proxy, int connectTimeout, int readTimeout, boolean useCompression, HashMap<String,String> headers, String contentType) {
		Response response = new Response();
		if (contentType != null) {
			// The map is copied before Content-Type is added so the caller's map is not changed; a
			// null map becomes a new one.
			headers = headers != null ? new HashMap<String,String>(headers) : new HashMap<String,String>();
			headers.put("Content-Type", contentType);
		}
		String params = parameter.buildParams().toString();
		// For example, base url u, path "/p" and params "a=1" give a GET to "u/p?a=1"; empty
		// params leave the URL without a "?".
		String url = parameter.url + (parameter.path != null ? parameter.path : "");
		try {
			if (parameter.method == HttpParameter.RequestMethod.GET) {
				response.source = get(params.length() > 0 ? url + "?" + params : url, proxy, readTimeout, connectTimeout, useCompression, headers, null);
			} else {
				// A multipart parameter's text is its body, sent by post; a bundle's "?a=b" stays on
				// the url.
				response.source = post(parameter instanceof MultipartParameter ? url : url + params, "", proxy, readTimeout, connectTimeout, useCompression, headers, null, parameter);
			}
			response.status = Response.ErrorCode.error259;
		} catch (IOException e) {
			response.status = Response.ErrorCode.error257;
			response.message = e.getMessage();
		}
		return response;
	}

	public String get(String url, Proxy proxy, int readTimeout, int connectTimeout, boolean useCompression, HashMap<String,String> headers, String cookie) throws IOException {
		String responseContent = null;
		InputStream instream = null;
		HttpURLConnection urlConnection = null;
		try {
			NetLogger.logDebug("GET  " + url);
			URL urlTmp = new URL(url);

			if (proxy != null) {
				urlConnection = (HttpURLConnection) urlTmp.openConnection(proxy);
			} else {
				urlConnection = (HttpURLConnection) urlTmp.openConnection();
			}

			// This only asks the server for gzip; the reply is unzipped only when its
			// Content-Encoding header actually says gzip.
			if (useCompression) {
				urlConnection.addRequestProperty(acceptEncodingHeader, gzipValue);
			}

			addHeaders(urlConnection, headers);

			addCookie(urlConnection, cookie);

			urlConnection.setRequestMethod("GET");
			urlConnection.setReadTimeout(readTimeout);
			urlConnection.setConnectTimeout(connectTimeout);

			// Headers, method and timeouts must all be set before connect, because
			// HttpURLConnection rejects request properties once the connection is made.
			urlConnection.connect();
			int status = urlConnection.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				instream = urlConnection.getInputStream();

				String contentEncoding = urlConnection.getHeaderField(contentEncodingHeader);
				if (contentEncoding != null && contentEncoding.contains(gzipValue)) {
					instream = new GZIPInputStream(instream);
				}

			} else if (status == HttpURLConnection.HTTP_MOVED_TEMP       //http  302  重定向
					&& redirectCount < maxRedirects) {
				redirectCount++;

				// Location is resolved against the current URL, so a relative value such as
				// "/next" becomes absolute. This connection is disconnected by the finally block
				// only after the recursive call returns.
				final String location = new URL(urlConnection.getURL(), urlConnection.getHeaderField("Location")).toString();
				return get(location, proxy, readTimeout, connectTimeout, useCompression, headers, cookie);

			}else {
				// The error body is read only for logging while debug is on; the thrown message
				// does not include it.
				if (NetConfig.debugEnabled) {
					instream = urlConnection.getErrorStream();
					NetLogger.logError(readStream(instream));
				}
				throw new IOException("responseCode is not 200");
			}

			responseContent = readStream(instream);
			NetLogger.logDebug(responseContent);
			// Headers are stored only on the 200 path, so a failed call leaves the previous value
			// in place.
			this.responseHeaders = urlConnection.getHeaderFields();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (instream != null) {
				try {
					instream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return responseContent;
	}

	public String post(String url, String postBody, Proxy proxy, int readTimeout, int connectTimeout, boolean useCompression, HashMap<String,String> headers, String cookie, HttpParameter parameter) throws IOException {
		String responseContent = null;
		InputStream instream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL urlTmp = new URL(url);

			if (proxy != null) {
				urlConnection = (HttpURLConnection) urlTmp.openConnection(proxy);
			} else {
				urlConnection = (HttpURLConnection) urlTmp.openConnection();
			}

			if (useCompression) {
				urlConnection.addRequestProperty(acceptEncodingHeader, gzipValue);
			}

			addHeaders(urlConnection, headers);

			addCookie(urlConnection, cookie);

			urlConnection.setRequestMethod("POST");
			urlConnection.setReadTimeout(readTimeout);
			urlConnection.setConnectTimeout(connectTimeout);
			// Output must be enabled before getOutputStream can be used to send a body.
			urlConnection.setDoOutput((true));

			urlConnection.connect();

			NetLogger.logDebug("POST  " + url + "?" + postBody);

			OutputStream outdata;
			// With compression on, the request body itself is gzipped as well as the reply being
			// accepted in gzip form.
			if (useCompression) {
				outdata = new GZIPOutputStream(urlConnection.getOutputStream());
			} else {
				outdata = urlConnection.getOutputStream();
			}

			// The parameter's own bytes take priority; postBody is sent only when getBody returns
			// null, and getBytes uses the platform default charset.
			byte[] requestBodyBuffer = parameter.getBody();
			if (requestBodyBuffer != null) {
				outdata.write(requestBodyBuffer);
			} else {
				outdata.write(postBody.getBytes());
			}
			// finishes the gzip stream so the whole body is sent
			outdata.close();

			int status = urlConnection.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				instream = urlConnection.getInputStream();

				String contentEncoding = urlConnection.getHeaderField(contentEncodingHeader);
				if (contentEncoding != null && contentEncoding.contains(gzipValue)) {
					instream = new GZIPInputStream(instream);
				}

			} else if (status == HttpURLConnection.HTTP_MOVED_TEMP       //http  302  重定向
					&& redirectCount < maxRedirects) {
				redirectCount++;

				final String location = new URL(urlConnection.getURL(), urlConnection.getHeaderField("Location")).toString();
				// The same body is posted again to the new location.
				return post(location, postBody, proxy, readTimeout, connectTimeout, useCompression, headers, cookie, parameter);

			} else {
				if (NetConfig.debugEnabled) {
					instream = urlConnection.getErrorStream();
					NetLogger.logError(readStream(instream));
				}
				throw new IOException("responseCode is not 200");
			}

			responseContent = readStream(instream);
			NetLogger.logDebug(responseContent);
			this.responseHeaders = urlConnection.getHeaderFields();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (instream != null) {
				try {
					instream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return responseContent;
	}

	/**
	 * Reads the stream as text with the platform default charset; a null stream gives null, which
	 * get and post then return as the body. Closing the reader also closes the underlying stream.
	 */
	private static String readStream(final InputStream stream) throws IOException {
		String responseContent = null;
		if (stream == null) {
			return responseContent;
		}

		final char[] buffer = new char[100];

		InputStreamReader reader = null;
		try {
			StringBuilder output = new StringBuilder();
			reader = new InputStreamReader(stream);
			// Reads in chunks of at most 100 characters, for example 250 characters arrive as 100,
			// 100 and 50, then -1 ends the loop.
			for (int total = 0; (total = reader.read(buffer)) != -1;) {
				output.append(buffer, 0, total);
			}
			responseContent = output.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}

		return responseContent;
	}

	public Map<String, List<String>> getResponseHeaders() {
		return responseHeaders;
	}

	/**
	 * addRequestProperty appends, so a key that is already set, such as Accept-Encoding, gets a
	 * second value instead of being replaced.
	 */
	private void addHeaders(HttpURLConnection connection, HashMap<String,String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				connection.addRequestProperty(entry.getKey(), entry.getValue());
			}
		}

	}

	/**
	 * Runs after addHeaders in get and post, so setRequestProperty here replaces any Cookie entry
	 * that came from the headers map.
	 */
	private void addCookie(HttpURLConnection connection, String cookies) {
		if (cookies != null) {
			connection.setRequestProperty("Cookie", cookies);
		}
	}

	public void setMaxRedirects(int maxRedirects) {
		this.maxRedirects = maxRedirects;
	}
}
