/*
 * Layout click handler that increments the favor counter, triggers the favor frame, and closes the
 * chat input window when a chat view exists.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.ui.view.MRelativelayout;

class ViewLiveFragment$9 implements MRelativelayout.MOnClickListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$9(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void mClick() {
        // The counter is incremented before frameOnAddFavor runs, so that call sees the updated
        // total.
        fragment.addFavorNums++;
        fragment.frameOnAddFavor();
        if (fragment.mChatView != null) {
            fragment.mChatView.hideInputWindow();
        }
    }
}
