/*
 * Entry point for logging statistics: callers pass an item to log, which wraps it in an intent and
 * starts LogService, while getUrlForType supplies each item type's base URL, choosing test or
 * production URLs by Constants.testMode and letting Constants.statHost replace scheme and host.
 */
package com.valsaro.player.statistic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.statisticitem.AbsStatisticItem;
import com.valsaro.player.statisticitem.ActionStatisticItem;
import com.valsaro.player.tools.Logger;

public class StatisticHelper {
	
	/**
	 * The default URL of the type with its scheme and host replaced by Constants.statHost when that
	 * is set.
	 */
	public static String getUrlForType(int statisticItemType) {
		String url = getDefaultUrlForType(statisticItemType);
		int path = url.indexOf('/', url.indexOf("://") + 3);
		if (!TextUtils.isEmpty(Constants.statHost) && path > 0) {
			url = Constants.statHost + url.substring(path);
		}
		return url;
	}

	// item types: 0 sbd, 1 video view, 2 action, 3 caton
	private static String getDefaultUrlForType(int statisticItemType) {
		if(Constants.testMode){
			switch (statisticItemType) {
			case 0:
				return "http://stats-test.example/mobiledata_test/sbd.gif?";
			case 1:
				return "http://stats-test.example/mobiledata_test/svv/svv.gif?";
			case 2:
				return "http://stats-test.example/mobiledata_test/mcc/mc.gif?";
			case 3:
				return "http://stats-test.example/mobiledata_test/caton/video/?";
			default:
				break;
			}
			
		}else{
			switch (statisticItemType) {
			case 0:
				return "http://mb.example/sbd.gif?";
			case 1:
				return "http://mb.example/svv.gif?";
			case 2:
				return "http://mb.example/mc.gif?";
			case 3:
				return "http://qc.example/caton/video/?";
			default:
				break;
			}
		}
		// Unknown types fall through to an empty base URL.
		return "";
	}
	
	public static void startNetworkLogs(){
		new Thread(new NetworkLogTask()).start();
	}


	public static void logAction(int actionId, String vid, String site,
			String memo) {
		Logger.debug("StatisticHelper","actionId="+actionId);
		log(new ActionStatisticItem(actionId,vid,site,memo));
	}

	public static void log(final AbsStatisticItem item) {
		if (item == null) {
			return;
		}
		startLogService(item);
	}

	/**
	 * Items travel to LogService as a Serializable extra, so every field of an item must be
	 * serializable.
	 */
	private static void startLogService(AbsStatisticItem item) {
		Context context = AppContext.getContext();
		Intent intent = new Intent();
		intent.setClass(context, LogService.class);
		intent.setAction("com.sohu.app.logsystem.cmd.log_received");
		intent.putExtra("com.sohu.app.logsystem.param.log_item", item);
		context.startService(intent);
	}

}
