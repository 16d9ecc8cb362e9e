/*
 * Queues error reports to be sent off the caller's thread, one at a time.
 */
package com.tencent.odk.player.client.service.error;

import android.content.Context;

import com.tencent.odk.player.client.util.PlayerLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ErrorReporter {

	/**
	 * One core thread with an unbounded queue, so reports run in submission order. Core threads do
	 * not time out by default, so the one-minute keep-alive has no effect.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());

	public static void reportError(Context context, Throwable error,
			int errorCode, String errorMsg) {
		// If submission throws, for example after the executor is shut down, the report is lost
		// and only logged.
		try {
			executor.submit(new ErrorReportTask(context, error, errorCode,
					errorMsg));
		} catch (Exception e) {
			PlayerLog.error("reportErrorToBoss reject job");
		}
	}

	public static void report(Context context, Throwable error,
			int errorCode, String errorMsg) {
		// Alias of reportError.
		reportError(context, error, errorCode, errorMsg);
	}

}
