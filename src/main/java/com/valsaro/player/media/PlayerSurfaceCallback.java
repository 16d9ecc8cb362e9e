/*
 * Ties SystemPlayer playback to the display surface's lifetime: a new surface starts a pending
 * play request, and losing the surface saves the position into currentStartPos, stops the player
 * and clears the request.
 */
package com.valsaro.player.media;

import android.view.SurfaceHolder;

import com.valsaro.player.tools.Logger;

class PlayerSurfaceCallback implements SurfaceHolder.Callback {

	final SystemPlayer player;

	PlayerSurfaceCallback(SystemPlayer player) {
		this.player = player;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Logger.debug("SystemPlayer", "surfaceChanged, width:" + width
				+ ", height:" + height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.debug("SystemPlayer", "surfaceCreated");
		if (player.playRequested) {
			player.startPlay();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.debug("SystemPlayer", "surfaceDestroyed");
		// The position is read before stop() so that currentStartPos holds the point where
		// playback was; clearing playRequested afterwards means a later surfaceCreated does not
		// restart play on its own.
		player.currentStartPos = player.getCurrentPosition();
		player.stop();
		player.playRequested = false;
	}

}
