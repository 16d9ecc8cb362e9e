/*
 * Handles the result of opening the sohu pause-ad popup for an AdPlayer. On success it removes the
 * pause ad again if playback is already running, reports true to the caller and logs a statistic
 * with the video id and play order. Otherwise it reports false.
 */
package com.valsaro.player.advert;

import com.sohu.common.ads.sdk.iterface.PopWindowCallback;
import com.valsaro.player.manager.NetworkManager;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.tools.Logger;

/**
 * 拉取广告板回调处理
 * 
 * 
 */
class PadAdvertCallback implements PopWindowCallback {

	final AdPlayer adPlayer;
	final AdPlayer.AdPlayCallback callback;

	PadAdvertCallback(AdPlayer adPlayer, AdPlayer.AdPlayCallback callback) {
		this.adPlayer = adPlayer;
		this.callback = callback;
	}

	@Override
	public void onOpenResult(boolean result) {
		Logger.d("SohuAdPlayer", "showPadAdvert :: onOpenResult : result : " + result);
		// A null NetworkManager is treated like a failed open and reports false.
		if (result && NetworkManager.getInstance() != null) {
			Logger.d("SohuAdPlayer", "showPadAdvert :: onOpenResult : true; " + "mPlayerManager != null");
			// 播放器处于播放状态时移除暂停广告
			if (NetworkManager.getInstance().getState() == NetworkManager.STATE_PLAYING) {
				Logger.d("SohuAdPlayer", "mPlayerManager.getState() == PlayEvent.PE_STATE_PLAYING");
				if (adPlayer.adsLoader != null) {
					adPlayer.adsLoader.removePauseAd();
				}
			}
			// Success is reported even when the ad was just removed because playback had resumed.
			callback.onResult(true);

			// Without play info, both the video id and the play order are logged as 0.
			long vid = adPlayer.playInfo != null ? adPlayer.playInfo.getVid() : 0l;
			int playOrder = adPlayer.playInfo != null ? adPlayer.playInfo.getPlayOrder() : 0;
			StatisticHelper.logAction(35018, vid + "", playOrder + "", "");
		} else {
			callback.onResult(false);
		}
	}
}
