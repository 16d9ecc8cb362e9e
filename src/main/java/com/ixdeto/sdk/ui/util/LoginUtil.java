/*
 * Keeps the signed-in user as Gson JSON under one key in the SDK preferences, and reads it back
 * the same way.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;

/**
 * The user signed in to the live SDK, kept in the preferences.
 */
public class LoginUtil {
    private static final String KEY = "login_user_info";

    public static LoginUserInfo getLoginUserInfo(Context context) {
        String json = PreferenceUtil.getString(KEY, null, context);
        // Gives null when nobody is stored; Gson builds a new object on every call, so changes to
        // the result are not saved until setLoginUserInfo is called.
        return json == null ? null : new Gson().fromJson(json, LoginUserInfo.class);
    }

    public static void setLoginUserInfo(Context context, LoginUserInfo info) {
        PreferenceUtil.putString(KEY, new Gson().toJson(info), context);
    }

    public static void clearLoginUserInfo(Context context) {
        // A null string passed to SharedPreferences.Editor.putString removes the key, so later
        // reads give null.
        PreferenceUtil.putString(KEY, null, context);
    }

    public static String getUid(Context context) {
        LoginUserInfo info = getLoginUserInfo(context);
        // Gives "" rather than null when nobody is signed in.
        return info == null ? "" : info.getUid();
    }
}
