/*
 * Stores strings in a private SharedPreferences file through one shared instance. init must run
 * before getInstance, which returns null until then. Later init calls keep the first instance and
 * ignore their context. get gives null for a missing key, and put saves with apply, which writes
 * to disk in the background.
 */
package com.belviza.infinitemovies.bigdata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the statistics keep between runs (device facts, last report day).
 */
class CacheStore {

    private static CacheStore instance;

    private final SharedPreferences prefs;

    private CacheStore(Context context) {
        prefs = context.getSharedPreferences("bigdata_cache", Context.MODE_PRIVATE);
    }

    static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CacheStore(context);
        }
    }

    static CacheStore getInstance() {
        return instance;
    }

    String get(String key) {
        return prefs.getString(key, null);
    }

    void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
