/*
 * Error relay for LocalVideoView: it resets the view's state to 0 and then asks its error listener
 * to handle the error.
 */
package com.lanvezo.app.view;

import android.media.MediaPlayer;

/**
 * Puts the view back to idle and asks the listener whether it handled the error.
 */
class ErrorRelay implements MediaPlayer.OnErrorListener {

    private final LocalVideoView view;

    ErrorRelay(LocalVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        view.state = 0;
        // Returns false when no listener is set or the listener declines. That return tells
        // MediaPlayer the error was not handled.
        return view.errorListener != null && view.errorListener.onError(mp, what, extra);
    }
}
