/*
 * Plain holder with public mutable fields, filled by LoginFactory and UserInfoFactory.
 */
package com.zalnera.android.sdk.passport;

/** A logged-in user; vipType "1" is a member. */
public class UserInfo {

    public String username;
    public String token;
    public String vipType;
}
