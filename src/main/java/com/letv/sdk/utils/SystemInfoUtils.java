/*
 * Holds two constants and returns them unchanged, so each field and its getter give the same
 * value.
 */
package com.letv.sdk.utils;

/** The SDK's product code and version as the player cloud knows them. */
public class SystemInfoUtils {
    public static final String PCODE = "010110000";
    public static final String VERSION = "1.0";

    public static String getPcode() {
        return PCODE;
    }

    public static String getVersion() {
        return VERSION;
    }
}
