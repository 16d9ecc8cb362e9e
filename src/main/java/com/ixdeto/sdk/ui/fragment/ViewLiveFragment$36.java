/*
 * Error callback for the report request. It records the duration under the same "report" key the
 * success callback uses and logs the message. It changes no fragment state, so the report flag
 * stays as it was and the report can be retried.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.SPManager;

class ViewLiveFragment$36 implements LetvCallback.OnLetvErrorListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$36(ViewLiveFragment fragment, long startTime) {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    private final long startTime;

    @Override
    public void onError(HttpException e) {
        long endTime = System.currentTimeMillis();
        SPManager.setTimeCost(fragment.mContext, "report", startTime, endTime);
        DebugLog.logErr("ViewLiveActivity", e.getMessage());
        switch (e.getErrorCode()) {
            default:
                break;
        }
    }
}
