/*
 * Completion relay for LocalVideoView: it moves the view's position to the duration and then calls
 * the view's own completion listener, if one is set.
 */
package com.lanvezo.app.view;

import android.media.MediaPlayer;

/**
 * Tells the listener that the video played to its end.
 */
class CompletionRelay implements MediaPlayer.OnCompletionListener {

    private final LocalVideoView view;

    CompletionRelay(LocalVideoView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Set before the listener runs, so a listener that reads the position sees the end.
        view.position = view.duration;
        if (view.completionListener != null) {
            view.completionListener.onCompletion(mp);
        }
    }
}
