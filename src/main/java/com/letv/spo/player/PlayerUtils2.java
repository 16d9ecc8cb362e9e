/*
 * Two player helpers: a User-Agent built from the app's version and the Android release, and a
 * system property reader that works through reflection.
 */
package com.letv.spo.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class PlayerUtils2 {

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // A failed package lookup still gives a usable string, e.g. "App/? (Linux;Android
            // <release>)".
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * Reads an android system property; "" when it is unset or unreadable.
     */
    public static String getSystemProperty(String key) {
        try {
            // The class is not in the public SDK, so it is found by name; any failure, from a
            // missing class to a refused call, ends in the catch.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // Static method, hence the null receiver; "" is the answer for an unset key.
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
