/*
 * Success handler for a user-account request. It records the elapsed time under userAccount,
 * parses the response with the same UserInfoRequest, and opens a FollowDialog for the parsed user
 * and the live owner's user id.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.UserInfo;
import com.ixdeto.sdk.ui.request.UserInfoRequest;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;
import com.ixdeto.sdk.ui.window.FollowDialog;

class ViewLiveFragment$21 implements LetvCallback.OnLetvSuccessListener {
	ViewLiveFragment$21(ViewLiveFragment paramViewLiveFragment,
			long paramLong, UserInfoRequest paramUserInfoRequest) {
		fragment = paramViewLiveFragment;
		startTime = paramLong;
		request = paramUserInfoRequest;
	}

	final ViewLiveFragment fragment;

	/**
	 * Start of the measured interval in milliseconds, paired with the current time to compute the
	 * time cost.
	 */
	private final long startTime;
	private final UserInfoRequest request;

	public void onSuccess(Object paramObject) {
		long currentTime = System.currentTimeMillis();
		SPManager.setTimeCost(fragment.getActivity(), "userAccount", startTime,
				currentTime);
		UserInfo localUserInfo = (UserInfo) request.parser(paramObject);
		// Both the parsed user and mInfos must be non-null; if either is null, a network error
		// toast is shown instead.
		if ((localUserInfo != null) && (fragment.mInfos != null)) {
			fragment.mFollowDialog = new FollowDialog(fragment.getActivity(),
					localUserInfo,
					new StringBuilder(String.valueOf(fragment.mInfos.getUser()
							.getUserId())).toString());
			fragment.mFollowDialog.show();
			fragment.mFollowDialog.onConfigurationChange(fragment.getResources()
					.getConfiguration());
			return;
		}

		ToastUtil.showMessage(fragment.getActivity(),
				R.string.error_toast_message_net_connect);
	}
}
