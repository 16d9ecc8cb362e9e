/*
 * Reads the running app's versionName from the package manager and gives "" if the lookup throws
 * NameNotFoundException.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfo {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
