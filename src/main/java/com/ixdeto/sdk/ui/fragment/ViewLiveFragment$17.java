/*
 * Live-info callback that first closes any custom dialog that is showing. On the first load only,
 * it keeps the raw response in sourceData, prepares it, parses it with LiveInfoRequest, and
 * updates the program detail and watermark logo. Info reporting more than one machine then starts
 * the sub live view.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.ixdeto.sdk.player.manager.Interface.OnLiveInfoListener;
import com.ixdeto.sdk.player.manager.bean.LiveInfo;
import com.ixdeto.sdk.ui.request.LiveInfoRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

class ViewLiveFragment$17 implements OnLiveInfoListener {
	ViewLiveFragment$17(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;

	public void callback(LiveInfo paramLiveInfo, String paramString) {
		if (fragment.isShowingDialog) {
			if (fragment.customDialog != null) {
				try {
					// If dismiss throws, the exception is swallowed, but isShowingDialog is still
					// cleared below.
					fragment.customDialog.dismiss();
					fragment.customDialog = null;
				} catch (Exception localException) {
				}
			}
			fragment.isShowingDialog = false;
		}

		if (fragment.isFirstLoad) {
			// The flag is cleared before the empty check, so an empty first response also ends
			// first-load handling.
			fragment.isFirstLoad = false;
			if (!TextUtils.isEmpty(paramString)) {
				fragment.sourceData = paramString;
				fragment.prepareDealData(fragment.sourceData);

				com.ixdeto.sdk.ui.bean.LiveInfo localLiveInfo = (com.ixdeto.sdk.ui.bean.LiveInfo) new LiveInfoRequest()
						.parser(fragment.sourceData);
				if (localLiveInfo == null) {
					// A null parse returns at once, so the machine-count check below is skipped as
					// well.
					return;
				}

				fragment.updateProgramDetail(localLiveInfo);
				if (!TextUtils.isEmpty(localLiveInfo.getLogo())) {
					Configuration localConfiguration = fragment.getResources()
							.getConfiguration();
					fragment.ModifyWaterMarkLoaction(localConfiguration);
					ImageLoader.getInstance().displayImage(
							localLiveInfo.getLogo(), fragment.mWaterMark);
				}
			}
		}

		if ((paramLiveInfo != null) && (paramLiveInfo.getMachineCount() > 1)) {
			fragment.startSubLiveWithBegin(paramLiveInfo);
		}

	}
}
