/*
 * Dialog handler that ends the live session immediately. It marks the "left" button, then sets the
 * fragment's close markers: immediateFinish, closeActivity "100", endStreamCause 0 and closeself.
 * It lets any onCloseLiveListener run doBeforeCloseLive, then finishes the host activity and
 * dismisses the dialog.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.DialogInterface;

import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.window.CustomDialog;

class StartLiveFragment$40 implements DialogInterface.OnClickListener {
    final StartLiveFragment fragment;
    private final CustomDialog.Builder builder;

    StartLiveFragment$40(StartLiveFragment fragment, CustomDialog.Builder builder) {
        this.fragment = fragment;
        this.builder = builder;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.builder.setButtonsBg("left", true);
        this.fragment.immediateFinish = true;
        this.fragment.closeActivity = "100";
        this.fragment.endStreamCause = 0;
        this.fragment.closeself = true;
        DebugLog.log("DoubleLive", "activity finish 12");
        if (this.fragment.onCloseLiveListener != null) {
            this.fragment.onCloseLiveListener.doBeforeCloseLive();
        }
        // The close hook runs before finish(), so it already sees the markers set above.
        this.fragment.getActivity().finish();
        this.fragment.isShowingDialog = false;
        dialog.dismiss();
    }
}
