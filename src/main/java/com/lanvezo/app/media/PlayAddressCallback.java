/*
 * Stores the address in the owner's url field before handing it to the owner's player, so both see
 * the same value; nothing checks it for null.
 */
package com.lanvezo.app.media;

import com.lanvezo.app.login.PlayAuthManager;

/**
 * Starts the stream once its address is known, and keeps the address for play() after stop().
 */
class PlayAddressCallback implements PlayAuthManager.Callback {

    private final BestvLiveAudioPlayer owner;

    PlayAddressCallback(BestvLiveAudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onPlayAddress(String address) {
        owner.url = address;
        owner.player.play(address);
    }
}
