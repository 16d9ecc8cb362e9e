/*
 * Decides what the player's end means. While a pre-roll shows, it ends the ad and posts step 6 to
 * load the main content. Otherwise it marks the shell complete, stops the progress checks and
 * tells the listener.
 */
package com.lanvezo.app.view;

import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

/**
 * The end of an MP4 pre-roll moves on to the main content; the end of the main content is told to
 * the listener.
 */
class CompletionListenerImpl implements XBFXAndroidMediaPlayer.OnCompletionListener {

    private final VideoViewShell shell;

    CompletionListenerImpl(VideoViewShell shell) {
        this.shell = shell;
    }

    @Override
    public void onCompletion(XBFXAndroidMediaPlayer mp) {
        // This check comes first so that the end of an ad is never reported to the listener as the
        // end of the video.
        if (shell.showingAd) {
            shell.endAd(Boolean.FALSE);
            shell.handler.sendEmptyMessage(6);
            return;
        }
        shell.complete = true;
        // Stops the repeating step 9 progress check, which would otherwise keep re-posting itself
        // every second after the end.
        shell.handler.removeMessages(9);
        if (shell.listener != null) {
            shell.listener.onCompletion();
        }
    }
}
