/*
 * ValsaRoPlayer calls onVV from startVideo with the item and the new time-based playId.
 */
package com.valsaro.api;

/**
 * Play statistics callback: tells the app each time the feature starts playing (a VV).
 */
public interface SohuPlayerStatCallback {
    void onVV(SohuPlayerItemBuilder item, String playId);
}
