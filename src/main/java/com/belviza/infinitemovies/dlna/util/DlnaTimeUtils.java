/*
 * Formats millisecond positions for a renderer.
 */
package com.belviza.infinitemovies.dlna.util;

import java.util.Locale;

public class DlnaTimeUtils {

    /** milliseconds as the hh:mm:ss a renderer takes, e.g. 3723000 gives 01:02:03 */
    public static String formatTime(int ms) {
        // Negative input counts as zero and leftover milliseconds are dropped, so 999 gives
        // 00:00:00.
        int total = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60);
    }
}
