package com.valsaro.player.media;

import android.media.MediaPlayer;

import com.valsaro.player.tools.Logger;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final SystemPlayer player;

	PlaybackCompletionListener(SystemPlayer player) {
		this.player = player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.debug("SystemPlayer", "onCompletion");
		player.updateState(5);
		if (player.completionListener != null) {
			player.completionListener.onCompletion(player);
		}
	}

}
