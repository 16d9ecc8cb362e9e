/*
 * Handles player errors. While a pre-roll is preparing or showing, it ends the ad and posts step 6
 * so the main content loads. Otherwise it counts the error and reports it through the shell.
 */
package com.lanvezo.app.view;

import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

/**
 * A failing pre-roll is dropped and the main content follows; a failing main stream is reported.
 */
class PlayerErrorListenerImpl implements XBFXAndroidMediaPlayer.OnErrorListener {

    private final VideoViewShell shell;

    PlayerErrorListenerImpl(VideoViewShell shell) {
        this.shell = shell;
    }

    @Override
    public boolean onError(XBFXAndroidMediaPlayer mp, int what, int extra) {
        // Ad errors are not counted in errorCount and are not reported. Only the main stream is.
        if (shell.adState == VideoViewShell.AD_PreState_Preparing || shell.adState == VideoViewShell.AD_PreState_Showing) {
            shell.endAd(Boolean.FALSE);
            shell.handler.sendEmptyMessage(6);
            return true;
        }
        shell.errorCount++;
        shell.reportPlayError(what, extra);
        // true in both branches tells the player the error was handled.
        return true;
    }
}
