/*
 * Wraps one CdeHelper per process in a lazily created singleton, built with a port option taken
 * from PORT. start, its aliases and stop pass straight through to the helper.
 */
package com.belviza.infinitemovies.utils;

import android.content.Context;

import com.letv.pp.func.CdeHelper;

/**
 * Starts and stops the P2P play proxy (CdeHelper) that serves play addresses on 127.0.0.1:6990.
 */
public class CdeManager {

    /** the proxy's port; the system property cde.port sets another (0: any free one) */
    public static final int PORT = Integer.getInteger("cde.port", 6990);

    private static CdeManager instance;

    private final CdeHelper helper;

    private CdeManager(Context context) {
        // The application context keeps this long-lived helper from holding an activity.
        helper = CdeHelper.getInstance(context.getApplicationContext(), "port=" + PORT, false);
    }

    /**
     * Synchronized so that two first callers cannot build two helpers. The first context wins, and
     * later context arguments are ignored.
     */
    public static synchronized CdeManager getInstance(Context context) {
        if (instance == null) {
            instance = new CdeManager(context);
        }
        return instance;
    }

    public CdeHelper getCdeHelper() {
        return helper;
    }

    public CdeHelper getHelper() {
        return helper;
    }

    public void start() {
        helper.start();
    }

    public void startCde() {
        start();
    }

    public void startCdeService() {
        start();
    }

    public void stop() {
        helper.stop();
    }
}
