/*
 * Keeps the report strategy and the last config checksum in static fields. The strategy is also
 * stored in prefs under "report_strategy", so it survives a restart. saveConfig handles a server
 * answer: it stores the whole response, remembers its md5, records the report time and, when "rs"
 * is present, changes the strategy.
 */
package com.tencent.odk.player.client.repository;

import android.content.Context;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.data.DataStoreManager;
import com.tencent.odk.player.client.repository.vo.ReportStrategy;
import com.tencent.odk.player.client.util.PlayerLog;
import com.tencent.odk.player.client.util.PrefsStore;

import org.json.JSONObject;

/**
 * Report settings: the send strategy and the config the server sends back with a report answer
 * (its "md5" names the config version, "rs" may carry a new strategy).
 */
public class ReportSettings {
	/**
	 * Loaded from prefs on the first read, defaulting to INSTANT; setReportStrategy later updates
	 * both this field and prefs.
	 */
	private static ReportStrategy reportStrategy = null;
	/**
	 * Held only in memory, so getConfig returns "" after a restart until the next saveConfig.
	 */
	private static String configMd5 = null;

	public static ReportStrategy getReportStrategy(Context context) {
		if (reportStrategy == null) {
			reportStrategy = ReportStrategy.fromValue((int) PrefsStore.getLong(context, "report_strategy",
					ReportStrategy.INSTANT.getValue()));
		}
		return reportStrategy;
	}

	public static void setReportStrategy(Context context, ReportStrategy strategy) {
		reportStrategy = strategy;
		PrefsStore.putLong(context, "report_strategy", strategy.getValue());
	}

	public static int getMaxEventSize(Context context) {
		return StatConfig.getMaxReportEventLength();
	}

	/** Keeps the server's config; createTime (seconds) is when the answered report was made. */
	public static void saveConfig(Context context, JSONObject response, long createTime) {
		try {
			String md5 = response.optString("md5");
			DataStoreManager.getInstance(context).saveSystemConfig(context, response.toString(), md5);
			configMd5 = md5;
			PrefsStore.putLong(context, "config_time", createTime);
			if (response.has("rs")) {
				// An rs outside 1 to 3 becomes INSTANT through fromValue. If getInt fails, the
				// catch skips only the strategy change, because the earlier steps have already
				// run.
				setReportStrategy(context, ReportStrategy.fromValue(response.getInt("rs")));
			}
		} catch (Throwable e) {
			PlayerLog.error("saveConfig", e);
		}
	}

	/** The md5 of the last config the server sent, "" before any. */
	public static String getConfig(Context context) {
		return configMd5 == null ? "" : configMd5;
	}
}
