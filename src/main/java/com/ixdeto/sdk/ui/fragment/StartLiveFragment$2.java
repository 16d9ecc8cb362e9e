/*
 * Main-thread handler for double live events. Message 1 requests the double live status, 2 handles
 * the video switch, and 3 closes the screen. Any other message is ignored.
 */
package com.ixdeto.sdk.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.ixdeto.sdk.core.util.DebugLog;

    class StartLiveFragment$2 extends Handler {
    final StartLiveFragment fragment;

    StartLiveFragment$2(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fragment.getDoubleLiveStatusRequest();
                return;
            case 2:
                fragment.handleVieoSwitch();
                return;
            case 3:
                // hasStartViewLiveActivity makes message 3 act only once: a later message finds it
                // set and returns. Nothing happens either once the activity is destroyed.
                if (fragment.getActivity().isDestroyed() || fragment.hasStartViewLiveActivity) {
                    return;
                } else {
                    fragment.hasStartViewLiveActivity = true;
                    fragment.immediateFinish = true;
                    // Both flags are set before the close listener runs and before the activity is
                    // finished.
                    DebugLog.log("DoubleLive", "activity finish 20");
                    if(fragment.onCloseLiveListener != null){
                        fragment.onCloseLiveListener.doBeforeCloseLive();
                    }
                    fragment.getActivity().finish();

                    return;
                }
            default:
                return;
        }
    }
}
