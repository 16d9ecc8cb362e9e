/*
 * Click listener for the custom MRelativelayout that hides the chat view's input window whenever
 * the layout reports a click.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.ui.view.MRelativelayout;

class StartLiveFragment$34 implements MRelativelayout.MOnClickListener {
    final StartLiveFragment fragment;

    StartLiveFragment$34(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void mClick() {
        this.fragment.mChatView.hideInputWindow();
    }
}
