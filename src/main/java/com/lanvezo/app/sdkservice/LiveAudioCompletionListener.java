/*
 * Forwards MediaPlayer completion to the client callback reached through task.binder.service. A
 * RemoteException from that call is printed rather than thrown.
 */
package com.lanvezo.app.sdkservice;

import android.media.MediaPlayer;
import android.os.RemoteException;

class LiveAudioCompletionListener implements MediaPlayer.OnCompletionListener {

	final LiveAudioPlayTask task;

	LiveAudioCompletionListener(LiveAudioPlayTask task) {
		this.task = task;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			task.binder.service.callback.onCompletion();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}
}
