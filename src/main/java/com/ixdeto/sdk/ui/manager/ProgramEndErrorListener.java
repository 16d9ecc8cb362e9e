/*
 * Handles a failed program end request. It stores the milliseconds elapsed since startTime under
 * the preference key "programEnd", then forwards the error to the callback when one exists.
 */
package com.ixdeto.sdk.ui.manager;

import android.content.Context;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.request.INetworkCallback;
import com.ixdeto.sdk.ui.util.PreferenceUtil;

class ProgramEndErrorListener implements LetvCallback.OnLetvErrorListener {
    private final long startTime;
    private final Context context;
    private final INetworkCallback callback;

    ProgramEndErrorListener(long startTime, Context context, INetworkCallback callback) {
        this.startTime = startTime;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onError(HttpException error) {
        DebugLog.log("UISDK", "getProgramEnd onSuccess:" + error);
        // A start of 2000 and an end of 2600 store 600, overwriting the previous value under the
        // same key.
        long endTime = System.currentTimeMillis();
        // 记录接口耗时
        PreferenceUtil.putLong("programEnd", endTime - startTime, context);
        if (callback != null) {
            callback.OnNetworkErrorListener(error);
        }
    }
}
