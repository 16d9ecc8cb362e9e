/*
 * After a seek, sets the shell's last position and the time of last progress to the point reached.
 * The next progress check then measures from there and does not take the jump for a stall.
 */
package com.lanvezo.app.view;

import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

/**
 * A finished seek restarts the stall clock, so the jump is not taken for a stall.
 */
class SeekCompleteListenerImpl implements XBFXAndroidMediaPlayer.OnSeekCompleteListener {

    private final VideoViewShell shell;

    SeekCompleteListenerImpl(VideoViewShell shell) {
        this.shell = shell;
    }

    @Override
    public void onSeekComplete(XBFXAndroidMediaPlayer mp) {
        shell.lastPosition = mp.getCurrentPosition();
        // Without this reset, time spent seeking could look like playback standing still.
        shell.lastProgressTime = System.currentTimeMillis();
    }
}
