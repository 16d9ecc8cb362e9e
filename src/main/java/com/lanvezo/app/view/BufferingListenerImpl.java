/*
 * Passes the player's buffered percentage unchanged to the shell's listener. Updates are dropped
 * while no listener is set.
 */
package com.lanvezo.app.view;

import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

/**
 * Passes the buffered percentage on to the listener.
 */
class BufferingListenerImpl implements XBFXAndroidMediaPlayer.OnBufferingUpdateListener {

    private final VideoViewShell shell;

    BufferingListenerImpl(VideoViewShell shell) {
        this.shell = shell;
    }

    @Override
    public void onBufferingUpdate(XBFXAndroidMediaPlayer mp, int percent) {
        // The listener is read at each update, so one set later starts getting values from then
        // on.
        if (shell.listener != null) {
            shell.listener.onBufferingUpdate(percent);
        }
    }
}
