/*
 * Stores the three fields of a UserInfo under fixed keys in a private preferences file and
 * rebuilds one from them.
 */
package com.zalnera.android.sdk.passport;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in user between runs.
 */
public class UserInfoFactory {

    private static final String PREFS = "pptv_passport";

    private final SharedPreferences prefs;

    public UserInfoFactory(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** null when nobody is logged in. */
    public UserInfo getLoginedUserInfo() {
        String username = prefs.getString("username", null);
        // The user name alone decides whether someone is logged in; token and vipType may come
        // back null.
        if (username == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.username = username;
        info.token = prefs.getString("token", null);
        info.vipType = prefs.getString("vipType", null);
        return info;
    }

    public void saveLoginedUserInfo(UserInfo info) {
        // apply writes to disk in the background; a null field removes its key, so saving a null
        // username makes getLoginedUserInfo return null.
        prefs.edit().putString("username", info.username).putString("token", info.token)
                .putString("vipType", info.vipType).apply();
    }
}
