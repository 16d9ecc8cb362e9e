/*
 * Favor icon download callback that applies the downloaded icon to the fragment's chat view. On
 * error, it passes an empty string in place of a download result.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.ui.util.FavorIconUtils;
import com.ixdeto.sdk.ui.view.ChatView;

class ViewLiveFragment$29 implements FavorIconUtils.FavorCallBack {

	ViewLiveFragment$29(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;

	public void FavorDownloadComplete(String paramString) {
		ChatView localChatView = fragment.mChatView;
		// Skipped when the chat view is null, so a callback that arrives before the view exists
		// does nothing.
		if (fragment.mChatView != null)
			FavorIconUtils.setFavorIcon(localChatView, paramString,
					fragment.getActivity());
	}

	public void FavorDownloadError() {
		ChatView localChatView = fragment.mChatView;
		if (fragment.mChatView != null)
			FavorIconUtils.setFavorIcon(localChatView, "",
					fragment.getActivity());
	}
}
