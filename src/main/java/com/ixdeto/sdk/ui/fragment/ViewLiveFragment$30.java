/*
 * Runnable that pauses the sub live view through onPause, swallowing any exception, including one
 * from a null view.
 */
package com.ixdeto.sdk.ui.fragment;

class ViewLiveFragment$30 implements Runnable {
	ViewLiveFragment$30(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;
	public void run() {
		try {
			fragment.mLiveViewSub.onPause();
			return;
		} catch (Exception localException) {
		}
	}
}
