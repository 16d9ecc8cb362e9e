/*
 * Answers network questions from the active connection the system reports, reached through the
 * SDK's context; with no context or no active network both checks answer false.
 */
package com.letv.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.letv.sdk.LetvPlayerSDK;

public class NetworkUtils2 {

    private static NetworkInfo activeNetwork() {
        Context context = LetvPlayerSDK.getInstance().getmContext();
        return context == null ? null : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork() {
        NetworkInfo info = activeNetwork();
        // Only the type is checked, so a mobile connection that is not yet connected still counts.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
