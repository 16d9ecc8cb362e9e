/*
 * Keeps one static Context for the SDK and converts dip values to pixels.
 */
package com.letv.sdk.utils;

import android.content.Context;

/** The screen the player runs in. */
public class ActivityUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    /** The player's screen came to the front. */
    public static void onActivityStart(Context context) {
        // Only fills a context that is still unset, whereas init always overwrites it.
        if (sContext == null) {
            sContext = context;
        }
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds the value; for example, 3 dip at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
