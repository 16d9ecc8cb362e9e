/*
 * Passes MediaPlayer video size changes first to the wrapper's surfaceView and then to its
 * external videoSizeListener. Either of them may be null, and both receive the wrapper rather than
 * the raw MediaPlayer.
 */
package com.valsaro.player.media;

import android.media.MediaPlayer;

import com.valsaro.player.tools.Logger;

class SystemVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

	final SystemPlayer player;
	
	SystemVideoSizeListener(SystemPlayer player) {
		this.player = player;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Logger.debug("SystemPlayer", "onVideoSizeChanged, width:" + width
				+ ", height:" + height);
		if (player.surfaceView != null) {
			player.surfaceView.onVideoSizeChanged(player, width, height);
		}
		if (player.videoSizeListener != null) {
			player.videoSizeListener.onVideoSizeChanged(player, width, height);
		}
	}

	
}
