/*
 * Checks whether an app with the given package name is installed: the package manager's lookup
 * either finds it, giving true, or throws NameNotFoundException, giving false.
 */
package com.belviza.infinitemovies.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
