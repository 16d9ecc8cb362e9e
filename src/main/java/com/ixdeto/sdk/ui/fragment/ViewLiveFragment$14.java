/*
 * Completion callback for the fragment's main video view. When mInfos is null or its source type
 * is neither 2 nor 4, it ends the live through liveOver(7). Otherwise it resets the loading views,
 * applies any pending program data, shows chat and schedules a reload.
 */
package com.ixdeto.sdk.ui.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.ixdeto.sdk.player.Interface.LeVideoView;
import com.ixdeto.sdk.core.util.DebugLog;

class ViewLiveFragment$14 implements LeVideoView.OnCompletionListener {
	ViewLiveFragment$14(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;

	public void callBack() {
		DebugLog.log("LePlayer", "mLiveView.setOutCompletionListener");
		if ((fragment.mInfos == null)
				|| ((fragment.mInfos != null) && (fragment.mInfos.getSourceType() != 2) && (fragment.mInfos.getSourceType() != 4))) {
			fragment.liveOver(7);
			return;
		}

		if (!TextUtils.isEmpty(fragment.picUrl)) {
			fragment.mLiveView.setLoadingBg(fragment.picUrl,
					new StringBuilder(String.valueOf(fragment.currentId))
							.toString(), fragment.picUrl);
		}
		fragment.loading.stop();
		fragment.loadingIV.setVisibility(8);
		fragment.mLiveView.hideLoading();
		fragment.mLiveView.showLoading(false, false, true);
		if (!TextUtils.isEmpty(fragment.sourceData)) {
			Log.i("LePlayer",
					new StringBuilder("ViewLiveActivity new mChatView1:").append(
							System.currentTimeMillis()).toString());
			fragment.dealSuccessResponse(fragment.sourceData, "programDetail");
			// Emptied so that later callbacks do not apply the same data again.
			fragment.sourceData = "";
		}
		fragment.mChatView.setVisibility(0);
		fragment.mChatView.setStartVoiceGuide();
		fragment.mCenterView.reStartChrono();
		// Removing any queued 1000 first leaves a single pending reload, which the handler runs
		// after 60000 ms by calling initPlayer(true).
		if (fragment.mHandler.hasMessages(1000)) {
			fragment.mHandler.removeMessages(1000);
		}
		fragment.mHandler.sendEmptyMessageDelayed(1000, 60000L);
	}
}
