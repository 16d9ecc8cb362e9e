/*
 * Normalises a value for a report field; for example, "my video" becomes "my_video" and null
 * becomes "-".
 */
package com.letv.datastatistics.util;

public class DataStatisticsUtils {

    /** The value for a report field: "-" when empty, spaces as "_". */
    public static String getData(String value) {
        return value == null || value.length() == 0 ? "-" : value.replace(" ", "_");
    }
}
