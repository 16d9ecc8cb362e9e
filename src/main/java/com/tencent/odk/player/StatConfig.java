/*
 * Holds process-wide reporting settings in static fields: three collector URLs, batch, storage and
 * retry limits, debug and session values, and the event length cap. Setters that range-check their
 * input log through PlayerLog and keep the old value when the input is out of range. App key,
 * install channel, custom user id and report strategy are not kept here but passed straight to
 * AppInfo or ReportSettings. None of the fields is volatile or synchronized, so a value set on one
 * thread is not guaranteed to be seen by another.
 */
package com.tencent.odk.player;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.odk.player.client.repository.AppInfo;
import com.tencent.odk.player.client.repository.ReportSettings;
import com.tencent.odk.player.client.repository.vo.ReportStrategy;
import com.tencent.odk.player.client.util.PlayerLog;

import java.net.URI;

public class StatConfig {

	/**
	 * The default endpoints address the loopback interface, so reports stay on the device until
	 * setStatReportUrl or setSideReportUrls replaces them.
	 */
	private static String statReportUrl = "http://127.0.0.1/mkvcollect";
	// where the count of cached events and the SDK's own errors are sent
	private static String countReportUrl = "http://127.0.0.1/kvcollect";
	private static String errorReportUrl = "http://127.0.0.1/errcollect";
	private static int maxBatchReportCount = 30;
	// 日志级别
	private static boolean debugEnable = false;
	// 时间戳，会话 超时。
	private static int sessionTimeoutMillis = 30000;

	// 自动异常捕获
	private static boolean autoExceptionCaught = true;

	// 最大消息在存储中存在数量
	private static int maxStoreEventCount = 100000;

	// 最大实效性上传上限
	private static int maxSendRetryCount = 10;


	// 上报event最大长度
	private static int maxReportEventLength = 4 * 1024;

	public static String getStatReportUrl() {
		return statReportUrl;
	}

	public static String getCountReportUrl() {
		return countReportUrl;
	}

	public static String getErrorReportUrl() {
		return errorReportUrl;
	}

	/* Set the urls where cached-event counts and SDK errors go. */
	public static void setSideReportUrls(String countUrl, String errorUrl) {
		// Unlike setStatReportUrl, neither value is checked, so null or empty strings are stored
		// as given.
		countReportUrl = countUrl;
		errorReportUrl = errorUrl;
	}

	/* Set the url of the stats report server. */
	public static void setStatReportUrl(String url) {
		// A null or empty url is logged and ignored, and the current url is kept.
		if (null == url || url.length() == 0) {
			PlayerLog.error("statReportUrl cannot be null or empty.");
		} else {
			statReportUrl = url;
			String domain = "";
			try {
				// The host is parsed only for the debug line. A url that URI rejects is still
				// stored, and domain then stays "".
				domain = new URI(statReportUrl).getHost();
			} catch (Exception e) {
				PlayerLog.error(e.getMessage(), e);
			}
			PlayerLog.debug("url:" + statReportUrl + ", domain:" + domain);
		}
	}


	/* set the app key for stats. */
	public static void setAppKey(String appkey) {
		// Null or empty keys are ignored without a log entry. The 256 limit is checked with
		// String.length(), which counts UTF-16 chars.
		if (!TextUtils.isEmpty(appkey)) {
			if (appkey.length() > 256) {
				PlayerLog.error("appkey in StatConfig.setAppKey() is exceed 256 bytes");
				return;
			}
			AppInfo.setAppKey(appkey);
		}
	}

	public static String getAppKey(Context context) {
		return AppInfo.getAppKey(context);
	}


	public static boolean isDebugEnable() {
		return debugEnable;
	}

	/* set internal stats logging level. */
	public static void setDebugEnable(boolean debugEnable) {
		StatConfig.debugEnable = debugEnable;
	}

	public static int getSessionTimoutMillis() {
		return sessionTimeoutMillis;
	}

	public static void setSessionTimoutMillis(int sessionTimoutMillis) {
		// The accepted range is 1000 to 86,400,000 ms, one day, inclusive. For example, 500 is
		// logged and ignored, leaving the default 30000.
		if (sessionTimoutMillis < 1000 || sessionTimoutMillis > 24 * 60 * 60 * 1000) {
			PlayerLog.error("setSessionTimoutMillis can not exceed the range of [1000, 24 * 60 * 60 * 1000].");
			return;
		}
		sessionTimeoutMillis = sessionTimoutMillis;
	}

	
	public static boolean isAutoExceptionCaught() {
		return autoExceptionCaught;
	}

	public static void setAutoExceptionCaught(boolean autoExceptionCaught) {
		StatConfig.autoExceptionCaught = autoExceptionCaught;
	}

	/* the max number of event stored in database. */
	public static int getMaxStoreEventCount() {
		return maxStoreEventCount;
	}

	public static void setMaxStoreEventCount(int maxStoreEventCount) {
		// Zero is accepted. SqlDataStore.clearEvents then treats every stored event as overflow
		// and deletes all of them.
		if (0 <= maxStoreEventCount && maxStoreEventCount <= 100000) {
			StatConfig.maxStoreEventCount = maxStoreEventCount;
		} else {
			PlayerLog.error("setMaxStoreEventCount can not exceed the range of [0, 100000].");
		}
	}


	/* the max size of a batch in a single http request. */
	public static int getMaxBatchReportCount() {
		return maxBatchReportCount;
	}

	public static void setMaxBatchReportCount(int maxBatchReportCount) {
		// A value outside [2, 1000], such as 1, is logged and the old value is kept.
		if (2 <= maxBatchReportCount && maxBatchReportCount <= 1000) {
			StatConfig.maxBatchReportCount = maxBatchReportCount;
		} else {
			PlayerLog.error("setMaxBatchReportCount can not exceed the range of [2,1000].");
		}
	}


	/*  the max number of real time sending retry if failed at the very beginning. */
	public static void setMaxSendRetryCount(int maxSendRetryCount) {
		if (1 <= maxSendRetryCount && maxSendRetryCount <= 1000) {
			StatConfig.maxSendRetryCount = maxSendRetryCount;
		} else {
			PlayerLog.error("setMaxSendRetryCount can not exceed the range of [1,1000].");
		}
	}

	public static int getMaxSendRetryCount() {
		return maxSendRetryCount;
	}

	public static void setInstallChannel(String channel) {
		// channel must be non-null because length() is called on it first. A channel longer than
		// 128 chars is logged and dropped.
		if (channel.length() > 128) {
			PlayerLog.error("the length of installChannel can not exceed the range of 128 bytes.");
		} else {
			AppInfo.setInstallChannel(channel);
		}
	}
	
	/**
	 * 上报event在本地存储中的最大长度
	 */
	public static int getMaxReportEventLength() {
		return maxReportEventLength;
	}

	public static void setMaxReportEventLength(int max) {
		// Only zero and negative values are rejected; there is no upper bound.
		if (max <= 0) {
			PlayerLog.error("maxReportEventLength on setMaxReportEventLength() must greater than 0.");
			return;
		}
		maxReportEventLength = max;
	}

	public static String getCustomUserId(Context context) {
		return AppInfo.getCustomUserId(context);
	}

	public static void setCustomUserId(Context context, String id) {
		AppInfo.setCustomUserId(id);
	}

	/**
	 * get the report strategy
	 * @param context
	 * @return
	 */
	public static ReportStrategy getReportStrategy(Context context) {
		return ReportSettings.getReportStrategy(context);
	}

	/**
	 * set the  report strategy
	 * @param context
	 * @param strategy
	 */
	public static void setReportStrategy(Context context, int strategy) {
		// The raw int becomes a ReportStrategy through ReportStrategy.fromValue before
		// ReportSettings stores it.
		ReportSettings.setReportStrategy(context, ReportStrategy.fromValue(strategy));
	}

}
