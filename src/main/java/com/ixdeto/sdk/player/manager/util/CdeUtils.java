/*
 * Shared entry point whose url methods return the url unchanged and whose play controls do
 * nothing, so callers can pass every url through it.
 */
package com.ixdeto.sdk.player.manager.util;

/**
 * Link to the CDE p2p play service. No CDE service runs on this device: urls play directly and
 * the play controls have nothing to drive.
 */
public class CdeUtils {
    private static CdeUtils sInstance;

    /**
     * Creates the shared instance lazily, under the class lock.
     */
    public static synchronized CdeUtils getInstance() {
        if (sInstance == null) {
            sInstance = new CdeUtils();
        }
        return sInstance;
    }

    public static String cdeUrl(String url) {
        return url;
    }

    public String getLinkShellUrl(String url) {
        return url;
    }

    public void stopPlay(String path) {
    }

    public void pausePlay(String path) {
    }

    public void resumePlay(String path) {
    }
}
