/*
 * String and number helpers in which a blank string, or the text null in any letter case, counts
 * as empty, and parse failures give false or 0 instead of throwing.
 */
package com.valsaro.player.util;

/**
 * 字符串与数字的工具方法
 */
public class FileUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** 去掉首尾空白与内部空格，转为小写 */
    public static String normalize(String s) {
        // s must not be null; for example " A b " becomes "ab".
        return s.trim().replace(" ", "").toLowerCase();
    }

    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int toInt(String s) {
        try {
            // Null, blank or out-of-int-range input all end in the catch and give 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
