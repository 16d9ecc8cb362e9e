/*
 * Parses a decimal int after trimming spaces; null, malformed or out-of-range text gives 0.
 */
package com.zalnera.videoplayer.utils;

public class ParseUtil {

    /** 0 when s is no number. */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
