/*
 * Gets the what code MediaPlayerCore reports, passed through PlayerEventForwarder.
 */
package com.lanvezo.app.media;

/**
 * Told when the live audio player fails.
 */
public interface BestvLiveAudioPlayerListener {
    void onError(int what);
}
