/*
 * A single static, non-final setting whose initial value works out to 358400.
 */
package com.ixdeto.sdk.ui.util;

/**
 * Push bitrate when the network is not Wi-Fi.
 */
public class VideoBitrate {
    public static int VIDEO_ENCODE_BITRATE = 700 * 2 * 256;
}
