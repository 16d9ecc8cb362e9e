/*
 * Builds lowercase hex MD5 digests. getKey joins its arguments and the package name with '|' and
 * hashes the UTF-8 bytes; MoblieUgcode also uses md5.
 */
package com.sohu.sohuvideo.control.jni;

import android.content.Context;

import java.security.MessageDigest;

/**
 * 统计上报的校验值 tkey：各参数与包名拼接后的 MD5
 */
public class DCHelper {

    public static String getKey(Context context, int plat, int poid, String sver, String partner, String uid) {
        // A null context hashes with an empty package name instead of failing.
        String pkg = context == null ? "" : context.getPackageName();
        return md5(plat + "|" + poid + "|" + sver + "|" + partner + "|" + uid + "|" + pkg);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking gives 0 to 255, so each byte becomes two hex digits; e.g. byte -1
                // becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure to digest gives "", so callers get an empty key rather than an
            // exception.
            return "";
        }
    }
}
