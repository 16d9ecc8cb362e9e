/*
 * Reads and writes strings and booleans in one private SharedPreferences file named by PREFS_NAME,
 * fetched afresh on every call. Every write goes through commit, so it reaches storage before the
 * method returns; saveString and put are other names for putString.
 */
package com.belviza.infinitemovies.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's default preferences file.
 */
public class PrefUtil {

    public static final String PREFS_NAME = "movies_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit blocks until the write is stored; its success result is dropped.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        // An absent key reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
