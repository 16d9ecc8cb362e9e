/*
 * Immutable pair of codes passed to onError: what and extra as the player's error listener gives
 * them, or MediaPlayer constants when loading the info fails.
 */
package com.valsaro.api;

/**
 * A play error: the error code the player gave.
 */
public class SohuPlayerError {

    private final int what;
    private final int extra;

    public SohuPlayerError(int what, int extra) {
        this.what = what;
        this.extra = extra;
    }

    public int getWhat() {
        return what;
    }

    public int getExtra() {
        return extra;
    }
}
