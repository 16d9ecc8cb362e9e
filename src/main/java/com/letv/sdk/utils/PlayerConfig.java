/*
 * Keeps the viewer's settings in a private preferences file reached through the SDK's context;
 * each getter falls back to a default while nothing is stored, and setters save with apply(), seen
 * by the next read at once.
 */
package com.letv.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.letv.sdk.LetvPlayerSDK;

/** The viewer's player settings, kept in the preferences: definition, skipping titles, brightness. */
public class PlayerConfig {
    private static final PlayerConfig sInstance = new PlayerConfig();

    public static PlayerConfig getInstance() {
        return sInstance;
    }

    /**
     * Fetched on every call, so the SDK must hold a context before any setting is read or written.
     */
    private SharedPreferences prefs() {
        return LetvPlayerSDK.getInstance().getmContext().getSharedPreferences("letv_player_config", Context.MODE_PRIVATE);
    }

    public boolean hasPlayLevel() {
        // Tells a stored level apart from the default getPlayLevel would return;
        // PlayerConfig2.initPlayLevel relies on it to keep an earlier choice.
        return prefs().contains("play_level");
    }

    public int getPlayLevel() {
        // With nothing stored this is the SDK's default level, not 0.
        return prefs().getInt("play_level", LetvPlayerSDK.getInstance().getDefaultLevel());
    }

    public void setPlayLevel(int level) {
        prefs().edit().putInt("play_level", level).apply();
    }

    public void setSkip(boolean skip) {
        prefs().edit().putBoolean("skip", skip).apply();
    }

    public float getBrightness() {
        return prefs().getFloat("brightness", 0.5f);
    }

    public void setBrightness(float brightness) {
        prefs().edit().putFloat("brightness", brightness).apply();
    }

    public boolean isTestEnvironment() {
        return prefs().getBoolean("test_environment", false);
    }
}
