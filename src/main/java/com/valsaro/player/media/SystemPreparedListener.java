/*
 * Decides what happens once MediaPlayer is prepared, based on the wrapper's autoPlay flag and any
 * pending start position.
 */
package com.valsaro.player.media;

import android.media.MediaPlayer;

import com.valsaro.player.tools.Logger;

class SystemPreparedListener implements MediaPlayer.OnPreparedListener {

	final SystemPlayer player;
	
	SystemPreparedListener(SystemPlayer player) {
		this.player = player;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.debug("SystemPlayer", "onPrepared, autoPlay:" + player.autoPlay);
		if (player.autoPlay) {
			// With a saved start position, this path only seeks and clears the position, so a
			// later prepare does not seek again. It calls neither start nor preparedListener.
			if (player.currentStartPos > 0) {
				player.seeking = true;
				player.seekTo(player.currentStartPos);
				player.currentStartPos = 0;
			} else {
				player.seeking = false;
				if (player.bufferingListener != null) {
					player.bufferingListener.onBufferingUpdate(player, 100);
				}
				player.updateState(2);
				if (player.preparedListener != null) {
					player.preparedListener.onPrepared(player);
				}
				// preparedListener runs before start, so it observes the state set just above it.
				player.start();
			}
		} else {
			if (player.bufferingListener != null) {
				player.bufferingListener.onBufferingUpdate(player, 100);
			}
			// Without autoPlay, buffering is reported as complete and the state is updated.
			// preparedListener is not called and playback is not started.
			player.updateState(3);
		}
	}

}
