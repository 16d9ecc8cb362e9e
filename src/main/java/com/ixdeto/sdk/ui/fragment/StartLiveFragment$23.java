/*
 * Decides whether the look-info hint is shown. It is visible only when the callback passes true,
 * the chat adapter says it should display, and the chat is not closing. Otherwise it is set to
 * gone.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

import com.ixdeto.sdk.ui.adapter.RecyclerViewAdapter;

    class StartLiveFragment$23 implements RecyclerViewAdapter.ShowLookInfoCallBack {
    final StartLiveFragment fragment;

    StartLiveFragment$23(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void isShow(boolean isShow) {
        if (!isShow || !fragment.mChatView.getAdapter().getShouldDisplay() || fragment.chatClosing) {
            fragment.mLookInfo.setVisibility(View.GONE);
        } else {
            fragment.mLookInfo.setVisibility(View.VISIBLE);
        }
    }
}
