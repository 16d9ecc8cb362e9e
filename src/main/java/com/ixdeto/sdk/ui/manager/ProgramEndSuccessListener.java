/*
 * Handles a successful program end response. A non-null response has its elapsed time stored under
 * "programEnd", is parsed by the given request, and the result goes to the callback as success. A
 * null response is reported as BusinessException 2001, and no time is stored for it.
 */
package com.ixdeto.sdk.ui.manager;

import android.content.Context;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.bean.ProgramEndInfo;
import com.ixdeto.sdk.ui.request.BusinessException;
import com.ixdeto.sdk.ui.request.INetworkCallback;
import com.ixdeto.sdk.ui.request.ProgramEndRequest;
import com.ixdeto.sdk.ui.util.PreferenceUtil;

class ProgramEndSuccessListener implements LetvCallback.OnLetvSuccessListener {
    private final long startTime;
    private final Context context;
    private final ProgramEndRequest request;
    private final INetworkCallback callback;

    ProgramEndSuccessListener(long startTime, Context context, ProgramEndRequest request, INetworkCallback callback) {
        this.startTime = startTime;
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) {
        DebugLog.log("UISDK", "getProgramEnd onSuccess:" + response);
        if (response != null) {
            long endTime = System.currentTimeMillis();
            // 记录接口耗时
            PreferenceUtil.putLong("programEnd", endTime - startTime, context);
            // The parsed value is passed on without a null check, so a parse that yields null
            // reaches the success callback as null.
            ProgramEndInfo programEndInfo = (ProgramEndInfo) request
                    .parser(response);
            if (callback != null) {
                callback.OnNetworkSuccessListener(programEndInfo);
            }
        } else if (callback != null) {
            callback.OnNetworkErrorListener(new BusinessException(2001));
        }
    }
}
