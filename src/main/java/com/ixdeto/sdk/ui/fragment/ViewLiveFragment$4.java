/*
 * Slide-toast callback whose show and dismiss hooks are both empty, so registering it adds no
 * behaviour to the fragment.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.ui.view.SlideToastCallback;

class ViewLiveFragment$4 implements SlideToastCallback {
    final ViewLiveFragment fragment;

    ViewLiveFragment$4(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow() {}

    @Override
    public void onDismiss() {}
}
