/*
 * Passes each buffering percentage from the player, unchanged, to DACHelper.onProgressChange.
 */
package com.zalnera.videoplayer.statistics;

import com.zalnera.videoplayer.BaseMediaPlayer;

/** Loading progress of the player feeds the download speed of the report. */
final class BufferingListener implements BaseMediaPlayer.OnBufferingUpdateListener {

    private final DACHelper helper;

    BufferingListener(DACHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onBufferingUpdate(BaseMediaPlayer mp, int percent) {
        helper.onProgressChange(percent);
    }
}
