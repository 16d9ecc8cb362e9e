/*
 * Click handler that forwards a tap to the fragment's onFragmentInfoCallback as a share request;
 * when no callback is registered, the tap is ignored.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

class StartLiveFragment$31 implements View.OnClickListener {
    final StartLiveFragment fragment;

    StartLiveFragment$31(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (this.fragment.onFragmentInfoCallback != null) {
            this.fragment.onFragmentInfoCallback.onShareCallback();
        }
    }
}
