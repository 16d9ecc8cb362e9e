/*
 * Adds nothing to LiveUrlCallback. A non-zero code or a null address is reported as a load
 * failure, and anything else is played.
 */
package com.lanvezo.app.view;

/**
 * Plays the live playback address the SDK found, or reports why there is none, as LiveUrlCallback.
 */
class LivePlaybackUrlCallback extends LiveUrlCallback {

    LivePlaybackUrlCallback(VideoViewShell shell) {
        super(shell);
    }
}
