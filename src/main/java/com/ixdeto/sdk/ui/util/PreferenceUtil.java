/*
 * Wraps one private SharedPreferences file of the SDK with typed getters and putters that take the
 * key first and the context last. Every write uses apply, so the value is visible in memory at
 * once and written to disk in the background.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the live SDK.
 */
public class PreferenceUtil {
    private static final String NAME = "lehi_mini";

    private static SharedPreferences get(Context context) {
        // The name is fixed, so every caller shares one file and must keep its keys apart from the
        // others'.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return get(context).getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue, Context context) {
        return get(context).getInt(key, defValue);
    }

    public static String getString(String key, String defValue, Context context) {
        // Gives defValue when the key is missing; LoginUtil passes null here to learn that nobody
        // is stored.
        return get(context).getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value, Context context) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value, Context context) {
        get(context).edit().putLong(key, value).apply();
    }

    /**
     * A null value removes the key instead of storing an empty string.
     */
    public static void putString(String key, String value, Context context) {
        get(context).edit().putString(key, value).apply();
    }
}
