/*
 * Reads an uninstalled package file's signatures through PackageManager and returns the MD5 of the
 * first certificate's encoded bytes in hex. Missing data or any exception gives null.
 */
package com.letv.plugin.pluginloader.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class SignInfoUtils {

    /** The md5 of the package file's first signing certificate, or null when it has none. */
    public static String getApkSignInfo(Context context, String apkPath) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (info == null || info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only signatures[0] is hashed, so additional signers do not change the result.
            return EncryptionUtil.toHex(MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray()));
        } catch (Exception e) {
            return null;
        }
    }
}
