/*
 * Reads owner.listener at each error instead of keeping a copy, so a listener set or cleared later
 * is honoured; with none set, the error is dropped.
 */
package com.lanvezo.app.media;

import com.lanvezo.app.player.MediaPlayerCore;

/**
 * Passes the core player's errors on to the audio player's listener.
 */
class PlayerEventForwarder implements MediaPlayerCore.Listener {

    private final BestvLiveAudioPlayer owner;

    PlayerEventForwarder(BestvLiveAudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int what) {
        if (owner.listener != null) {
            owner.listener.onError(what);
        }
    }
}
