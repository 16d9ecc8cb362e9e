/*
 * Click handler that delegates to the fragment's onSubLiveViewClose, ignoring which view was
 * tapped and adding no logic of its own.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

class StartLiveFragment$36 implements View.OnClickListener {
    final StartLiveFragment fragment;

    StartLiveFragment$36(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.onSubLiveViewClose();
    }
}
