/*
 * Keeps the pcode and appkey passed to init() in static fields and takes the server base from a
 * system property.
 */
package com.letv.component.upgrade.utils;

/**
 * The upgrade server and the app's pcode/appkey for it. The server is outside; HOST_PROPERTY names
 * it (this machine unless set).
 */
public class UpgradeHttpApi {
    public static final String HOST_PROPERTY = "letv.upgrade.host";
    public static final String UPGRADE_PATH = "/api/upgrade";

    private static String sPcode;
    private static String sAppkey;

    public static void init(String pcode, String appkey) {
        sPcode = pcode;
        sAppkey = appkey;
    }

    /**
     * Both getters return null until init() has been called.
     */
    public static String getPcode() {
        return sPcode;
    }

    public static String getAppkey() {
        return sAppkey;
    }

    /**
     * Falls back to the loopback address when the property is unset.
     */
    public static String getDomain() {
        return System.getProperty(HOST_PROPERTY, "http://127.0.0.1");
    }
}
