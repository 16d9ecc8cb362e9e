/*
 * Passes the server player's pause-ad show result straight to the caller's AdResultCallback.
 */
package com.valsaro.player.advert;

import com.valsaro.player.tools.Logger;

/**
 * server暂停广告回调
 * 
 */
class ServerAdPauseCallback implements ServerAdPlayer.ShowResultCallback {
	final AdPlayerFactory factory;
	final AdPlayerFactory.AdResultCallback callback;

	ServerAdPauseCallback(AdPlayerFactory factory,
			AdPlayerFactory.AdResultCallback callback) {
		this.factory = factory;
		this.callback = callback;
	}

	@Override
	public void onShowResult(boolean result) {
		Logger.d("AdPlayerFactory", "erverAdPlayer 去请求暂停广告 result = " + result);
		// The callback must be non-null; true or false is passed on unchanged.
		this.callback.onResult(result);
	}
}
