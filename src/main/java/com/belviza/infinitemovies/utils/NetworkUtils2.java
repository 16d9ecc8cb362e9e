/*
 * Sorts the active network, or the one a broadcast names, into none, wifi or mobile. Also reads
 * the signed-in uid from the login preferences.
 */
package com.belviza.infinitemovies.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belviza.infinitemovies.application.MoviesApplication;

/**
 * The network the device is on, and the signed-in user.
 */
public class NetworkUtils2 {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    /**
     * Goes through the application instance, so it needs that instance to exist.
     */
    public static int getNetworkType() {
        return getNetworkType(MoviesApplication.getInstance());
    }

    /** 0 no network, 1 wifi, 2 mobile */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Any connected type other than wifi counts as mobile, ethernet and bluetooth included.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    /** the network a connectivity broadcast tells of; fallback when it names none */
    public static int getNetTypeFromIntent(android.content.Intent intent, int fallback) {
        // EXTRA_NETWORK_INFO is the network a connectivity-change broadcast concerns. Broadcasts
        // without it get fallback.
        NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (info == null) {
            return fallback;
        }
        // A disconnected network reports none even when fallback says otherwise.
        if (!info.isConnected()) {
            return TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    /**
     * getNetState and resolveNetState are the same call under other names.
     */
    public static int getNetState(android.content.Intent intent, int fallback) {
        return getNetTypeFromIntent(intent, fallback);
    }

    public static int resolveNetState(android.content.Intent intent, int fallback) {
        return getNetTypeFromIntent(intent, fallback);
    }

    public static boolean isNetworkAvailable() {
        return getNetworkType() != TYPE_NONE;
    }

    /** the uid of the signed-in user, null when nobody is signed in */
    public static String getUser() {
        String uid = MoviesApplication.getInstance().getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("uid", "");
        // An empty and a missing uid both mean signed out and become null, so callers need test
        // only for null.
        return uid.length() == 0 ? null : uid;
    }
}
