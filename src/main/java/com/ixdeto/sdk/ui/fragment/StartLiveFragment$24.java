/*
 * Click handler that scrolls the chat list to its bottom and then hides the look-info hint.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

    class StartLiveFragment$24 implements View.OnClickListener {
    final StartLiveFragment fragment;

    StartLiveFragment$24(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.mChatView.goRecyclerViewBottom();
        fragment.mLookInfo.setVisibility(View.GONE);
    }
}
