/*
 * Click handler that forwards a share request to onFragmentInfoCallback. When no callback is
 * registered, the click does nothing.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

    class StartLiveFragment$27 implements View.OnClickListener {
    final StartLiveFragment fragment;

    StartLiveFragment$27(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (fragment.onFragmentInfoCallback != null) {
            fragment.onFragmentInfoCallback.onShareCallback();
        }
    }
}
