/*
 * Click listener whose onClick body is empty, so a click on its view triggers no action.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

    class StartLiveFragment$28 implements View.OnClickListener {
    final StartLiveFragment fragment;

    StartLiveFragment$28(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
    }
}
