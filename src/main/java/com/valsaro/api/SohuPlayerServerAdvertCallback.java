/*
 * Callbacks that bracket the server's pre-roll ad, with start coming first.
 */
package com.valsaro.api;

/**
 * Told when the server's pre-roll ad starts showing and when it ends.
 */
public interface SohuPlayerServerAdvertCallback {
    void onServerAdvertStart();

    void onServerAdvertEnd();
}
