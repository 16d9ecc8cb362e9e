/*
 * Error handler for the user-account request. It records the elapsed time under userAccount, logs
 * the message, and picks a toast based on the error code.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;

class ViewLiveFragment$22 implements LetvCallback.OnLetvErrorListener {
	ViewLiveFragment$22(ViewLiveFragment paramViewLiveFragment, long paramLong) {
		fragment = paramViewLiveFragment;
		startTime = paramLong;
	}

	final ViewLiveFragment fragment;

	/**
	 * Start of the measured interval in milliseconds, passed in by the caller.
	 */
	private final long startTime;

	public void onError(HttpException paramHttpException) {
		long currentTime = System.currentTimeMillis();
		SPManager.setTimeCost(fragment.getActivity().getApplicationContext(),
				"userAccount", startTime, currentTime);
		DebugLog.logErr("ViewLiveActivity", paramHttpException.getMessage());
		// Codes 1001 to 1008, except 1003, show the net-connect toast, and 1003 shows the
		// no-network toast. Any other code returns silently; for example, 1005 gives net-connect.
		switch (paramHttpException.getErrorCode()) {
		default:
			return;
		case 1001:
		case 1004:
		case 1005:
		case 1006:
		case 1007:
		case 1008:
			ToastUtil.showMessage(fragment.getActivity(),
					R.string.error_toast_message_net_connect);
			return;
		case 1002:
			ToastUtil.showMessage(fragment.getActivity(),
					R.string.error_toast_message_net_connect);
			return;
		case 1003:
			ToastUtil.showMessage(fragment.getActivity(), R.string.nonetwork);
			return;
		}

	}
}
