/*
 * Stop-live listener from the end view. It marks the close as immediate, notifies the close
 * listener when one is registered, and finishes the activity.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.view.EndLiveTopView;

    class StartLiveFragment$22 implements EndLiveTopView.OnStopLiveListener {
    final StartLiveFragment fragment;

    StartLiveFragment$22(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void onStopLive() {
        fragment.immediateFinish = true;
        DebugLog.log("DoubleLive", "activity finish 11");
        if(fragment.onCloseLiveListener != null){
            fragment.onCloseLiveListener.doBeforeCloseLive();
        }
        fragment.getActivity().finish();
    }
}
