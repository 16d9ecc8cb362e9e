package com.valsaro.api;

/**
 * Why loading the video info failed.
 */
public enum SohuPlayerLoadFailure {
    /** The request failed (network or server). */
    NETWORK_ERROR,
    /** There is no address to play. */
    NO_VIDEO_URL
}
