/*
 * Static helpers for the upgrade flow: formatting a time, checking a downloaded file against an
 * md5, reading network state and opening a file's read permission.
 */
package com.letv.component.upgrade.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LetvUtil {

    public static String unixTimeToDate(long time) {
        // Uses the default time zone, so the same time prints differently on devices in other
        // zones.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** Whether the file's md5 is the given one (case ignored). */
    public static boolean checkFileIsIntegrated(String md5, File file) {
        // A null md5, or a path that is missing or a directory, gives false without reading
        // anything.
        if (md5 == null || !file.isFile()) {
            return false;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            in.close();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            // The digest is written in lowercase hex and compared ignoring case, so an uppercase
            // md5 also matches.
            return md5.equalsIgnoreCase(sb.toString());
        } catch (Exception e) {
            // Any read or digest error counts as a mismatch.
            return false;
        }
    }

    public static boolean isConnect(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only the type is checked, so a wifi network that is not yet connected still counts.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Makes the downloaded package readable by the installer. */
    public static void changeFileMode(String path) {
        // Readable by all users, not only the owner, so another app can open the file.
        new File(path).setReadable(true, false);
    }
}
