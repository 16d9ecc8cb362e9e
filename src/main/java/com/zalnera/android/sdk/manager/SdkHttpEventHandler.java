/*
 * Maps the login request's outcome onto the manager's listener. errCode 0 saves the user through
 * the manager and then reports success; any other code, or no result at all, reports failure.
 */
package com.zalnera.android.sdk.manager;

import com.zalnera.android.sdk.passport.UserInfo;
import com.zalnera.android.sdk.passport.UserLoginInfo;

final class SdkHttpEventHandler extends HttpEventHandler {
    final PptvSdkManager manager;

    SdkHttpEventHandler(PptvSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void httpFailHandler() {
        // The fixed code 999 marks a missing HTTP result, apart from the server's own error codes.
        manager.listener.loginFailure("Http result is null", 999);
    }

    @Override
    public final void httpSucessHandler(final Object result) {
        // The result must be a UserLoginInfo; any other type throws ClassCastException here.
        UserLoginInfo userLoginInfo = (UserLoginInfo) result;
        if (userLoginInfo.errCode == 0) {
            PptvUserInfoStatusListener listener = manager.listener;
            if (listener != null) {
                UserInfo userInfo = userLoginInfo.userInfo;

                // 设置用户信息
                manager.setUserInfo(userInfo);

                // The user is saved before this callback, so the listener already sees the stored
                // user.
                listener.loginSuccess(userInfo);
            }
        } else {
            PptvUserInfoStatusListener listener = manager.listener;
            if (listener != null) {
                listener.loginFailure(userLoginInfo.message, userLoginInfo.errCode);
            }
        }
    }
}
