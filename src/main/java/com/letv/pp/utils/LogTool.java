/*
 * Thin Log wrappers. i and e apply String.format only when arguments are given, so a message with
 * a literal % and no arguments is logged as it is.
 */
package com.letv.pp.utils;

import android.util.Log;

public class LogTool {

	public static void i(String tag, String format, Object... args) {
		Log.i(tag, args.length == 0 ? format : String.format(format, args));
	}

	public static void e(String tag, String format, Object... args) {
		Log.e(tag, args.length == 0 ? format : String.format(format, args));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
