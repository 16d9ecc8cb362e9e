/*
 * Dialog button listener that dismisses whichever dialog it is attached to, whatever button was
 * pressed, and touches no fragment state.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.DialogInterface;

class ViewLiveFragment$42 implements DialogInterface.OnClickListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$42(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
