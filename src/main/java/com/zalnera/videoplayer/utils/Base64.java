/*
 * Wraps android.util.Base64 with NO_WRAP, so encoded output has no line breaks; decode returns
 * null instead of throwing on bad or null input.
 */
package com.zalnera.videoplayer.utils;

public class Base64 {

    /** null when s is no Base64 text. */
    public static byte[] decode(String s) {
        try {
            return android.util.Base64.decode(s, android.util.Base64.NO_WRAP);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
