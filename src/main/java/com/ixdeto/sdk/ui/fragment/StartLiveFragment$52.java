/*
 * Error callback for the invitable-users request. It records the elapsed time under
 * "getInvitedUserList" and dismisses the loading dialog if one exists.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.ui.util.SPManager;

class StartLiveFragment$52 implements LetvCallback.OnLetvErrorListener {
    final StartLiveFragment fragment;
    private final long startTime;

    StartLiveFragment$52(StartLiveFragment fragment, long startTime) {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    public void onError(HttpException e) {
        long endTime = System.currentTimeMillis();
        SPManager.setTimeCost(this.fragment.getActivity(), "getInvitedUserList", this.startTime, endTime);
        if (this.fragment.mLoadingDialog != null) {
            this.fragment.mLoadingDialog.dismiss();
        }
        // The error code selects no further action, so no message is shown for any code.
        switch (e.getErrorCode()) {
        }
    }
}
