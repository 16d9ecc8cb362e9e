/*
 * Treats null and "" as empty. Nothing is trimmed, so " " counts as not empty.
 */
package com.lanvezo.app.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
