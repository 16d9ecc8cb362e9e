/*
 * Handles a failed user-account request for the live fragment. It logs the error, stores how long
 * the request took, and shows a toast chosen by the exception's error code.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;

class ViewLiveFragment$33 implements LetvCallback.OnLetvErrorListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$33(ViewLiveFragment fragment, long startTime) {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    /**
     * Wall-clock milliseconds captured by the caller when the request started. The handler pairs
     * it with the end time below to store the request's duration under the "userAccount" key.
     */
    private final long startTime;

    @Override
    public void onError(HttpException e) {
        DebugLog.log("LePlayer","LetvCallback.OnLetvErrorListener:errMsg="+e.getMessage()+",errorCode="+e.getErrorCode());
        long endTime = System.currentTimeMillis();
        SPManager.setTimeCost(fragment.getActivity(), "userAccount", startTime, endTime);
        com.ixdeto.sdk.core.util.DebugLog.logErr("ViewLiveActivity", e.getMessage());
        // Codes 1001, 1002 and 1004 through 1008 all show the same connection-error message, and
        // 1003 shows the nonetwork message instead. Any other code shows no toast and leaves only
        // the log lines above.
        switch (e.getErrorCode()) {
            case 1001:
                ToastUtil.showMessage(fragment.getActivity(), R.string.error_toast_message_net_connect);
                break;
            case 1002:
                ToastUtil.showMessage(fragment.getActivity(), R.string.error_toast_message_net_connect);
                break;
            case 1003:
                ToastUtil.showMessage(fragment.getActivity(), R.string.nonetwork);
                break;
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
                ToastUtil.showMessage(fragment.getActivity(), R.string.error_toast_message_net_connect);
                break;
        }
    }
}
