/*
 * Dialog button handler that marks the "right" button via the builder, clears the fragment's
 * isShowingDialog flag and dismisses the dialog without touching any stream state.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.DialogInterface;

import com.ixdeto.sdk.ui.window.CustomDialog;

class StartLiveFragment$45 implements DialogInterface.OnClickListener {
    final StartLiveFragment fragment;
    private final CustomDialog.Builder builder;

    StartLiveFragment$45(StartLiveFragment fragment, CustomDialog.Builder builder) {
        this.fragment = fragment;
        this.builder = builder;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.builder.setButtonsBg("right", true);
        this.fragment.isShowingDialog = false;
        dialog.dismiss();
    }
}
