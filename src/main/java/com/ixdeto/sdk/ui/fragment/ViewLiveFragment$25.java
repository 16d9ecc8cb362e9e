/*
 * Runnable that stores the given log text as the requestLog entry of LeBusinessLog through
 * HomeJsonFileUtil, using the fragment's activity as context.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.ui.util.HomeJsonFileUtil;

class ViewLiveFragment$25 implements Runnable {
	ViewLiveFragment$25(ViewLiveFragment paramViewLiveFragment,
			String paramString) {
		fragment = paramViewLiveFragment;
		logContent = paramString;
	}

	final ViewLiveFragment fragment;

	private final String logContent;

	public void run() {
		HomeJsonFileUtil.getInstance().writePropertiesByFileName(
				fragment.getActivity(), "LeBusinessLog", "requestLog",
				logContent, false);
	}
}
