/*
 * Worker-thread job that sends one statistic item through LogService.sendWithRetry and logs
 * whether delivery succeeded.
 */
package com.valsaro.player.statistic;

import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.util.AdConfig;
import com.valsaro.player.statisticitem.AbsStatisticItem;
import com.valsaro.player.tools.Logger;

class LogSendTask implements Runnable {

	final LogService service;
	final AbsStatisticItem item;

	LogSendTask(LogService service, AbsStatisticItem item) {
		this.service = service;
		this.item = item;
	}

	@Override
	public void run() {
		boolean result = service.sendWithRetry(item);
		Logger.debug("LogService", "send real time log " + (result ? "success" : "fail"));
		// Only a delivered type 0 item stamps the last network log time that NetworkLogTask
		// compares against its interval.
		if (result && item.getType() == 0) {
			PreferencesUtil.getInstance().setLastNetworkLogTime(AdConfig.getCurrentTime());
		}
	}

}
