/*
 * Stores how long each command last took, keyed by the command name, in a preference file of its
 * own; the command header reads it back on the next call.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;

/**
 * Time each command took the last time, sent along with the next one.
 */
public class SPManager {
    private static final String NAME = "lehi_mini_time_cost";

    public static long getTimeCost(Context context, String command) {
        // Gives 0 for a command that has never completed.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(command, 0);
    }

    public static void setTimeCost(Context context, String command, long startTime, long endTime) {
        // Only the difference is kept: start 1000 and end 1350 store 350, and each write
        // overwrites the previous one.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(command, endTime - startTime).apply();
    }
}
