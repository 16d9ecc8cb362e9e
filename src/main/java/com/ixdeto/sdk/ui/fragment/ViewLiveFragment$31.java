/*
 * Runnable that pauses the main video with pauseVideo, swallowing any exception, including one
 * from a null mLiveView.
 */
package com.ixdeto.sdk.ui.fragment;

class ViewLiveFragment$31 implements Runnable {
	ViewLiveFragment$31(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;
	public void run() {
		try {
			fragment.mLiveView.pauseVideo();
			return;
		} catch (Exception localException) {
		}
	}
}
