/*
 * Scroll-to-end listener for TopActionView that keeps a reference to the ViewLiveFragment passed
 * to its constructor.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.ui.view.TopActionView;

class ViewLiveFragment$13 implements TopActionView.OnScrollToEndListener {
	ViewLiveFragment$13(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;

	public void scrollToEndListener() {
	}
}
