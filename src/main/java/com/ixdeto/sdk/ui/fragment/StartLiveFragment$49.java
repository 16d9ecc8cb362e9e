/*
 * Click handler that dismisses whatever dialog the fragment's dialog field holds at the moment of
 * the click.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

class StartLiveFragment$49 implements View.OnClickListener {
    final StartLiveFragment fragment;

    StartLiveFragment$49(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.dialog.dismiss();
    }
}
