/*
 * Divides pixel sizes by the display density or the font scale, rounding to the nearest whole
 * unit.
 */
package com.belviza.infinitemovies.utils;

import android.content.Context;

/**
 * Converts pixel sizes to density-independent units of the device's screen.
 */
public class DensityUtils {

    public static int pxToDp(Context context, float px) {
        // Adding 0.5 before the cast rounds instead of truncating: 50 px at density 3.0 is 16.67,
        // plus 0.5, cast to 17.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
