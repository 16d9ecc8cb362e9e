/*
 * Handler for the fragment's delayed messages. Message 1000, queued by the player callbacks, shows
 * the loading views and re-runs initPlayer(true); other codes are ignored.
 */
package com.ixdeto.sdk.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ViewLiveFragment$2 extends Handler {
	ViewLiveFragment$2(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;

	}
	final ViewLiveFragment fragment;

	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			break;
		case 1000:
			fragment.mLiveView.showLoading(false, false, false);
			fragment.loading.start();
			fragment.loadingIV.setVisibility(View.VISIBLE);
			fragment.initPlayer(true);
		}
	}
}
