/*
 * Receives the init result and enables or disables the activity's three demo buttons to match.
 */
package com.example.bestvplayerdemo;

import com.lanvezo.app.view.InitShellApplicationContextListener;

/**
 * Enables the demo's buttons once the SDK is ready.
 */
class MainInitCallback implements InitShellApplicationContextListener {

    private final MainActivity2 activity;

    MainInitCallback(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onInitComplete(boolean success) {
        // The buttons must already be assigned. A failed init disables them.
        activity.firstButton.setEnabled(success);
        activity.secondButton.setEnabled(success);
        activity.thirdButton.setEnabled(success);
    }
}
