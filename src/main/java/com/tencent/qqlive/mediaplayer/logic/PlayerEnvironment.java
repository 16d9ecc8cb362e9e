/*
 * Static settings read when requests and reports are built: constant platform, sdtfrom and config
 * id, an app version read once from the application context, and fixed answers for url format,
 * definition and play id. The two surface flags are public mutable statics shared by the whole
 * process.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.utils.AppInfo;

/**
 * What the host set up for the player: platform, sdtfrom and app version sent to the video
 * cloud, and how surfaces are made.
 */
public class PlayerEnvironment {
	public static boolean isOpaqueSurface = false;
	public static boolean keepOpaqueSurface = false;
	private static final String platform = "";
	private static final String sdtfrom = "";
	private static String appVersion = null;
	private static final String configId = "";

	public static String getPlatform() {
		return platform;
	}

	public static String getSdtfrom() {
		return sdtfrom;
	}

	public static String getConfigId() {
		return configId;
	}

	/**
	 * The version is cached after the first non-null read; while no application context is set,
	 * each call tries again and returns an empty string meanwhile.
	 */
	public static String getAppVersion() {
		if (appVersion == null && TencentVideo.getApplicationContext() != null) {
			appVersion = AppInfo.getVersionName(TencentVideo.getApplicationContext());
		}
		return appVersion == null ? "" : appVersion;
	}

	/** Whether the cloud is to answer with xml play urls; this player takes plain urls. */
	public static boolean isXmlUrlExpected(Context context) {
		return false;
	}

	/** The definition asked for, else "sd". */
	public static String getDefinition(Context context, TVK_PlayerVideoInfo videoInfo, String definition) {
		// Null or empty falls back to sd, e.g. getDefinition(ctx, info, "") gives "sd"; context
		// and video info play no part.
		if (!TextUtils.isEmpty(definition)) {
			return definition;
		}
		return "sd";
	}

	/** The player id a request for this video goes under: its play type. */
	public static int getPlayId(Context context, TVK_PlayerVideoInfo videoInfo, String definition) {
		// videoInfo must not be null; context and definition play no part.
		return videoInfo.getPlayType();
	}
}
