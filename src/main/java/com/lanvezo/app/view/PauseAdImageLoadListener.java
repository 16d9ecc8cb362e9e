/*
 * Shows a pause ad picture once it has loaded, but only if playback is still paused and the shell
 * still wants the ad. A picture that fails to load clears the shell's pauseAdShowing flag.
 */
package com.lanvezo.app.view;

import com.lanvezo.app.util.ImageAdLoader;

/**
 * A loaded pause ad is shown if playback is still paused.
 */
class PauseAdImageLoadListener implements ImageAdLoader.OnLoadListener {

    private final VideoViewShell shell;

    PauseAdImageLoadListener(VideoViewShell shell) {
        this.shell = shell;
    }

    @Override
    public void onLoadComplete() {
        // Playback may have resumed while the picture loaded, so both flags are checked again
        // here.
        if (shell.paused && shell.pauseAdShowing) {
            shell.showPauseAd();
        }
    }

    @Override
    public void onLoadFailed() {
        shell.pauseAdShowing = false;
    }
}
