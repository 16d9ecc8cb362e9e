/*
 * Error listener that passes the HttpException's message and error code, along with the command
 * captured at construction, to the fragment's dealFailedResponse, so failures are handled per
 * command.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;

class ViewLiveFragment$27 implements LetvCallback.OnLetvErrorListener {
	ViewLiveFragment$27(ViewLiveFragment paramViewLiveFragment,
			String paramString) {
		fragment = paramViewLiveFragment;
		command = paramString;
	}

	final ViewLiveFragment fragment;

	private final String command;

	public void onError(HttpException paramHttpException) {
		fragment.dealFailedResponse(paramHttpException.getMessage(),
				paramHttpException.getErrorCode(), command);
	}
}
