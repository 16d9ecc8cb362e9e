/*
 * Dialog click handler for the right button. It marks that button as highlighted, clears
 * isShowingDialog and dismisses the dialog, leaving the live mode unchanged.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.DialogInterface;

import com.ixdeto.sdk.ui.window.CustomDialog;

class StartLiveFragment$67 implements DialogInterface.OnClickListener {
    final StartLiveFragment fragment;
    private final CustomDialog.Builder builder;

    StartLiveFragment$67(StartLiveFragment fragment, CustomDialog.Builder builder) {
        this.fragment = fragment;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        builder.setButtonsBg("right", true);
        fragment.isShowingDialog = false;
        dialog.dismiss();
    }
}
