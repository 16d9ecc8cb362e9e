/*
 * LetvVideoPlayer's monitor calls onAdLoading, onAdStarted and onAdFinished; the size and error
 * callbacks carry integers.
 */
package com.player.media.core.ad;

/**
 * Told by a player when its pre-roll ad loads, starts, fails or finishes.
 */
public interface AdStateListener {

    void onAdLoading();

    void onAdStarted();

    void onAdFinished();

    void onAdSizeChanged(int adWidth, int adHeight);

    void onAdError(int error, int errorType);
}
