/*
 * Handles a failed program detail request. It records the elapsed time under the same key as the
 * success path, then maps the error code to a toast.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;

    class StartLiveFragment$18 implements LetvCallback.OnLetvErrorListener {
    final StartLiveFragment fragment;
    private final long startTime;

    StartLiveFragment$18(StartLiveFragment fragment, long j) {
        this.fragment = fragment;
        this.startTime = j;
    }

    public void onError(HttpException e) {
        long endTime = System.currentTimeMillis();
        SPManager.setTimeCost(fragment.getActivity(), "programDetail", this.startTime, endTime);
        // Codes 1001 and 1004 to 1008 show the same network-connect message as code 1002, and
        // differ only in the debug log text. Code 1003 shows the no-network message. Any other
        // code shows nothing.
        switch (e.getErrorCode()) {
            case 1001:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
                DebugLog.log("StartLiveFragment", "222");
                ToastUtil.showMessage(fragment.getActivity().getApplicationContext(), R.string.error_toast_message_net_connect);
                return;
            case 1002:
                DebugLog.log("StartLiveFragment", "111");
                ToastUtil.showMessage(fragment.getActivity().getApplicationContext(), R.string.error_toast_message_net_connect);
                return;
            case 1003:
                ToastUtil.showMessage(fragment.getActivity().getApplicationContext(), R.string.nonetwork);
                return;
            default:
                return;
        }
    }
}
