/*
 * Reads device facts for the command header: identifiers, carrier, network type and app version.
 * Most methods turn a missing value or a refused permission into "" so that the header never
 * carries null; the IMEI and network type are delegated to the player module.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixdeto.sdk.player.manager.util.HttpUtils;

/**
 * Device facts for the command header.
 */
public class CoreUtils {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMEI(Context context) {
        return com.ixdeto.sdk.player.manager.util.Utils.getIMEI(context);
    }

    public static String getIMSI(Context context) {
        try {
            // Reading the subscriber id needs the phone-state permission; without it Android
            // throws SecurityException, which is caught below.
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getSimOperatorName(Context context) {
        // Unlike the IMSI read, this call has no try block, and a null name becomes "".
        String name = telephony(context).getSimOperatorName();
        return name == null ? "" : name;
    }

    public static String getNetTypeInEnString(Context context) {
        return HttpUtils.getNetTypeInEnString(context);
    }

    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null on some devices; the hardware serial is used in its place.
        return id != null ? id : Build.SERIAL;
    }

    public static String getVersion(Context context) {
        try {
            // Reads the version name of the host app's own package, which is what the live SDK
            // runs inside.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
