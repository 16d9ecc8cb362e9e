/*
 * First-frame callback for the main video view. It applies any program detail held in sourceData
 * and then empties it, so the data is applied only once. It also stops the loading animation,
 * hides its image, and shows chat with the voice guide started.
 */
package com.ixdeto.sdk.ui.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.ixdeto.sdk.player.Interface.LeVideoView;

class ViewLiveFragment$16 implements LeVideoView.OnFirstPicListener {
	ViewLiveFragment$16(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;

	public void callBack() {
		if (!TextUtils.isEmpty(fragment.sourceData)) {
			Log.i("LePlayer",
					new StringBuilder("ViewLiveActivity new mChatView1:").append(
							System.currentTimeMillis()).toString());
			fragment.dealSuccessResponse(fragment.sourceData, "programDetail");
			fragment.sourceData = "";
		}
		fragment.loading.stop();
		fragment.loadingIV.setVisibility(8);
		fragment.mChatView.setVisibility(0);
		fragment.mChatView.setStartVoiceGuide();
	}
}
