/*
 * Answers whether the device has a connected network, and whether that network is Wi-Fi, from the
 * active network info.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the network.
 */
public class NetWorkTypeUtils {

    private static NetworkInfo active(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = active(context);
        // A Wi-Fi network that is still connecting counts as false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
