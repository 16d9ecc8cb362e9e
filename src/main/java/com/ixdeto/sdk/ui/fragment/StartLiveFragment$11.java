/*
 * Deferred start of the live push that does nothing once the fragment has paused. A plan program
 * id other than 0 or -1 is handed to the recorder as a string before startLive is called with
 * LIVE_START and false.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.pushstream.manager.LiveManager;

    class StartLiveFragment$11 implements Runnable {
    final StartLiveFragment fragment;

    StartLiveFragment$11(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if(!fragment.hasPaused){
            if(fragment.planProgramId != 0 && fragment.planProgramId != -1){
                fragment.recorderController.setPlanProgramId(String.valueOf(fragment.planProgramId));
                fragment.recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
            }else{
                fragment.recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
            }
        }
    }
}
