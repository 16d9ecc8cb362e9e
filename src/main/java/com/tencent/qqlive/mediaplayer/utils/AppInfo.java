/*
 * Answers static queries about the host app: a fixed channel, the device's android id cached after
 * the first read, the package version name, and a cache-key suffix joining version and channel.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * What the player knows of the host app: its version, channel and user.
 */
public class AppInfo {
	private static final int channelId = 0;
	private static String userId = null;

	public static int getChannelId(Context context) {
		return channelId;
	}

	/** The device's android id. */
	public static String getUserId(Context context) {
		if (userId == null) {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// A null id is stored as empty so the lookup is not repeated.
			userId = id == null ? "" : id;
		}
		return userId;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Ends cache keys so that entries of another app version are not read. */
	public static String getCacheKeySuffix(Context context) {
		// The channel here is 0, so the suffix is the version name followed by _0.
		return getVersionName(context) + "_" + channelId;
	}

	public static int getPlatformFlags() {
		return 0;
	}
}
