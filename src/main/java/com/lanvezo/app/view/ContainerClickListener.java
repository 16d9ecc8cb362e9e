/*
 * Sends a click on the player area to the shell's handlePreAdClick, which chooses between the ad
 * link and the listener.
 */
package com.lanvezo.app.view;

import android.view.View;

/**
 * A click on the player opens the pre-roll's link while it shows, else tells the listener.
 */
class ContainerClickListener implements View.OnClickListener {

    private final VideoViewShell shell;

    ContainerClickListener(VideoViewShell shell) {
        this.shell = shell;
    }

    @Override
    public void onClick(View v) {
        shell.handlePreAdClick();
    }
}
