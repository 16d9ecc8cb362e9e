/*
 * Handles the player becoming ready. For an MP4 pre-roll still in its preparing state, it starts
 * playback and shows the ad. For main content, it marks the shell prepared, ends any buffering,
 * starts or holds playback by the paused flag and tells the listener. It then posts the layout
 * step and restarts the one-second progress checks.
 */
package com.lanvezo.app.view;

import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

/**
 * A prepared MP4 pre-roll is shown; prepared main content ends its buffering, is reported to the
 * listener and gets its progress checks.
 */
class PreparedListenerImpl implements XBFXAndroidMediaPlayer.OnPreparedListener {

    private final VideoViewShell shell;

    PreparedListenerImpl(VideoViewShell shell) {
        this.shell = shell;
    }

    @Override
    public void onPrepared(XBFXAndroidMediaPlayer mp) {
        // Prepared events for pre-rolls and for content come through the same player, so the ad
        // state decides which this is.
        if (shell.adState == VideoViewShell.AD_PreState_Preparing && shell.hasPreAdMp4()) {
            shell.videoView.start();
            shell.showPreAd();
            return;
        }
        shell.prepared = true;
        if (shell.buffering) {
            shell.buffering = false;
            if (shell.listener != null) {
                shell.listener.onBufferEnd();
            }
        }
        // A pause made during preparation is kept: the prepared player is held instead of started.
        if (shell.paused) {
            shell.videoView.pause();
        } else {
            shell.videoView.start();
        }
        if (shell.listener != null) {
            shell.listener.onPrepared(mp.getDuration(), mp.getVideoWidth(), mp.getVideoHeight());
        }
        // The stall clock restarts from now, so the time spent preparing is not taken for lack of
        // progress.
        shell.lastProgressTime = System.currentTimeMillis();
        shell.handler.sendEmptyMessage(10);
        // The pending check is removed first, so exactly one step 9 loop runs after each prepare.
        shell.handler.removeMessages(9);
        shell.handler.sendEmptyMessageDelayed(9, 1000L);
    }
}
