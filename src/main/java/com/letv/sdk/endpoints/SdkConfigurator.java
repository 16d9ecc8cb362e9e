/*
 * Static values appended to every play info url; before init both are null and are written into
 * the url as "null".
 */
package com.letv.sdk.endpoints;

/** The product code and version that go with every request to the player cloud. */
public class SdkConfigurator {
    public static String sPcode;
    public static String sVersion;

    public static void init(String pcode, String version) {
        sPcode = pcode;
        sVersion = version;
    }
}
