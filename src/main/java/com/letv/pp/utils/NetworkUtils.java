/*
 * Network helpers for the proxy. They read the active connection type through a context stored by
 * init(), and make two blocking HTTP calls: a GET that returns the body and a JSON POST that
 * returns whether it succeeded. Both HTTP methods log failures and return null or false instead of
 * throwing, and always disconnect.
 */
package com.letv.pp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {
	private static final String TAG = "NetworkUtils";

	/**
	 * Negative, so they never clash with ConnectivityManager types, which start at 0; hasNetwork
	 * relies on this.
	 */
	public static final int NETWORK_TYPE_UNKNOWN = -1;
	public static final int NETWORK_TYPE_NO_PERMISSION = -2;

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The ConnectivityManager type of the active network, or one of the NETWORK_TYPE_ values. */
	public static int getNetworkType() {
		// Before init() there is no context, so the type reads as unknown.
		if (sContext == null) {
			return NETWORK_TYPE_UNKNOWN;
		}
		try {
			NetworkInfo info = ((ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			return info != null && info.isConnected() ? info.getType() : NETWORK_TYPE_UNKNOWN;
		} catch (SecurityException e) {
			return NETWORK_TYPE_NO_PERMISSION;
		}
	}

	/**
	 * True for any connected type; both negative values, unknown and no permission, count as no
	 * network.
	 */
	public static boolean hasNetwork() {
		return getNetworkType() >= 0;
	}

	public static boolean isMobileNetwork() {
		return getNetworkType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static boolean unknownNetwork() {
		return getNetworkType() == NETWORK_TYPE_UNKNOWN;
	}

	public static boolean noPermissionNetwork() {
		return getNetworkType() == NETWORK_TYPE_NO_PERMISSION;
	}

	/**
	 * GETs url and returns its body, or null on failure. Timeouts are in seconds; totalTimeout 0
	 * means none. When needResult is false the body is read and dropped.
	 */
	public static String doHttpGet(String url, boolean needResult, int connectTimeout, int readTimeout, int totalTimeout) {
		HttpURLConnection conn = null;
		try {
			// The deadline is checked only between chunks: totalTimeout 5 started at t gives t +
			// 5000 ms. A single slow read is bounded by readTimeout, not by the deadline.
			long deadline = totalTimeout > 0 ? System.currentTimeMillis() + totalTimeout * 1000L : Long.MAX_VALUE;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout * 1000);
			conn.setReadTimeout(readTimeout * 1000);
			// Any status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				if (needResult) {
					out.write(buf, 0, n);
				}
				// Passing the deadline returns null even if most of the body has arrived.
				if (System.currentTimeMillis() > deadline) {
					return null;
				}
			}
			return needResult ? out.toString("UTF-8") : null;
		} catch (Exception e) {
			LogTool.e(TAG, "doHttpGet. url(%s), %s", url, e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** POSTs data to url; true when the server answers 200. */
	public static boolean report(String url, String data) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			// Only 200 counts as success; other 2xx codes, such as 204, return false.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			LogTool.e(TAG, "report. url(%s), %s", url, e.toString());
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
