/*
 * Reports the active network as a short English word.
 */
package com.ixdeto.sdk.player.manager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the player reports.
 */
public class HttpUtils {

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetTypeInEnString(Context context) {
        // A missing manager, or no active connected network, both count as none.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than wifi, for example ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
