/*
 * Hides the pause ad when the finger lifts on the close button, then tells the listener, if there
 * is one, that the close button was used.
 */
package com.lanvezo.app.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lifting the finger on the close button hides the pause ad.
 */
class CloseTouchListener implements View.OnTouchListener {

    private final VideoViewShell shell;

    CloseTouchListener(VideoViewShell shell) {
        this.shell = shell;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the lift acts, so a touch that starts on the button does nothing until it ends.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            shell.hidePauseAd();
            if (shell.listener != null) {
                shell.listener.onPausingAdCloseButtonClick();
            }
        }
        // Every event is consumed, so the down and move events of this touch never reach other
        // handlers.
        return true;
    }
}
