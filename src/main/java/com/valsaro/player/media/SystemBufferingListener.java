/*
 * Receives MediaPlayer buffering percentages and only logs them. The wrapper's bufferingListener
 * is fed by InfoListener, not by this class.
 */
package com.valsaro.player.media;

import android.media.MediaPlayer;

import com.valsaro.player.tools.Logger;

class SystemBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

	final SystemPlayer player;
	
	SystemBufferingListener(SystemPlayer player) {
		this.player = player;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Logger.debug("SystemPlayer", "onBufferingUpdate, percent:" + percent);
		
	}

}
