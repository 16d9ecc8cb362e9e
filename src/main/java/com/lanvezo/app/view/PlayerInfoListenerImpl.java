/*
 * Watches the player's buffering info codes. A start counts a stall and notes its time. An end
 * adds the stall's length to stallTimeMs, restarts playback if that was pending and tells the
 * listener. Every code is then offered to the listener's onNetStreamingReport.
 */
package com.lanvezo.app.view;

import android.media.MediaPlayer;

import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

/**
 * Tracks buffering starts and ends (counting stalls) and reports every info code to the listener.
 */
class PlayerInfoListenerImpl implements XBFXAndroidMediaPlayer.OnInfoListener {

    private final VideoViewShell shell;
    /**
     * Time in ms when the current stall began. It is kept per listener instance.
     */
    private long stallStart = 0;

    PlayerInfoListenerImpl(VideoViewShell shell) {
        this.shell = shell;
    }

    @Override
    public boolean onInfo(XBFXAndroidMediaPlayer mp, int what, int extra) {
        // Checking shell.buffering means a repeated start is not counted twice and an end without
        // a start is ignored. Example: start at 1000, end at 1800 adds 800 ms.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && !shell.buffering) {
            shell.buffering = true;
            shell.stallCount++;
            stallStart = System.currentTimeMillis();
            if (shell.listener != null) {
                shell.listener.onBufferStart();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && shell.buffering) {
            shell.buffering = false;
            shell.stallTimeMs += System.currentTimeMillis() - stallStart;
            // Playback that was held for the buffer is restarted only once, because the flag is
            // cleared first.
            if (shell.resumeAfterBuffer) {
                shell.resumeAfterBuffer = false;
                shell.videoView.start();
            }
            if (shell.listener != null) {
                shell.listener.onBufferEnd();
            }
        }
        // Returns false without a listener. Otherwise the listener's answer decides whether the
        // info counts as handled.
        return shell.listener != null && shell.listener.onNetStreamingReport(what);
    }
}
