/*
 * Deferred start of the live session that does nothing once the fragment has paused. Otherwise it
 * calls recorderController.startLive with LIVE_START, first passing planProgramId as a string when
 * it holds a value other than 0 or -1.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.pushstream.manager.LiveManager;

class StartLiveFragment$7 implements Runnable {
    final StartLiveFragment fragment;

    StartLiveFragment$7(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.hasPaused) {
            if ((fragment.planProgramId == 0) || (fragment.planProgramId == -1))
                fragment.recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
            else {
                fragment.recorderController.setPlanProgramId(String.valueOf(fragment.planProgramId));
                fragment.recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
            }
        }
    }
}
