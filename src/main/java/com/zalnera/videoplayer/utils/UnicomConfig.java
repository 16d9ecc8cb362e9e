/*
 * Reads the saved phone number and channel of a carrier data plan from a private SharedPreferences
 * file. Nothing here writes them, so both are "" until values are stored under the keys "number"
 * and "channel".
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The phone number and channel of a carrier free-data plan the user signed up for; "" when none.
 */
public class UnicomConfig {

    private static final String PREFS = "unicom_config";

    public static String getUnicomNumber(Context context) {
        return prefs(context).getString("number", "");
    }

    public static String getUnicomNumberChannel(Context context) {
        return prefs(context).getString("channel", "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
