/*
 * Play kinds, each carrying the fixed int that getValue returns: VOD is 0, LIVE is 1.
 */
package com.zalnera.sdk;

public enum PlayType {
    VOD(0),
    LIVE(1);

    private final int value;

    PlayType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
