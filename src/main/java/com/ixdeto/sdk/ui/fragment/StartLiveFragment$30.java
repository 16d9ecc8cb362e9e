/*
 * Handles failure of a request whose timing is stored under the key "userAccount": it records how
 * long the call took, then maps the HTTP error code to a toast.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;

class StartLiveFragment$30 implements LetvCallback.OnLetvErrorListener {
    final StartLiveFragment fragment;
    private final long startTime;

    StartLiveFragment$30(StartLiveFragment fragment, long startTime) {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    public void onError(HttpException e) {
        long endTime = System.currentTimeMillis();
        // Elapsed time runs from the startTime captured when this listener was built, so the cost
        // is recorded for failures as well as successes.
        SPManager.setTimeCost(this.fragment.getActivity(), "userAccount", this.startTime, endTime);
        // Codes 1001–1008 other than 1003 all show the network-connect message, and only the log
        // tag differs for 1002. Code 1003 shows the no-network message, and any other code returns
        // without feedback.
        switch (e.getErrorCode()) {
            case 1001:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
                DebugLog.log("StartLiveFragment", "555");
                ToastUtil.showMessage(this.fragment.getActivity(), R.string.error_toast_message_net_connect);
                return;
            case 1002:
                DebugLog.log("StartLiveFragment", "444");
                ToastUtil.showMessage(this.fragment.getActivity(), R.string.error_toast_message_net_connect);
                return;
            case 1003:
                ToastUtil.showMessage(this.fragment.getActivity(), R.string.nonetwork);
                return;
            default:
                return;
        }
    }
}
