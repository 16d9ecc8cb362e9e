/*
 * Maps a format name to a constant ignoring case; null or unmatched names give UNKNOWN.
 */
package com.lanvezo.app.ad;

/**
 * Kinds of ad creative.
 */
public enum AdFormat {
    MP4, JPG, PNG, GIF, UNKNOWN;

    public static AdFormat of(String name) {
        for (AdFormat f : values()) {
            if (f.name().equalsIgnoreCase(name)) {
                return f;
            }
        }
        return UNKNOWN;
    }
}
