/*
 * Success handler for a user-account request that records the elapsed time under userAccount. It
 * finishes the activity only if the response parses into a UserInfo; a null parse shows the
 * net-connect toast and keeps the activity open.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.UserInfo;
import com.ixdeto.sdk.ui.request.UserInfoRequest;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;

class ViewLiveFragment$32 implements LetvCallback.OnLetvSuccessListener {
	ViewLiveFragment$32(ViewLiveFragment paramViewLiveFragment,
			long paramLong, UserInfoRequest paramUserInfoRequest) {
		fragment = paramViewLiveFragment;
		startTime = paramLong;
		request = paramUserInfoRequest;
	}

	final ViewLiveFragment fragment;

	private final long startTime;
	private final UserInfoRequest request;

	public void onSuccess(Object paramObject) {
		long currentTime = System.currentTimeMillis();
		SPManager.setTimeCost(fragment.getActivity(), "userAccount", startTime,
				currentTime);
		// The parsed user is not kept; only whether parsing succeeded matters here.
		if (((UserInfo) request.parser(paramObject)) == null) {
			ToastUtil.showMessage(fragment.getActivity(),
					R.string.error_toast_message_net_connect);
			return;
		}

		fragment.getActivity().finish();
	}
}
