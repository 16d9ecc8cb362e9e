/*
 * Reads the active network from ConnectivityManager and reduces it to the numeric codes of the
 * class comment, and getNetworkTypeName turns each code into a label. A null context or a missing
 * service counts as no network, and only a connected network gives a code above 0.
 */
package com.valsaro.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态：0 无网络，1 wifi，2 有线/其他，3 2G，4 3G，5 4G
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Every other transport that is neither WiFi nor mobile, Ethernet among them, is reported
        // as 2.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        // The listed 2G radios give 3 and LTE gives 5; every other mobile subtype, unknown and
        // newer ones included, falls to 3G (4).
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 5;
            default:
                return 4;
        }
    }

    public static String getNetworkTypeName(int type) {
        switch (type) {
            case 1:
                return "WiFi";
            case 2:
                return "Ethernet";
            case 3:
                return "2G";
            case 4:
                return "3G";
            case 5:
                return "4G";
            // Also covers 0, so no network is labelled Unknown.
            default:
                return "Unknown";
        }
    }

    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
