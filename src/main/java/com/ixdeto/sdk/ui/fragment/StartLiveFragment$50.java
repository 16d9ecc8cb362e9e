/*
 * Dialog handler that dismisses itself first, sets immediateFinish, lets an optional
 * onCloseLiveListener run doBeforeCloseLive, then finishes the host activity.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.DialogInterface;

import com.ixdeto.sdk.core.util.DebugLog;

class StartLiveFragment$50 implements DialogInterface.OnClickListener {
    final StartLiveFragment fragment;

    StartLiveFragment$50(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.immediateFinish = true;
        DebugLog.log("DoubleLive", "activity finish 15");
        if (this.fragment.onCloseLiveListener != null) {
            this.fragment.onCloseLiveListener.doBeforeCloseLive();
        }
        // finish() comes last, so the close hook runs while the activity is still alive.
        this.fragment.getActivity().finish();
    }
}
