/*
 * Wraps a PreferenceStore named "valsaro_records" behind a lazily created singleton, with one
 * typed getter and setter per key. Each getter returns its own default when the key was never
 * written.
 */
package com.valsaro.player.config;

import com.valsaro.player.tools.PreferenceStore;

/**
 * SDK 运行时记录：播放库版本、查询时间、广告次数等
 */
public class PreferencesUtil {

    private static PreferencesUtil instance;
    private final PreferenceStore store;

    private PreferencesUtil() {
        store = PreferenceStore.open("valsaro_records");
    }

    public static synchronized PreferencesUtil getInstance() {
        if (instance == null) {
            instance = new PreferencesUtil();
        }
        return instance;
    }

    public int getSdkVersion() {
        return store.getInt("sdkVersion", 0);
    }

    public void setSdkVersion(int version) {
        store.putInt("sdkVersion", version);
    }

    public int getSoVersion() {
        return store.getInt("soVersion", 0);
    }

    public void setSoVersion(int version) {
        store.putInt("soVersion", version);
    }

    /**
     * -1 means no config query has been recorded; ConfigRefreshTask writes
     * System.currentTimeMillis() after each refresh.
     */
    public long getLastConfigQueryTime() {
        return store.getLong("lastConfigQueryTime", -1);
    }

    public void setLastConfigQueryTime(long time) {
        store.putLong("lastConfigQueryTime", time);
    }

    /**
     * Also -1 until a user-limit query is recorded, which separates "never" from any real
     * timestamp.
     */
    public long getLastUserLimitQueryTime() {
        return store.getLong("lastUserLimitQueryTime", -1);
    }

    public void setLastUserLimitQueryTime(long time) {
        store.putLong("lastUserLimitQueryTime", time);
    }

    public long getLastNetworkLogTime() {
        return store.getLong("lastNetworkLogTime", 0);
    }

    public void setLastNetworkLogTime(long time) {
        store.putLong("lastNetworkLogTime", time);
    }

    /**
     * Starts at 0, like the matching reset time, when nothing has been stored.
     */
    public int getOadPlayCount() {
        return store.getInt("oadPlayCount", 0);
    }

    public void setOadPlayCount(int count) {
        store.putInt("oadPlayCount", count);
    }

    public long getOadResetTime() {
        return store.getLong("oadResetTime", 0);
    }

    public void setOadResetTime(long time) {
        store.putLong("oadResetTime", time);
    }
}
