/*
 * Click handler that opens the close dialog on a new builder. The master gets showCloseLiveDialog
 * with the continue and close-continue labels. Any other user gets showClosePutyLiveDialog with
 * the js_ytdzb text and confirm and cancel labels. Both calls end with false and true.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.window.CustomDialog;

    class StartLiveFragment$26 implements View.OnClickListener {
    final StartLiveFragment fragment;

    StartLiveFragment$26(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        CustomDialog.Builder builder = new CustomDialog.Builder(fragment.getActivity());
        if (fragment.isMaster()) {
            fragment.showCloseLiveDialog(builder, fragment.getString(R.string.confirm_close_live), fragment.getString(R.string.continue_live), fragment.getString(R.string.close_continue_dialog), false, true);
        } else {
            fragment.showClosePutyLiveDialog(builder, fragment.getActivity().getResources().getString(R.string.js_ytdzb), fragment.getActivity().getResources().getString(R.string.confirm), fragment.getActivity().getResources().getString(R.string.cancel), false, true);
        }
    }
}
