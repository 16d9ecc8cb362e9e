/*
 * Small static helpers: a calendar-day check in the device's default time zone, stack-trace
 * capture for logging, and a close that swallows errors.
 */
package com.tencent.odk.player.client.util;

import java.io.Closeable;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

public class CommonUtil {
	/** Whether the time in milliseconds falls on today's date. */
	public static boolean isSameDay(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		// Comparing year and day-of-year, rather than subtracting milliseconds, makes 23:59 and
		// 00:01 of the next day different days even though they are two minutes apart.
		return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	/** The stack trace of e, cut to maxLength characters. */
	public static String getErrorInfo(Throwable e, int maxLength) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		String s = sw.toString();
		// E.g. a 5000-character trace with maxLength 2000 keeps its first 2000 characters; a
		// shorter trace is returned whole.
		return s.length() > maxLength ? s.substring(0, maxLength) : s;
	}

	public static void closeQuietly(Closeable c) {
		// Null is skipped and any close failure is ignored, so this can be called from finally
		// blocks.
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
