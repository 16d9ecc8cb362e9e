/*
 * Success callback for a startup log request. It only logs a success line under the "LePlayer" tag
 * and does not examine the response data passed in.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.util.DebugLog;

class RequestHelperSuccessListener implements LetvCallback.OnLetvSuccessListener {
    final RequestHelper requestHelper;

    RequestHelperSuccessListener(RequestHelper requestHelper) {
        this.requestHelper = requestHelper;
    }

    @Override
    public void onSuccess(Object sourceData) {
        DebugLog.log("LePlayer", "startUpLogRequest success");
    }
}
