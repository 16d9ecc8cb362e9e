/*
 * Handles a failed external app login request. It stores the milliseconds elapsed since startTime
 * under the preference key "externalAppLogin", then passes the error unchanged to the callback
 * when one was given.
 */
package com.ixdeto.sdk.ui.manager;

import android.content.Context;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.request.INetworkCallback;
import com.ixdeto.sdk.ui.util.PreferenceUtil;

class ExternalAppLoginErrorListener implements LetvCallback.OnLetvErrorListener {
    private final long startTime;
    private final Context context;
    private final INetworkCallback callback;

    ExternalAppLoginErrorListener(long startTime, Context context, INetworkCallback callback) {
        this.startTime = startTime;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onError(HttpException error) {
        DebugLog.log("UISDK", "getExternalAppLogin onError:" + error);
        // startTime must also come from System.currentTimeMillis; a start of 1000 and an end of
        // 1350 store 350.
        long endTime = System.currentTimeMillis();
        //记录登录接口耗时
        PreferenceUtil.putLong("externalAppLogin", endTime - startTime, context);
        if (callback != null) {
            callback.OnNetworkErrorListener(error);
        }
    }
}
