/*
 * Retry task for starting the live push. While the fragment is not paused, it counts attempts in
 * connectTime and restarts the stream. From the third attempt on it stops retrying. If the loading
 * view is still showing at that point, it sets closeActivity, notifies the close listener and
 * finishes the activity.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

import com.ixdeto.sdk.pushstream.manager.LiveManager;
import com.ixdeto.sdk.core.util.DebugLog;

    class StartLiveFragment$10 implements Runnable {
    final StartLiveFragment fragment;

    StartLiveFragment$10(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if(!fragment.hasPaused){
            fragment.connectTime ++;
            // connectTime is incremented before this test, so the first two runs retry and the
            // third closes. Example: connectTime 0 becomes 1 and retries, 2 retries, and 3 takes
            // the close path.
            if(fragment.connectTime < 3){
                // Both 0 and -1 mean there is no plan program id. Otherwise the id is passed to
                // the recorder as a string before startLive.
                if(fragment.planProgramId != 0 && fragment.planProgramId != -1){
                    fragment.recorderController.setPlanProgramId(String.valueOf(fragment.planProgramId));
                    fragment.recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
                }else{
                    fragment.recorderController.startLive(LiveManager.LivePattern.LIVE_START, false);
                }
            }else{
                try{
                    if(fragment.live_loading.getVisibility() == View.VISIBLE){
                        fragment.closeActivity = "98";
                        if(fragment.onCloseLiveListener != null){
                            fragment.onCloseLiveListener.doBeforeCloseLive();
                        }
                        fragment.getActivity().finish();
                        fragment.thumbnailFileName = "";
                        DebugLog.log("DoubleLive", "activity finish 5");
                        fragment.getActivity().finish();
                    }
                }catch(Exception e){
                }
            }
        }
    }
}
