/*
 * Translates MediaPlayer buffering info events for the wrapper's bufferingListener. Buffering
 * start is reported as 0 percent and buffering end as 100.
 */
package com.valsaro.player.media;

import android.media.MediaPlayer;

import com.valsaro.player.tools.Logger;

class InfoListener implements MediaPlayer.OnInfoListener {

	final SystemPlayer player;

	InfoListener(SystemPlayer player) {
		this.player = player;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Logger.debug("SystemPlayer", "onInfo, what:" + what + ", extra:" + extra);
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			if (player.bufferingListener != null) {
				player.bufferingListener.onBufferingUpdate(player, 0);
			}
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			if (player.bufferingListener != null) {
				player.bufferingListener.onBufferingUpdate(player, 100);
			}
		}
		// False tells MediaPlayer the info was not consumed. Every other info code is only logged.
		return false;
	}

}
