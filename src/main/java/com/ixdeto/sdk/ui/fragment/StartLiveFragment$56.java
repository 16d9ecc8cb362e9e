/*
 * Error listener for switchDoubleLiveScreen that logs the elapsed time since the captured
 * startTime under the same key as the success path. The error code is read, but every code falls
 * to the default branch and returns without further action.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.ui.util.SPManager;

class StartLiveFragment$56 implements LetvCallback.OnLetvErrorListener {
    final StartLiveFragment fragment;
    private final long startTime;

    StartLiveFragment$56(StartLiveFragment fragment, long startTime) {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    @Override
    public void onError(HttpException exception) {
        long endTime = System.currentTimeMillis();
        SPManager.setTimeCost(fragment.getActivity(), "switchDoubleLiveScreen", startTime, endTime);

        switch (exception.getErrorCode()) {
            default:
                return;
        }
    }
}
