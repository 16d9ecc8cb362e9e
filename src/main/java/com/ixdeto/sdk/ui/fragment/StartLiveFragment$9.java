/*
 * Counted retry for starting the live session, inert while the fragment is paused. Each run
 * increments connectTime and, while the count is below 3, restarts the live session, adding
 * planProgramId unless it is 0 or -1. Once the count reaches 3 with the loading view visible, it
 * sets closeActivity, runs the optional close listener, finishes the activity, clears
 * thumbnailFileName and logs the close.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.pushstream.manager.LiveManager;
import com.ixdeto.sdk.core.util.DebugLog;

class StartLiveFragment$9 implements Runnable {
    final StartLiveFragment fragment;

    StartLiveFragment$9(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.hasPaused) {
            fragment.connectTime = fragment.connectTime + 1;
            // Starting from 0, runs one and two restart with counts 1 and 2, and the third run
            // takes the close path.
            if (fragment.connectTime < 3) {
                if ((fragment.planProgramId == 0) || (fragment.planProgramId == -1))
                    fragment.recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
                else {
                    fragment.recorderController.setPlanProgramId(String.valueOf(fragment.planProgramId));
                    fragment.recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
                }
            }
            else
                // Too many attempts: close the live page if it is still loading
                try {
                    // Visibility 0 is View.VISIBLE. Any exception raised while closing is caught
                    // and ignored, so the task ends without rethrowing.
                    if (fragment.live_loading.getVisibility() == 0) {
                        fragment.closeActivity = "98";
                        if (fragment.onCloseLiveListener != null) {
                            fragment.onCloseLiveListener.doBeforeCloseLive();
                        }
                        fragment.getActivity().finish();
                        fragment.thumbnailFileName = "";
                        DebugLog.log("DoubleLive", "activity finish 3");
                        fragment.getActivity().finish();
                    }
                }
                catch (Exception exception)
                {
                }
        }
    }
}
