/*
 * Null-tolerant helpers that return a default instead of throwing for a missing array, a bad index
 * or text that is not a number.
 */
package com.letv.sdk.utils;

import java.util.Collection;

public class ArrayUtils {

    /** The element at index, or null when out of range. */
    public static <T> T elementAt(T[] array, int index) {
        return array != null && index >= 0 && index < array.length ? array[index] : null;
    }

    /** The int at index, or -1 when out of range. */
    public static int intAt(int[] array, int index) {
        // A stored -1 also comes back as -1, so callers can't tell it from an out-of-range index.
        return array != null && index >= 0 && index < array.length ? array[index] : -1;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The number, or 0 when it is none. */
    public static int toInt(String value) {
        try {
            // Null, blank, "12a" or a value beyond the int range all give 0, just as "0" does.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
