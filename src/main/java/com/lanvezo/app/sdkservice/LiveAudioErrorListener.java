/*
 * Forwards a MediaPlayer error code to the service's client callback, printing any
 * RemoteException.
 */
package com.lanvezo.app.sdkservice;

import android.media.MediaPlayer;
import android.os.RemoteException;

class LiveAudioErrorListener implements MediaPlayer.OnErrorListener {

	final LiveAudioPlayTask task;

	LiveAudioErrorListener(LiveAudioPlayTask task) {
		this.task = task;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		try {
			// Only what is forwarded; extra is dropped.
			task.binder.service.callback.onError(what);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Returning false makes MediaPlayer also call its completion listener.
		return false;
	}
}
