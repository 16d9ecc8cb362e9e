/*
 * Starts the shared player as soon as preparation finishes and sets LiveAudioService.prepared,
 * then tells the client callback, printing any RemoteException.
 */
package com.lanvezo.app.sdkservice;

import android.media.MediaPlayer;
import android.os.RemoteException;

class LiveAudioPreparedListener implements MediaPlayer.OnPreparedListener {

	final LiveAudioPlayTask task;

	LiveAudioPreparedListener(LiveAudioPlayTask task) {
		this.task = task;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		LiveAudioService.prepared = true;
		try {
			task.binder.service.callback.onPrepared();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}
}
