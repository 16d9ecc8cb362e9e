/*
 * Handles a MediaPlayer error by resetting and then stopping the wrapper, after which the
 * wrapper's errorListener decides the return value.
 */
package com.valsaro.player.media;

import android.media.MediaPlayer;

import com.valsaro.player.tools.Logger;

class SystemErrorListener implements MediaPlayer.OnErrorListener {

	final SystemPlayer player;
	
	SystemErrorListener(SystemPlayer player) {
		this.player = player;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.debug("SystemPlayer", "onError, what:" + what + ", extra:"
				+ extra);
		player.reset();
		player.stop();
		if (player.errorListener != null) {
			return player.errorListener.onError(player, what, extra);
		} else {
			// True marks the error as handled, so MediaPlayer does not go on to call its
			// completion listener.
			return true;
		}
	}

}
