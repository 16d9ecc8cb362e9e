/*
 * Resolves the given url with UrlResolver on a background thread. Then, on the UI thread, it
 * creates the shared static LiveAudioService.player and points its prepared, completion and error
 * listeners at this task. It starts asynchronous preparation, and the prepared listener later
 * starts playback.
 */
package com.lanvezo.app.sdkservice;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;

import com.lanvezo.app.util.UrlResolver;

class LiveAudioPlayTask extends AsyncTask<Object, Object, String> {

	final LiveAudioService.LiveAudioBinder binder;
	private final String url;

	LiveAudioPlayTask(LiveAudioService.LiveAudioBinder binder, String url2) {
		this.binder = binder;
		this.url = url2;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(Object... params) {

		return UrlResolver.resolve(url);

	}

	@Override
	protected void onPostExecute(String result) {

		// When a shared player already exists, the resolved result is discarded and nothing new
		// starts.
		if (LiveAudioService.player == null) {
			LiveAudioService.player = new MediaPlayer();
			try {
				LiveAudioService.player
						.setOnPreparedListener(new LiveAudioPreparedListener(LiveAudioPlayTask.this));
				LiveAudioService.player
						.setOnCompletionListener(new LiveAudioCompletionListener(LiveAudioPlayTask.this));
				LiveAudioService.player
						.setOnErrorListener(new LiveAudioErrorListener(LiveAudioPlayTask.this));
				// A failure here or in prepareAsync is printed, the player is released and cleared
				// without playing set, and the client's callback hears of it as a player error.
				LiveAudioService.player.setDataSource(binder.service.getApplicationContext(), Uri.parse(result));
				LiveAudioService.player.prepareAsync();
				// playing turns true once preparation is requested, before it finishes; prepared
				// is set later by the prepared listener.
				LiveAudioService.playing = true;
			} catch (Exception e) {
				e.printStackTrace();
				LiveAudioService.player.release();
				LiveAudioService.player = null;
				if (binder.service.callback != null) {
					// Checked for null because the error listener calls through callback; the null
					// MediaPlayer argument is unused there.
					new LiveAudioErrorListener(LiveAudioPlayTask.this).onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
			}
		}

	}

}
