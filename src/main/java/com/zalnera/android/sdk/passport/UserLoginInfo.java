/*
 * Filled by LoginFactory; errCode is -1 when the answer had none.
 */
package com.zalnera.android.sdk.passport;

/** Answer of a login: errCode 0 with the user, else the code and message. */
public class UserLoginInfo {

    public int errCode;
    public String message;
    public UserInfo userInfo;
}
