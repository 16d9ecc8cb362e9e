/*
 * Main-thread message handler for the fragment's camera screen. Message 200 hides the loading
 * indicator and the close view. Message 4009 switches the camera and refreshes the flash button.
 */
package com.ixdeto.sdk.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

    class StartLiveFragment$1 extends Handler {
    final StartLiveFragment fragment;

    StartLiveFragment$1(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                fragment.live_loading.setVisibility(View.GONE);
                fragment.closeView.setVisibility(View.GONE);
                break;
            case 4009:
                try {
                    if(fragment.recorderController != null) {
                        // The switch happens only when a recorder exists and the fragment reports
                        // switching as supported. The flash icon's visibility is then re-read from
                        // isShowSwitchFlashImg for the new camera.
                        if ((fragment.isSupportSwitchCamera())) {
                            fragment.recorderController.switchCamera();
                            fragment.mFlashIV.setVisibility(fragment.isShowSwitchFlashImg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
