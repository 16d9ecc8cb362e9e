/*
 * Retry task for starting the push stream. Unless the fragment is paused, each run counts one more
 * attempt and calls startLive again for the first two. From the third run on, it gives up and
 * finishes the activity if the loading view is still showing.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.pushstream.manager.LiveManager;
import com.ixdeto.sdk.core.util.DebugLog;

class StartLiveFragment$5 implements Runnable {
    final StartLiveFragment fragment;

    StartLiveFragment$5(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (!this.fragment.hasPaused) {
            StartLiveFragment startLiveFragment = this.fragment;
            startLiveFragment.connectTime = startLiveFragment.connectTime + 1;
            // connectTime is incremented before the test, so starting from 0 the runs restart the
            // stream at counts 1 and 2 and give up at 3. A planProgramId of 0 or -1 skips
            // setPlanProgramId.
            if (this.fragment.connectTime < 3) {
                if (this.fragment.planProgramId == 0 || this.fragment.planProgramId == -1) {
                    this.fragment.recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
                } else {
                    this.fragment.recorderController.setPlanProgramId(String.valueOf(this.fragment.planProgramId));
                    this.fragment.recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
                }
                return;
            }
            DebugLog.log("LePushStream", "2:connectTime=" + this.fragment.connectTime);
            try {
                // Visibility 0 is View.VISIBLE. closeActivity "98" and an empty thumbnailFileName
                // are set before the close hook runs, and any exception from this block is
                // swallowed.
                if (this.fragment.live_loading.getVisibility() == 0) {
                    this.fragment.closeActivity = "98";
                    this.fragment.thumbnailFileName = "";
                    DebugLog.log("DoubleLive", "activity finish 6");
                    if (this.fragment.onCloseLiveListener != null) {
                        this.fragment.onCloseLiveListener.doBeforeCloseLive();
                    }
                    this.fragment.getActivity().finish();
                }
            } catch (Exception e) {
            }
        }
    }
}
