// Stand-in for the outside Funshion SDK's ad playback listener.
package com.funshion.player;

public interface AdsPlayListener {
    void onAdsPlayStart();

    void onAdsPlayEnd();

    void onAdsTimeUpdate(int seconds);

    void onAdsDuration(int seconds);
}
