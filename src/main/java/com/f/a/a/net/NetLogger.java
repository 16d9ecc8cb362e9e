/*
 * Writes debug and error lines to the Android log only while NetConfig.debugEnabled is set,
 * printing "null" for a null message.
 */
package com.f.a.a.net;

import android.util.Log;

public final class NetLogger {

	public static void logDebug(String msg) {
		if (NetConfig.debugEnabled) {
			Log.d("UnfiedHttp", msg == null ? "null" : msg);
		}
	}

	public static void logError(String msg) {
		if (NetConfig.debugEnabled) {
			Log.e("UnfiedHttp", msg == null ? "null" : msg);
		}
	}
}
