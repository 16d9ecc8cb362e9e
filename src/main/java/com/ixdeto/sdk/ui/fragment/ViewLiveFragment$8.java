/*
 * Click handler that scrolls the chat list to its bottom when a chat view exists, and hides the
 * look-info view in either case.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

class ViewLiveFragment$8 implements View.OnClickListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$8(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mChatView != null) {
            fragment.mChatView.goRecyclerViewBottom();
        }
        fragment.mLookInfo.setVisibility(View.GONE);
    }
}
