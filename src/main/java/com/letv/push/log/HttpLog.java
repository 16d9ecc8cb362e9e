/*
 * Writes HTTP debug and error messages to Logcat under one fixed tag, printing a null message as
 * the text null.
 */
package com.letv.push.log;

import android.util.Log;

/**
 * Http的日志工具类
 * 
 */
public final class HttpLog {

	public static void debug(final String msg) {
		Log.d("LetvHttp", msg == null ? "null" : msg);
	}
	
	public static void error(final String msg) {
		Log.e("LetvHttp", msg == null ? "null" : msg);
	}
}
