/*
 * Adapter with an empty body for every BasePlayerStatusListener method. The class is abstract, so
 * a subclass must be declared, and it overrides only the events it needs. The manager sends
 * onStatus with a status code just before most specific events, such as onPrepared or
 * onCompletion, so a subclass may handle either form.
 */
package com.zalnera.player;

import com.zalnera.videoplayer.BasePlayerStatusListener;

/**
 * A status listener that ignores every event; override the ones of interest.
 */
public abstract class PPTVPlayerStatusListener implements BasePlayerStatusListener {

    @Override
    public void onStatus(int status) {
    }

    /**
     * The manager calls this about once a second while the video plays, with both values in whole
     * seconds.
     */
    @Override
    public void onProgressUpdate(int position, int total) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onStoped() {
    }

    @Override
    public void onLoading(boolean b) {
    }

    @Override
    public void onSizeChanged(int w, int h) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onSeekStartFromUser() {
    }

    @Override
    public void onBufferStart() {
    }

    @Override
    public void onBufferEnd() {
    }

    /**
     * From the manager, sec is the position in seconds and start is always 0.
     */
    @Override
    public void onSeekComplete(int sec, int start) {
    }

    /**
     * playType is the play type value current when the error is reported.
     */
    @Override
    public void onError(int what, int extra, int playType) {
    }

    @Override
    public void onResolutionChanged(int resolution) {
    }

    @Override
    public void onAdSizeChanged(int w, int h) {
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onAdFinished() {
    }

    @Override
    public void onAdWebViewVisibleChanged(int visibility) {
    }

    @Override
    public void onAdLoading() {
    }

    @Override
    public void onAdError(int errorCode, int what) {
    }

    @Override
    public void onAdCountDown(int time) {
    }
}
