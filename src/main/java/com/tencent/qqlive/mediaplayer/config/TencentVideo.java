/*
 * Holds process-wide statics: the application context, a stats guid made lazily, and an ott flag.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;

import java.util.UUID;

/**
 * The player's process-wide state: the application context set by TVK_SDKMgr.initSdk.
 */
public class TencentVideo {
	private static Context appContext = null;
	private static String staGuid = null;
	/**
	 * Always 0 as far as this class goes, since nothing here changes it.
	 */
	private static int ottFlag = 0;

	public static void setApplicationContext(Context context) {
		// Keeps the application context rather than the caller's, so a short-lived context is not
		// held.
		appContext = context.getApplicationContext();
	}

	public static Context getApplicationContext() {
		// Null until initSdk has run.
		return appContext;
	}

	public static int getOttFlag() {
		return ottFlag;
	}

	/** A guid for this install's stats, made on first use. */
	public static synchronized String getStaGuid() {
		if (staGuid == null) {
			// 32 hex characters: a random UUID with its four dashes removed. It is not stored, so
			// each process start makes a new one.
			staGuid = UUID.randomUUID().toString().replace("-", "");
		}
		return staGuid;
	}
}
