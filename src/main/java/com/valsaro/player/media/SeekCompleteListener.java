/*
 * Handles seek completion for SystemPlayer. Buffering is always reported as 100 percent. For the
 * seek flagged by player.seeking, it then delivers the held-back onPrepared, moves the state to 2
 * and clears the flag. The event is finally passed to startListener.
 */
package com.valsaro.player.media;

import android.media.MediaPlayer;

import com.valsaro.player.tools.Logger;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

	final SystemPlayer player;
	
	SeekCompleteListener(SystemPlayer player) {
		this.player = player;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Logger.debug("SystemPlayer",
				"onSeekComplete isFirstPlayToSeek = " + player.seeking);
		if (player.bufferingListener != null) {
			player.bufferingListener.onBufferingUpdate(player, 100);
		}

		if (player.seeking) {
			if (player.preparedListener != null) {
				player.preparedListener.onPrepared(player);
			}
			player.updateState(2);
			player.seeking = false;
		}

		if (player.startListener != null) {
			player.startListener.onSeekComplete(player);
		}
	}

}
