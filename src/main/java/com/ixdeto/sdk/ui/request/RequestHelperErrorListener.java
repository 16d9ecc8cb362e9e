/*
 * Failure callback for a startup log request. It only writes the exception message and error code
 * to the error log under the "LePlayer" tag, and keeps the RequestHelper it was built with.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.DebugLog;

class RequestHelperErrorListener implements LetvCallback.OnLetvErrorListener {
    final RequestHelper requestHelper;

    RequestHelperErrorListener(RequestHelper requestHelper) {
        this.requestHelper = requestHelper;
    }

    @Override
    public void onError(HttpException e) {
        DebugLog.logErr("LePlayer", "startUpLogRequest failed,errMsg="
                + e.getMessage() + ",errCode=" + e.getErrorCode());
    }
}
