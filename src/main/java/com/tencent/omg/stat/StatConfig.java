/*
 * Process-wide static settings that StatServiceImpl reads when it builds and sends an event. Most
 * setters check their input and keep the old value when it is out of range, so a bad call raises
 * no error. Nothing is persisted: values return to these defaults each time the process starts.
 */
package com.tencent.omg.stat;

import android.content.Context;

/**
 * Settings of the WDK report path (StatServiceImpl).
 */
public class StatConfig {
	private static String statReportUrl = "http://127.0.0.1/wdkcollect";
	private static String sdkVersion = "";
	private static String appKey = "";
	private static String installChannel = "";
	private static String customUserId = "";
	private static boolean debugEnable = false;
	private static boolean autoExceptionCaught = true;
	private static int maxStoreEventCount = 100000;
	/**
	 * Total send attempts per event, the first one included. E.g. 10 means one send plus up to
	 * nine retries.
	 */
	private static int maxSendRetryCount = 10;
	private static int maxBatchReportCount = 30;

	public static String getStatReportUrl() {
		return statReportUrl;
	}

	public static void setStatReportUrl(String url) {
		// Null or empty keeps the current url, so there is always a non-empty address to post to.
		if (url != null && url.length() > 0) {
			statReportUrl = url;
		}
	}

	public static String getSdkVersion() {
		return sdkVersion;
	}

	public static void setSdkVersion(String version) {
		sdkVersion = version;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void setAppKey(String key) {
		// Null and keys longer than 256 characters are ignored rather than cut.
		if (key != null && key.length() <= 256) {
			appKey = key;
		}
	}

	/**
	 * The context is not used; this only forwards to setAppKey(String).
	 */
	public static void setAppKey(Context context, String key) {
		setAppKey(key);
	}

	public static String getInstallChannel() {
		return installChannel;
	}

	public static void setInstallChannel(String channel) {
		if (channel != null && channel.length() <= 128) {
			installChannel = channel;
		}
	}

	public static String getCustomUserId() {
		return customUserId;
	}

	public static void setCustomUserId(Context context, String id) {
		// Unlike most setters this takes any value with no check, and the value goes into each
		// event's cui field.
		customUserId = id;
	}

	public static boolean isDebugEnable() {
		return debugEnable;
	}

	public static void setDebugEnable(boolean enable) {
		debugEnable = enable;
	}

	public static boolean isAutoExceptionCaught() {
		return autoExceptionCaught;
	}

	public static void setAutoExceptionCaught(boolean caught) {
		autoExceptionCaught = caught;
	}

	public static int getMaxStoreEventCount() {
		return maxStoreEventCount;
	}

	public static void setMaxStoreEventCount(int count) {
		// Accepts 0 through 100000 inclusive; any other value keeps the current limit.
		if (0 <= count && count <= 100000) {
			maxStoreEventCount = count;
		}
	}

	/**
	 * Accepts 2 through 1000; anything else keeps the default of 30 or the last accepted value.
	 */
	public static void setMaxBatchReportCount(int count) {
		if (2 <= count && count <= 1000) {
			maxBatchReportCount = count;
		}
	}

	public static int getMaxSendRetryCount() {
		return maxSendRetryCount;
	}

	public static void setMaxSendRetryCount(int count) {
		// Values below 1 are refused, so every event is sent at least once.
		if (1 <= count && count <= 1000) {
			maxSendRetryCount = count;
		}
	}
}
