package com.letv.push.util;

public class Base64Utils {

    /**
     * Only this overload strips line breaks; the byte overload returns the encoder output
     * unchanged.
     */
    public static String encode(String data) {
        return DatabaseTask.encodeToString(data.getBytes(), 0).replaceAll("\n", "");
    }

    public static String encode(byte[] data) {
        return DatabaseTask.encodeToString(data, 0);
    }

    public static byte[] decode(String data) {
        return DatabaseTask.decode(data, 0);
    }
}
