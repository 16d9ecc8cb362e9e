/*
 * Sets a sticky flag when the system closes dialogs because the home key was pressed. The flag
 * stays true until setHomeClicked(false), so callers must reset it after they read it.
 */
package com.letv.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Notes when the user pressed the home key, so the player knows why it went to the background. */
public class HomeKeyEventReceiver extends BroadcastReceiver {
    private boolean homeClicked;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Close events with any other reason leave the flag as it is.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) && "homekey".equals(intent.getStringExtra("reason"))) {
            homeClicked = true;
        }
    }

    public boolean isHomeClicked() {
        return homeClicked;
    }

    public void setHomeClicked(boolean clicked) {
        homeClicked = clicked;
    }
}
