/*
 * Two outcomes of a login: the user on success, or a message and result code.
 */
package com.zalnera.android.sdk.manager;

import com.zalnera.android.sdk.passport.UserInfo;

public interface PptvUserInfoStatusListener {

    void loginSuccess(UserInfo userInfo);

    void loginFailure(String message, int result);
}
