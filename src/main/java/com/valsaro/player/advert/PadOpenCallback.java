/*
 * Turns PadLoadTask's open result into a show result for the caller of ServerAdPlayer.showPad. A
 * failed open, or a missing NetworkManager instance, reports false. Otherwise the PAD is removed
 * at once if the state is STATE_PLAYING, and true is still reported.
 */
package com.valsaro.player.advert;

import com.valsaro.player.manager.NetworkManager;
import com.valsaro.player.tools.Logger;

class PadOpenCallback implements ServerAdPlayer.OpenResultCallback {

	final ServerAdPlayer adPlayer;
	final ServerAdPlayer.ShowResultCallback callback;

	PadOpenCallback(ServerAdPlayer player, ServerAdPlayer.ShowResultCallback cb) {
		adPlayer = player;
		callback = cb;
	}

	@Override
	public void onOpenResult(boolean openSuccess) {
		Logger.debug("ServerAdPlayer",
				"showServerPadAdvert :: onOpenResult : result : " + openSuccess);

		if (!openSuccess || NetworkManager.getInstance() == null) {
			callback.onShowResult(false);
		} else {
			
			
			if(NetworkManager.getInstance().getNetworkState() == NetworkManager.STATE_PLAYING){
				adPlayer.removePad();
			}
			
			
			callback.onShowResult(true);
		}
	}

}
