/*
 * Player contract; only its buffering callback is declared, which passes the reporting player and
 * a percent.
 */
package com.zalnera.videoplayer;

/**
 * A player of the SDK.
 */
public interface BaseMediaPlayer {

    interface OnBufferingUpdateListener {
        /** percent of the media loaded */
        void onBufferingUpdate(BaseMediaPlayer mp, int percent);
    }
}
