/*
 * Click listener that calls the fragment's closeDoubleLive whenever its view is clicked.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

class ViewLiveFragment$11 implements View.OnClickListener {
	ViewLiveFragment$11(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;
	public void onClick(View paramView) {
		fragment.closeDoubleLive();
	}
}
