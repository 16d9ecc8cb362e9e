/*
 * Callbacks a video view uses to report preparation, buffering, clicks, completion, errors,
 * pausing and ad events to its host. onError and onNetStreamingReport return a boolean, unlike the
 * rest.
 */
package com.lanvezo.app.view;

public interface VideoViewListener {
    void onPrepared(long duration, int videoWidth, int videoHeight);

    void onBufferingUpdate(int percent);

    void onBufferStart();

    void onBufferEnd();

    void onPlayerClick();

    void onAdBegin();

    void onAdEnd();

    void onAdCancel();

    void onCompletion();

    boolean onError(int what, int extra);

    void onPaused();

    void onAdCountDown(int second);

    void onPreAdClick(String url);

    void onPauseAdClick(String url);

    void onPausingAdCloseButtonClick();

    void onPausingAdShow(boolean isVisible);

    boolean onNetStreamingReport(final int info);
}
