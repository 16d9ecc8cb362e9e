/*
 * Shows the look-info view only when the adapter asks to show it, chat is visible and chat is not
 * closing. Every other case hides it with GONE.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

import com.ixdeto.sdk.ui.adapter.RecyclerViewAdapter;

class ViewLiveFragment$19 implements RecyclerViewAdapter.ShowLookInfoCallBack {
	ViewLiveFragment$19(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;

	public void isShow(boolean paramBoolean) {
		if ((paramBoolean)
				&& (fragment.mChatView.getVisibility() == View.VISIBLE)
				&& (!fragment.chatClosing)) {
			fragment.mLookInfo.setVisibility(View.VISIBLE);
			return;
		}

		fragment.mLookInfo.setVisibility(View.GONE);
	}
}
