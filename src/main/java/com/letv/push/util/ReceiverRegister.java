/*
 * Builds a stop action name scoped to the app's package and registers a receiver for that action
 * and for the system shutdown broadcast.
 */
package com.letv.push.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class ReceiverRegister {

	public static String getStopConnectedAction(String packageName) {
		return packageName + ".com.letv.push.STOP_SMART_CONNECTED";
	}

	/**
	 * A null context registers nothing.
	 */
	public static void registerStopReceiver(Context context, BroadcastReceiver receiver) {
		if (context != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(getStopConnectedAction(context.getPackageName()));
			intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
			context.registerReceiver(receiver, intentFilter);
		}
	}
}
