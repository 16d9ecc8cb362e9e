/*
 * Handles a successful fixed program response, first recording its time cost through SPManager
 * under the command name whatever the outcome. A null or empty response, a null parse result, or
 * parsed info without a user each become an HttpException for the callback. Only info that has a
 * user is passed on as success.
 */
package com.ixdeto.sdk.ui.manager;

import android.content.Context;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.ui.bean.FixedProgramInfo;
import com.ixdeto.sdk.ui.request.FixedProgramRequest;
import com.ixdeto.sdk.ui.request.INetworkCallback;
import com.ixdeto.sdk.ui.util.SPManager;

class FixedProgramSuccessListener implements LetvCallback.OnLetvSuccessListener {
    private final Context context;
    private final String command;
    private final long startTime;
    private final INetworkCallback callback;

    FixedProgramSuccessListener(Context context, String command, long startTime, INetworkCallback callback) {
        this.context = context;
        this.command = command;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object object) {
        long endTime = System.currentTimeMillis();
        SPManager.setTimeCost(context, command, startTime, endTime);// 耗时统计
        // The empty-string check covers a response delivered as "" rather than null; both cases
        // end here without parsing.
        if (object == null || "".equals(object)) {
            if (callback != null) {
                callback.OnNetworkErrorListener(new HttpException(
                        "programDetail Response is null"));
            }
            return;
        }
        // A fresh request object is made only for its parser, which may return null; that case is
        // handled next.
        FixedProgramRequest fixedProgramRequest = new FixedProgramRequest();
        FixedProgramInfo fixedProgramInfo = (FixedProgramInfo) fixedProgramRequest
                .parser(object);
        if (fixedProgramInfo == null) {
            if (callback != null) {
                callback.OnNetworkErrorListener(new HttpException(
                        "programDetail FixedProgramInfo is null,parser error"));
            }
            return;
        }

        // When the parsed info has no user, the request is reported as failed.
        if (fixedProgramInfo.getUser() != null) {
            if (callback != null) {
                callback.OnNetworkSuccessListener(fixedProgramInfo);
            }
        } else if (callback != null) {
            callback.OnNetworkErrorListener(new HttpException(
                    "programDetail FixedProgramInfo user is null"));
        }
    }
}
