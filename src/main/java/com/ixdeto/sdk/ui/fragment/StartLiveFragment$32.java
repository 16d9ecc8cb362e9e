/*
 * Touch handler for the flashlight toggle. On press it shows the pressed icon for the current
 * state, flips the fragment's mFlashLight flag and pushes the new value to the recorder. On
 * release or cancel it shows the resting icon for the new state.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.ixdeto.sdk.ui.R;

class StartLiveFragment$32 implements View.OnTouchListener {
    final StartLiveFragment fragment;

    StartLiveFragment$32(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN: the pressed icon is picked from the state before the flip, so pressing
            // while the light is on shows the lit pressed icon and then turns the light off.
            case 0:
                if (this.fragment.mFlashLight) {
                    this.fragment.mFlashIV.setImageResource(R.drawable.lehi_mini_icon_flashlight_pre);
                } else {
                    this.fragment.mFlashIV.setImageResource(R.drawable.lehi_mini_icon_noflashlight_pre);
                }
                StartLiveFragment startLiveFragment = this.fragment;
                startLiveFragment.mFlashLight = !startLiveFragment.mFlashLight;
                this.fragment.recorderController.setCameraFlashMode(this.fragment.mFlashLight);
                break;
            // ACTION_UP and ACTION_CANCEL. Returning true below claims the whole gesture, which is
            // why these later events reach this listener.
            case 1:
            case 3:
                if (this.fragment.mFlashLight) {
                    this.fragment.mFlashIV.setImageResource(R.drawable.lehi_mini_bolt_background);
                    break;
                } else {
                    this.fragment.mFlashIV.setImageResource(R.drawable.lehi_mini_unbolt_background);
                    break;
                }
        }
        return true;
    }
}
