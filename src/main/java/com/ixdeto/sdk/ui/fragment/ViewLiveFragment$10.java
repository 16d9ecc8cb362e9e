/*
 * Click listener tied to one ViewLiveFragment, which it holds in a field set at construction.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

class ViewLiveFragment$10 implements View.OnClickListener {
	ViewLiveFragment$10(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;
	public void onClick(View paramView) {
	}
}
