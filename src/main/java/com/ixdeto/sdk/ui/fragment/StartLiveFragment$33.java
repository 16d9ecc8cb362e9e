/*
 * Touch handler that, on press, turns the flash off and hides the flash icon if the flash is on,
 * then schedules message 4009 on the fragment's handler 500 ms later.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class StartLiveFragment$33 implements View.OnTouchListener {
    final StartLiveFragment fragment;

    StartLiveFragment$33(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                if (this.fragment.mFlashLight) {
                    this.fragment.mFlashIV.setVisibility(8);
                    StartLiveFragment startLiveFragment = this.fragment;
                    startLiveFragment.mFlashLight = !startLiveFragment.mFlashLight;
                    this.fragment.recorderController.setCameraFlashMode(this.fragment.mFlashLight);
                }
                // Dropping any pending 4009 first means rapid taps collapse into a single message,
                // delivered 500 ms after the last press.
                if (this.fragment.handler.hasMessages(4009)) {
                    this.fragment.handler.removeMessages(4009);
                }
                this.fragment.handler.sendEmptyMessageDelayed(4009, 500);
                break;
        }
        return true;
    }
}
