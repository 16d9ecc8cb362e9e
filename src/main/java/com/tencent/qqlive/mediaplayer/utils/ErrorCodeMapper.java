/*
 * Maps an exception to an int: the HTTP status when a response exists, otherwise a fixed code by
 * exception type, with null giving 0.
 */
package com.tencent.qqlive.mediaplayer.utils;

import com.tencent.qqlive.mediaplayer.http.VolleyError;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Maps a failure to the player's error code.
 */
public class ErrorCodeMapper {
	public static int getErrorCode(Throwable e) {
		if (e == null) {
			return 0;
		}
		if (e instanceof VolleyError) {
			VolleyError v = (VolleyError) e;
			if (v.networkResponse != null) {
				return v.networkResponse.statusCode;
			}
			// A wrapped cause is mapped instead; a VolleyError around a SocketTimeoutException
			// gives 10003.
			return e.getCause() != null ? getErrorCode(e.getCause()) : 10000;
		}
		// The three network subtypes are tested before IOException because they all extend it;
		// reordering would map them all to 10004.
		if (e instanceof UnknownHostException) {
			return 10001;
		}
		if (e instanceof ConnectException) {
			return 10002;
		}
		if (e instanceof SocketTimeoutException) {
			return 10003;
		}
		if (e instanceof IOException) {
			return 10004;
		}
		if (e instanceof JSONException) {
			return 10005;
		}
		return 10000;
	}
}
