/*
 * Click handler that only dismisses the fragment's shared dialog and leaves every other fragment
 * field untouched.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

class ViewLiveFragment$41 implements View.OnClickListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$41(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
    }
}
