/*
 * Dialog handler that ends the double-live link with closeDoubleLive(true), then sets
 * isUserCloseSub, marks the "left" button, clears isShowingDialog and dismisses the dialog.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.DialogInterface;

import com.ixdeto.sdk.ui.window.CustomDialog;

class StartLiveFragment$43 implements DialogInterface.OnClickListener {
    final StartLiveFragment fragment;
    private final CustomDialog.Builder builder;

    StartLiveFragment$43(StartLiveFragment fragment, CustomDialog.Builder builder) {
        this.fragment = fragment;
        this.builder = builder;
    }

    public void onClick(DialogInterface dialog, int which) {
        // closeDoubleLive runs before isUserCloseSub is set, so that call still sees the flag's
        // earlier value.
        this.fragment.closeDoubleLive(true);
        this.fragment.isUserCloseSub = true;
        this.builder.setButtonsBg("left", true);
        this.fragment.isShowingDialog = false;
        dialog.dismiss();
    }
}
