package com.letv.upload.config;

/**
 * Stand-in for the settings of the Letv cloud upload SDK.
 */
public class LetvUploadConfiguration {
    public static boolean IS_DEBUG_MODEL;
    public static String CMS_URL;

    public static String getUploadurl() {
        return CMS_URL;
    }
}
