/*
 * Handles a failed program detail request. It stores the milliseconds elapsed since startTime
 * under the preference key "programDetail", then hands the same error to the callback when one
 * exists.
 */
package com.ixdeto.sdk.ui.manager;

import android.content.Context;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.request.INetworkCallback;
import com.ixdeto.sdk.ui.util.PreferenceUtil;

class ProgramDetailErrorListener implements LetvCallback.OnLetvErrorListener {
    private final long startTime;
    private final Context context;
    private final INetworkCallback callback;

    ProgramDetailErrorListener(long startTime, Context context, INetworkCallback callback) {
        this.startTime = startTime;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onError(HttpException error) {
        DebugLog.log("UISDK", "programDetail onError:" + error);
        // A start of 5000 and an end of 5200 store 200; the value is written even when no callback
        // is set.
        long endTime = System.currentTimeMillis();
        PreferenceUtil.putLong("programDetail",
                endTime - startTime, context);// 统计节目详情接口耗时
        if (callback != null) {
            callback.OnNetworkErrorListener(error);
        }
    }
}
