/*
 * Success listener that passes the response object, along with the command captured at
 * construction, to the fragment's dealSuccessResponse, so the fragment knows which request
 * answered.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;

class ViewLiveFragment$26 implements LetvCallback.OnLetvSuccessListener {
	ViewLiveFragment$26(ViewLiveFragment paramViewLiveFragment,
			String paramString) {
		fragment = paramViewLiveFragment;
		command = paramString;
	}

	final ViewLiveFragment fragment;

	private final String command;

	public void onSuccess(Object paramObject) {
		fragment.dealSuccessResponse(paramObject, command);
	}
}
