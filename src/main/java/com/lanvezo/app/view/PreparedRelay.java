/*
 * Prepared relay for LocalVideoView. It stores the size and duration of the video, replays a seek
 * made before the player was ready, starts playback and then calls the view's prepared listener.
 */
package com.lanvezo.app.view;

import android.media.MediaPlayer;

/**
 * Marks the view prepared, replays a seek made before, starts playback and tells the listener.
 */
class PreparedRelay implements MediaPlayer.OnPreparedListener {

    private final LocalVideoView view;

    PreparedRelay(LocalVideoView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.state = 2;
        view.videoWidth = mp.getVideoWidth();
        view.videoHeight = mp.getVideoHeight();
        view.duration = mp.getDuration();
        // A pendingSeek of 0 means no replay, which matches the start position anyway.
        if (view.pendingSeek != 0) {
            view.seekTo(view.pendingSeek);
        }
        // Playback starts before the listener is told, so the listener sees a running player.
        view.start();
        if (view.preparedListener != null) {
            view.preparedListener.onPrepared(mp);
        }
    }
}
