/*
 * Key-value settings stored in private SharedPreferences. getInstance shares one store named
 * valsaro_settings, while open gives a separate store for each file name.
 */
package com.valsaro.player.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.player.config.AppContext;

/**
 * SDK 设置的持久化存储（SharedPreferences）
 */
public class PreferenceStore {

    private static PreferenceStore instance;
    private final SharedPreferences prefs;

    private PreferenceStore(String name) {
        prefs = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore("valsaro_settings");
        }
        return instance;
    }

    /** 指定文件名的存储，供 PreferencesUtil 使用 */
    public static PreferenceStore open(String name) {
        // Creates a new wrapper on every call, and repeated calls for one name read the same
        // underlying preferences.
        return new PreferenceStore(name);
    }

    public boolean putInt(String key, int value) {
        // commit writes synchronously and returns whether the write succeeded, so every put method
        // blocks the caller until the value is saved.
        return prefs.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean putLong(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean putBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public String getString(String key, String def) {
        // Returns def only when the key is absent. A stored empty string is returned as it is.
        return prefs.getString(key, def);
    }
}
