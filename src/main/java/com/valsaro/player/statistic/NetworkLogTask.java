/*
 * Background job started by StatisticHelper.startNetworkLogs that logs a type 0 item when enough
 * time has passed since the last one, then always logs action 19020 or 19021 depending on
 * AppStatus.isAvailable().
 */
package com.valsaro.player.statistic;

import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.util.AdConfig;
import com.valsaro.player.statisticitem.SbdStatisticItem;
import com.valsaro.player.sohuvideoapp.AppStatus;
import com.valsaro.player.tools.Logger;

final class NetworkLogTask implements Runnable {

	private void sendNetworkLog() {
		long preTime = PreferencesUtil.getInstance().getLastNetworkLogTime();
		long curTime = System.currentTimeMillis();
		// The stored time is updated only after a successful type 0 send, so a failed send lets
		// the next run try again.
		if (curTime - preTime >= AdConfig.NETWORK_LOG_INTERVAL) {
			Logger.debug("AppLog", "sendNetworkLog start");
			StatisticHelper.log(new SbdStatisticItem());
		}
		
		boolean available = AppStatus.isAvailable();
		if (available) {
			StatisticHelper.logAction(19020,"","","");
		} else {
			StatisticHelper.logAction(19021,"","","");
		}
	}

	@Override
	public void run() {
		sendNetworkLog();
	}

}
