/*
 * Retry task for starting the live session that does nothing while the fragment is paused. Each
 * run increments the shared connectTime counter and, below 3, asks recorderController to start
 * live. From 3 on it stops retrying; if the loading view is still shown, it sets the close
 * markers, notifies the optional close listener and finishes the hosting activity.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.pushstream.manager.LiveManager;
import com.ixdeto.sdk.core.util.DebugLog;

class StartLiveFragment$6 implements Runnable {
    final StartLiveFragment fragment;

    StartLiveFragment$6(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.hasPaused) {
            fragment.connectTime = fragment.connectTime + 1;
            // Example: with connectTime at 0, the first run makes it 1 and the second makes it 2,
            // and both restart. The third makes it 3 and takes the close path.
            if (fragment.connectTime < 3) {
                DebugLog.log("LePushStream", "3:connectTime=" + fragment.connectTime);
                // planProgramId values 0 and -1 skip setPlanProgramId, so startLive runs without a
                // plan program id.
                if ((fragment.planProgramId == 0) || (fragment.planProgramId == -1))
                    fragment.recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
                else {
                    fragment.recorderController.setPlanProgramId(String.valueOf(fragment.planProgramId));
                    fragment.recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
                }
            }
            else {
                // Too many attempts: close the live page if it is still loading
                try {
                    DebugLog.log("LePushStream", "4:connectTime=" + fragment.connectTime);
                    // getVisibility() == 0 is View.VISIBLE. Any exception thrown while closing is
                    // caught and dropped, so the task simply ends.
                    if (fragment.live_loading.getVisibility() == 0) {
                        fragment.closeActivity = "98";
                        fragment.thumbnailFileName = "";
                        DebugLog.log("DoubleLive", "activity finish 8");
                        if (fragment.onCloseLiveListener != null) {
                            fragment.onCloseLiveListener.doBeforeCloseLive();
                        }
                        fragment.getActivity().finish();
                    }
                }
                catch (Exception exception)
                {
                }
            }
        }
    }
}
