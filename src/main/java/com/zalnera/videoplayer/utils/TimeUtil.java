/*
 * Reads the colon-separated parts from the left, multiplying by 60 at each step, so "01:02:03.5"
 * gives (1*60+2)*60+3 = 3723; each part's fraction is dropped.
 */
package com.zalnera.videoplayer.utils;

public class TimeUtil {

    /** Seconds of an "hh:mm:ss" (or "hh:mm:ss.mmm") duration; 0 when it can't be read. */
    public static int getSeconds(String time) {
        try {
            String[] p = time.trim().split(":");
            int seconds = 0;
            for (String s : p) {
                seconds = seconds * 60 + (int) Double.parseDouble(s);
            }
            return seconds;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
