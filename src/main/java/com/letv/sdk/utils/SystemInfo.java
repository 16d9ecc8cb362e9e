/*
 * Builds a one-line device summary such as "maker model Android release sdk 1.0 mobile", the last
 * word only on a mobile network.
 */
package com.letv.sdk.utils;

import android.os.Build;

public class SystemInfo {

    /** Device, system and SDK version, for error reports. */
    public static String getSystemInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " sdk " + SystemInfoUtils.getVersion()
                + (NetworkUtils2.isMobileNetwork() ? " mobile" : "");
    }
}
