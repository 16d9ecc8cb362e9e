/*
 * Wraps android.util.Base64 with DEFAULT flags; only the String encoder strips the line breaks
 * DEFAULT inserts, and it reads the string's bytes in the platform charset.
 */
package com.letv.push.util;

import android.util.Base64;

public class Base64Utils {

    public static String encode(String data) {
        return Base64.encodeToString(data.getBytes(), 0).replaceAll("\n", "");
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, 0);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, 0);
    }
}
