/*
 * Error callback for the main video view. When mInfos is null or its source type is neither 2 nor
 * 4, error codes 700, 201 and 203 request data again for currentId, and any other code shows the
 * error dialog. For source types 2 and 4 it runs the same reset as completion: the loading views
 * are cleared, pending program data is applied, chat is shown and a reload is queued.
 */
package com.ixdeto.sdk.ui.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.ixdeto.sdk.player.Interface.LeVideoView;
import com.ixdeto.sdk.core.util.DebugLog;

class ViewLiveFragment$15 implements LeVideoView.OnErrorListener {
	ViewLiveFragment$15(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;

	public void callBack(String paramString, int paramInt) {
		DebugLog.log(
				"LePlayer",
				new StringBuilder("mLiveView.setOutErrorListener errMsg:")
						.append(paramString).append(" errCode:").append(
								paramInt).toString());
		if ((fragment.mInfos == null)
				|| ((fragment.mInfos != null) && (fragment.mInfos.getSourceType() != 2) && (fragment.mInfos.getSourceType() != 4))) {
			// For example, errCode 201 calls requestNoIdData(currentId) and returns without a
			// dialog, while errCode 500 falls through to showErrorDialog.
			if ((paramInt == 700) || (paramInt == 201) || (paramInt == 203)) {
				fragment.requestNoIdData(fragment.currentId);
				return;
			}
			fragment.showErrorDialog();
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
			fragment.sourceData = "";
		}
		fragment.mChatView.setVisibility(0);
		fragment.mChatView.setStartVoiceGuide();
		fragment.mCenterView.reStartChrono();
		// Only one reload message 1000 stays queued, and it fires after 60000 ms.
		if (fragment.mHandler.hasMessages(1000)) {
			fragment.mHandler.removeMessages(1000);
		}
		fragment.mHandler.sendEmptyMessageDelayed(1000, 60000L);
	}
}
