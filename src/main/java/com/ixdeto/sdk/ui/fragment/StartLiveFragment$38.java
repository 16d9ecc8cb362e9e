/*
 * Click handler that delegates to the fragment's onSubLiveViewSwitch, ignoring which view was
 * tapped and adding no logic of its own.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

class StartLiveFragment$38 implements View.OnClickListener {
    final StartLiveFragment fragment;

    StartLiveFragment$38(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.onSubLiveViewSwitch();
    }
}
