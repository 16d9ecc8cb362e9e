/*
 * Sends a click on the pause ad view to the shell's handlePauseAdClick, which holds all the logic.
 */
package com.lanvezo.app.view;

import android.view.View;

/**
 * A click on the pause ad opens its link.
 */
class AdClickListener implements View.OnClickListener {

    private final VideoViewShell shell;

    AdClickListener(VideoViewShell shell) {
        this.shell = shell;
    }

    @Override
    public void onClick(View v) {
        shell.handlePauseAdClick();
    }
}
