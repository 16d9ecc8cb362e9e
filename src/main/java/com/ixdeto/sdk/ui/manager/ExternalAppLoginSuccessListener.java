/*
 * Handles a successful external app login response. For a non-null response it stores the elapsed
 * time under "externalAppLogin", clears the stored login and parses the response with the given
 * request. An "E011" error becomes BusinessException 2000; any other result is saved as the
 * current login and passed to the callback. A null response is reported as BusinessException 2001,
 * and no time is stored for it.
 */
package com.ixdeto.sdk.ui.manager;

import android.content.Context;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.ui.request.BusinessException;
import com.ixdeto.sdk.ui.request.ExternalAppLoginRequest;
import com.ixdeto.sdk.ui.request.INetworkCallback;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.PreferenceUtil;

class ExternalAppLoginSuccessListener implements LetvCallback.OnLetvSuccessListener {
    private final long startTime;
    private final Context context;
    private final ExternalAppLoginRequest request;
    private final INetworkCallback callback;
    private final String ssotk;

    ExternalAppLoginSuccessListener(long startTime, Context context, ExternalAppLoginRequest request, INetworkCallback callback, String ssotk) {
        this.startTime = startTime;
        this.context = context;
        this.request = request;
        this.callback = callback;
        this.ssotk = ssotk;
    }

    @Override
    public void onSuccess(Object response) {
        DebugLog.log("UISDK", "getExternalAppLogin onSuccess:" + response);
        if (response != null) {
            long endTime = System.currentTimeMillis();
            // 记录登录接口耗时
            PreferenceUtil.putLong("externalAppLogin", endTime - startTime, context);
            // Clearing happens before the error check, so after an E011 reply no user stays logged
            // in.
            LoginUtil.clearLoginUserInfo(context);
            LoginUserInfo loginUserInfo = (LoginUserInfo) request
                    .parser(response);
            if ("E011".equals(loginUserInfo.getError())) {
                if (callback != null) {
                    callback.OnNetworkErrorListener(new BusinessException(2000));
                }
            } else {
                // The token passed to the constructor replaces whatever token the parsed info
                // holds, before the info is saved.
                loginUserInfo.setSsoToken(ssotk);
                LoginUtil.setLoginUserInfo(context, loginUserInfo);
                if (callback != null) {
                    callback.OnNetworkSuccessListener(loginUserInfo);
                }
            }
        } else if (callback != null) {
            callback.OnNetworkErrorListener(new BusinessException(2001));
        }
    }
}
