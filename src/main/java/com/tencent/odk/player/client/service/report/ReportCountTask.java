/*
 * Reports how many events are cached locally by sending a GET to the count URL from StatConfig,
 * carrying the count plus app and device identifiers. It runs through BackgroundTask and sends
 * nothing when there is no network or when DataStoreManager.shouldResend says no. The reply goes
 * to CacheCountCallback.
 */
package com.tencent.odk.player.client.service.report;

import android.content.Context;

import com.tencent.odk.player.StatConfig;

import com.tencent.odk.player.client.repository.AppIdentity;
import com.tencent.odk.player.client.repository.AppInfo;
import com.tencent.odk.player.client.data.DataStoreManager;
import com.tencent.odk.player.client.util.BackgroundTask;
import com.tencent.odk.player.client.util.HttpUtil;
import com.tencent.odk.player.client.util.NetworkUtil;
import com.tencent.odk.player.client.util.PlayerLog;

public class ReportCountTask extends BackgroundTask {
	private Context context;
	private long count = 0;

	public ReportCountTask(Context pContext, long pCount) {
		super();
		context = pContext;
		count = pCount;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Callers must pass a String[] (InitTask passes one empty string), or the cast fails;
		// reportCount never reads the values.
		return reportCount((String[]) params);
	}

	/**
	 * 上报缓存记录数给后台服务器
	 */
	protected String reportCount(String... params) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			return "";
		}
		try {
			if (DataStoreManager.getInstance(context).shouldResend(context)) {
				StringBuilder sb = new StringBuilder();
				// _dc ends the query with a random whole number, so each request URL differs.
				sb.append(StatConfig.getCountReportUrl()).append("?BossId=YOUR_BOSS_ID&Pwd=YOUR_PASSWORD&count=").append(count).append("&appkey=")
						.append(AppInfo.getAppKey(context)).append("&ui=")
						.append(AppInfo.getUi(context)).append("&omgid=")
						.append(OdkManager.getInstance(context).getOmgId()).append("&omgbizid=")
						.append(OdkManager.getInstance(context).getOmgBizId()).append("&ov=")
						.append(AppIdentity.getOsVersion(context)).append("&md=")
						.append(AppIdentity.getModel(context)).append("&appid=")
						.append(AppInfo.getAppId(context)).append("&_dc=")
						.append(Math.round(Math.random() * 9223372036854775807d));
				String data = sb.toString();
				HttpUtil.get(data, true, new CacheCountCallback(context, data));
			}

		} catch (Throwable e) {
			PlayerLog.error(e.getMessage(), e);
		}		
		// SUCCESS is returned whether or not a request was sent; the actual outcome is only
		// visible in the callback.
		return "SUCCESS";
	}
}
