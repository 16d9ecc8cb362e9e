/*
 * Holds the SDK's static settings behind getters; init replaces the id, key and debug flag
 * together and does not check them.
 */
package com.letv.sdk.config;

/** The SDK's settings: the app's id and key at the player cloud, debug mode and the request timeout. */
public class Config {
    public static double timeoutSeconds = 15.0;
    private static String sAppId = "";
    private static String sAppKey = "";
    private static boolean sDebug = false;

    public static void init(String appId, String appKey, boolean debug) {
        sAppId = appId;
        sAppKey = appKey;
        sDebug = debug;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    /**
     * Returns the same flag as isDebug.
     */
    public static boolean getDebugFlag() {
        return sDebug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
