/*
 * Handles a failed getDoubleLiveStatus request by recording the elapsed time under the same key as
 * the success path. The failure is otherwise ignored, since the switch on the error code has only
 * a default branch that returns.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.ui.util.SPManager;

class StartLiveFragment$54 implements LetvCallback.OnLetvErrorListener {
    final StartLiveFragment fragment;
    private final long startTime;

    StartLiveFragment$54(StartLiveFragment fragment, long startTime) {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    @Override
    public void onError(HttpException exception) {
        long endTime = System.currentTimeMillis();
        SPManager.setTimeCost(fragment.getActivity(), "getDoubleLiveStatus", startTime, endTime);
        switch (exception.getErrorCode()) {
            default:
                return;
        }
    }
}
