/*
 * Receives the sohu pause-ad result. A success goes straight to the caller, while a failure asks
 * the server player for a pause ad, whose result reaches the same caller through
 * SohuAdPauseResultForwarder.
 */
package com.valsaro.player.advert;

import com.valsaro.player.tools.Logger;

/**
 * sohu暂停广告回调
 * 
 */
class SohuAdPauseCallback implements AdPlayer.AdPlayCallback {
	final AdPlayerFactory factory;
	final AdPlayerFactory.AdResultCallback callback;

	SohuAdPauseCallback(AdPlayerFactory factory,
			AdPlayerFactory.AdResultCallback callback) {
		this.factory = factory;
		this.callback = callback;
	}

	@Override
	public void onResult(boolean result) {
        if (!result) {
        	Logger.d("AdPlayerFactory","由 sohuAdPlayer 去请求暂停广告, 但是 sohuAdPlayer"
               		 +"没有请求到pad,交由 serverAdPlayer 去请求pad");
            // If release() has nulled the server player, the caller's callback is never called for
            // this failure.
            if (AdPlayerFactory.serverAdPlayer != null) {
                AdPlayerFactory.serverAdPlayer.showPad(
                		new SohuAdPauseResultForwarder(this)
                		);
            }
        } else {
        	Logger.d("AdPlayerFactory","由 sohuAdPlayer 去请求暂停广告, sohuAdPlayer"
              		 +"请求到pad了");
            callback.onResult(result);
        }
	}
}
