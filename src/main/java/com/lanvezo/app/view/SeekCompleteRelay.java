/*
 * Seek relay for LocalVideoView. It stores the position the player reached and then calls the
 * view's seek listener, if one is set.
 */
package com.lanvezo.app.view;

import android.media.MediaPlayer;

/**
 * Keeps the position reached by a seek and tells the listener.
 */
class SeekCompleteRelay implements MediaPlayer.OnSeekCompleteListener {

    private final LocalVideoView view;

    SeekCompleteRelay(LocalVideoView view) {
        this.view = view;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Taken from the player, not from the requested position, because the two can differ.
        view.position = mp.getCurrentPosition();
        if (view.seekCompleteListener != null) {
            view.seekCompleteListener.onSeekComplete(mp);
        }
    }
}
