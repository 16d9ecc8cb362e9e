/*
 * Static facade with no state; getVersion always returns the same constant string.
 */
package com.zalnera.sdk;

/**
 * The P2P engine that serves the streams on local ports. Its native engine is not part of this
 * build: no port is open, and getPort says so with -1.
 */
public class MediaSDK {

    private static final String VERSION = "0";

    /** Local port of the engine's server for the protocol ("http", "rtsp"); -1 without engine. */
    public static int getPort(String protocol) {
        // The manager's play path treats an address whose port parameter is -1 as one it cannot
        // open.
        return -1;
    }

    public static String getVersion() {
        return VERSION;
    }
}
