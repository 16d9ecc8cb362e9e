/*
 * Shows the camera record layout and flash button, then starts streaming according to role. A
 * non-master user goes through startPushStream. The master asks recorderController to start live,
 * passing planProgramId unless it is 0 or -1. Both branches take the flash visibility from
 * isShowSwitchFlashImg and use the same drawable; the master sets them after starting.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.pushstream.manager.LiveManager;
import com.ixdeto.sdk.ui.R;

class StartLiveFragment$64 implements Runnable {
    final StartLiveFragment fragment;

    StartLiveFragment$64(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isMaster()) {
            fragment.mCameraRecordLayout.setVisibility(0);
            fragment.mFlashIV.setVisibility(fragment.isShowSwitchFlashImg());
            fragment.mFlashIV.setImageResource(R.drawable.lehi_mini_unbolt_background);
            fragment.startPushStream();
        } else {
            fragment.mCameraRecordLayout.setVisibility(0);
            if ((fragment.planProgramId == 0) || (fragment.planProgramId == -1))
                fragment.recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
            else {
                fragment.recorderController.setPlanProgramId(String.valueOf(fragment.planProgramId));
                fragment.recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
            }
            fragment.mFlashIV.setVisibility(fragment.isShowSwitchFlashImg());
            fragment.mFlashIV.setImageResource(R.drawable.lehi_mini_unbolt_background);
        }
    }
}
