/*
 * Runnable that sets the system UI visibility on the activity's decor view, and does nothing once
 * the fragment has no activity.
 */
package com.ixdeto.sdk.ui.fragment;

import android.os.Build;

class ViewLiveFragment$3 implements Runnable {
	ViewLiveFragment$3(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;
	public void run() {
		// hide the navigation bar, immersive on API 19 and later
		int visibility;
		if (Build.VERSION.SDK_INT >= 19) {
			// 2050 is 2048 plus 2; below API 19, only flag 2 is used.
			visibility = 2050;
		} else {
			visibility = 2;
		}

		if (fragment.getActivity() != null) {
			fragment.getActivity().getWindow()
					.getDecorView().setSystemUiVisibility(visibility);
		}
	}
}
