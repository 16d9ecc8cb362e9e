/*
 * A Handler on the given looper that resets an ad play state for every message it receives,
 * whatever its contents, and then tells that state's listener.
 */
package com.valsaro.player.advert;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResetHandler extends Handler {
    final AdPlayer.AdPlayState state;
    final AdPlayer adPlayer;

    ResetHandler(AdPlayer.AdPlayState state, Looper looper, AdPlayer adPlayer) {
        super(looper);
        this.state = state;
        this.adPlayer = adPlayer;
    }

    @Override
    public void handleMessage(Message msg) {
        state.playTime = 0l;
        state.lastPosition = -1l;
        // state.listener must be non-null; it is called on the looper's thread after both fields
        // are cleared.
        state.listener.onReset();
    }
}
