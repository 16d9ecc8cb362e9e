/*
 * Prefixes each message with its file and line and routes it to android.util.Log by level.
 * Messages at levels above maxLevel are dropped.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.util.Log;

/**
 * The player's log: each line names its source file and line; levels follow the callers' use
 * (10 and 20 errors and warnings, 40 info, 50 debug).
 */
public class Logger {
	private static int maxLevel = 40;

	public static void setMaxLevel(int level) {
		maxLevel = level;
	}

	public static void log(String file, int line, int level, String tag, String msg, Object... args) {
		// Higher numbers are more verbose; the default of 40 drops debug lines at level 50.
		if (level > maxLevel) {
			return;
		}
		// String.format runs only when args are given, so a message holding a literal % and no
		// args passes through unchanged.
		String text = "[" + file + ":" + line + "] " + (args != null && args.length > 0 ? String.format(msg, args) : msg);
		// Up to 10 logs as error, 11 to 20 as warn, 21 to 40 as info, and above 40 as debug.
		if (level <= 10) {
			Log.e(tag, text);
		} else if (level <= 20) {
			Log.w(tag, text);
		} else if (level <= 40) {
			Log.i(tag, text);
		} else {
			Log.d(tag, text);
		}
	}

	public static void printLog(String file, int line, int level, String tag, String msg, Object... args) {
		log(file, line, level, tag, msg, args);
	}

	public static void printTaggedLog(String file, int line, int level, String tag, String subTag, String msg) {
		log(file, line, level, tag, "[" + subTag + "] " + msg);
	}

	/**
	 * Exceptions bypass maxLevel and are always logged at error level with their stack trace.
	 */
	public static void printException(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}

	public static void logException(String tag, Throwable e) {
		printException(tag, e);
	}
}
