/*
 * Formats dates with a named pattern and reads single calendar fields of a date in the device's
 * default time zone.
 */
package com.ixdeto.sdk.player.manager.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date fields and formatting for the player log names and entries.
 */
public class DateUtils {

    public static String DateToString(Date date, DateStyle style) {
        // A new SimpleDateFormat on each call, so no formatter is shared between threads;
        // Locale.US keeps the output independent of the device language.
        return new SimpleDateFormat(style.getValue(), Locale.US).format(date);
    }

    private static int get(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    public static int getYear(Date date) {
        return get(date, Calendar.YEAR);
    }

    public static int getMonth(Date date) {
        // Calendar counts months from 0, so adding 1 gives 1 to 12: a January date reads 0 and
        // returns 1.
        return get(date, Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        return get(date, Calendar.DAY_OF_MONTH);
    }

    public static int getHour(Date date) {
        // HOUR_OF_DAY runs from 0 to 23, so 3 pm gives 15.
        return get(date, Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return get(date, Calendar.MINUTE);
    }

    public static int getSecond(Date date) {
        return get(date, Calendar.SECOND);
    }
}
