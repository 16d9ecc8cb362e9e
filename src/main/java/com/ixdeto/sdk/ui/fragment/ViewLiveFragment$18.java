/*
 * Favor callback for ChatView, bound to the ViewLiveFragment given at construction.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.ui.view.ChatView;

class ViewLiveFragment$18 implements ChatView.OnAddFavorCallBack {
	ViewLiveFragment$18(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;
	public void favorCallBack() {
	}
}
