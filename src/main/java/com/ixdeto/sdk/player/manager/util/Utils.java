/*
 * Reads the device id from the telephony service for reports.
 */
package com.ixdeto.sdk.player.manager.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device id for the reports.
 */
public class Utils {

    public static String getIMEI(Context context) {
        try {
            // Without permission this throws SecurityException; that case and a null id both yield
            // an empty string.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
