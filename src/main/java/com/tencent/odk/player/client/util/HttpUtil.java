/*
 * Performs one HTTP request per call, either on the caller's thread or handed to TaskExecutor, and
 * reports the outcome through the callback even on failure. post and get differ only in whether a
 * body is given. A non-null body makes the request a POST marked with Content-Encoding rc4. Errors
 * are logged, not thrown: the callback then sees status -1 and a null body.
 */
package com.tencent.odk.player.client.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends report requests; the body is already deflated and rc4-encrypted by the caller.
 */
public class HttpUtil {
	/**
	 * In milliseconds, applied to both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/** Posts data; with async the request runs on TaskExecutor and the call returns at once. */
	public static void post(final String url, final byte[] data, boolean async, final ResponseCallback callback) {
		request(url, data, async, callback);
	}

	public static void get(final String url, boolean async, final ResponseCallback callback) {
		request(url, null, async, callback);
	}

	/**
	 * One Runnable serves both modes, so sync and async requests behave the same apart from the
	 * thread they run on.
	 */
	private static void request(final String url, final byte[] data, boolean async, final ResponseCallback callback) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				execute(url, data, callback);
			}
		};
		if (async) {
			TaskExecutor.execute(task);
		} else {
			task.run();
		}
	}

	static void execute(String url, byte[] data, ResponseCallback callback) {
		HttpURLConnection conn = null;
		// Stays -1 when the connection fails before a status line is read. This is how callers
		// tell no answer apart from an HTTP error.
		int code = -1;
		String encoding = null;
		byte[] body = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			if (data != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Encoding", "rc4");
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			code = conn.getResponseCode();
			encoding = conn.getHeaderField("Content-Encoding");
			// For 400 and above the body is in the error stream, because getInputStream throws for
			// such statuses.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			body = readAll(in);
		} catch (Throwable e) {
			PlayerLog.error("http request " + url + " " + e.toString());
		} finally {
			if (conn != null) {
				// Runs whether or not the request failed, so the connection is released before the
				// callback runs.
				conn.disconnect();
			}
		}
		// Called outside the try, so an exception thrown by the callback is not caught and logged
		// here.
		if (callback != null) {
			callback.onResponse(code, encoding, body);
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		// Null when the connection gave no stream, e.g. an error status with no body.
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Copies in 4096-byte chunks until read reports no more bytes.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
