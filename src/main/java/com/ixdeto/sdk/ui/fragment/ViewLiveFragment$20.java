/*
 * Share click listener that forwards to onShareCallback, and does nothing when no
 * onFragmentInfoCallback is set.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

class ViewLiveFragment$20 implements View.OnClickListener {
	ViewLiveFragment$20(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;

	public void onClick(View paramView) {
		if (fragment.onFragmentInfoCallback != null)
			fragment.onFragmentInfoCallback.onShareCallback();
	}
}
