/*
 * Hands the user name and password to PptvSdkManager's initInputParam with a LoginStatusAdapter
 * built from this object and the listener; the application context is kept so no activity is held.
 */
package com.zalnera.account3rd;

import android.content.Context;

import com.zalnera.android.sdk.manager.PptvSdkManager;

/**
 * Login with an account of the video site through its passport SDK.
 */
public class Account3rd {

    private final Context context;

    public Account3rd(Context context) {
        this.context = context.getApplicationContext();
    }

    public void login(String userName, String password, Account3rdListener listener) {
        PptvSdkManager.getInstance(context).initInputParam(userName, password, new LoginStatusAdapter(this, listener));
    }
}
