/*
 * Dialog handler that closes the live session at once. It marks the "left" button and sets
 * immediateFinish and closeActivity "100", leaving endStreamCause and closeself as they were. It
 * then calls doBeforeCloseLive when a listener is set, finishes the host activity and dismisses
 * the dialog.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.DialogInterface;

import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.window.CustomDialog;

class StartLiveFragment$41 implements DialogInterface.OnClickListener {
    final StartLiveFragment fragment;
    private final CustomDialog.Builder builder;

    StartLiveFragment$41(StartLiveFragment fragment, CustomDialog.Builder builder) {
        this.fragment = fragment;
        this.builder = builder;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.builder.setButtonsBg("left", true);
        this.fragment.immediateFinish = true;
        this.fragment.closeActivity = "100";
        DebugLog.log("DoubleLive", "activity finish 12");
        if (this.fragment.onCloseLiveListener != null) {
            this.fragment.onCloseLiveListener.doBeforeCloseLive();
        }
        // The activity is finished before the dialog is dismissed, and the isShowingDialog flag is
        // still cleared afterwards.
        this.fragment.getActivity().finish();
        this.fragment.isShowingDialog = false;
        dialog.dismiss();
    }
}
