/*
 * Reads server-given settings from the "config" preferences through one lazily created instance.
 */
package com.belviza.infinitemovies.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings the server hands out and the app keeps, such as the page the stream sniffing loads.
 */
public class ConfigManager {

    private static final String PREFS = "config";
    private static ConfigManager instance;

    private final SharedPreferences prefs;

    private ConfigManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the instance never holds an activity;
            // contexts passed in later are ignored.
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    public String getJsFileUrl() {
        // Returns the same stored value as getHtmlUrl. Both read "html_url" and give "" until it
        // is stored.
        return getHtmlUrl();
    }

    public String getHtmlUrl() {
        return prefs.getString("html_url", "");
    }
}
