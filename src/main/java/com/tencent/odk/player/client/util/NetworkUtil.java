/*
 * Reports whether the device has an active, connected network. A missing service or any exception
 * is treated as offline.
 */
package com.tencent.odk.player.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network means no connection at all.
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Throwable e) {
			PlayerLog.error("isNetworkAvailable", e);
			return false;
		}
	}
}
