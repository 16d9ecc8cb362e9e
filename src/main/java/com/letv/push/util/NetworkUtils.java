/*
 * Registers one connectivity receiver for the process and calls every listener on each
 * connectivity broadcast; network type queries pass straight to DeviceUtils. Listeners may be
 * added before or after init(Context), but none is called until it has run.
 */
package com.letv.push.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network type (DeviceUtils.NETWORK_*) and the listeners told when connectivity changes.
 */
public class NetworkUtils {

    private static Context appContext;
    private static final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<NetworkChangeListener>();

    public interface NetworkChangeListener {
        void onNetworkChanged();
    }

    /**
     * Listens to connectivity broadcasts; only the first context registers.
     */
    public static synchronized void init(Context context) {
        if (appContext != null || context == null) {
            return;
        }
        // The application context is kept when there is one, so the receiver does not depend on
        // the caller's activity.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // onReceive runs on the main thread; the copy-on-write list gives it a snapshot
                // while other threads add listeners.
                for (NetworkChangeListener l : listeners) {
                    l.onNetworkChanged();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void init(NetworkChangeListener listener) {
        // Null and a listener already in the list are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void addNetworkChangeListener(NetworkChangeListener listener) {
        init(listener);
    }

    public static int getNetworkType(Context context) {
        return DeviceUtils.getNetworkType(context);
    }

    public static int getNetworkState(Context context) {
        return DeviceUtils.getNetworkType(context);
    }
}
