/*
 * Holds process-wide mutable settings that are read each time they are used. UrlResolver builds
 * live addresses from playHost when it runs, so a host app must change playHost before resolving.
 */
package com.lanvezo.app.util;

/**
 * Settings of the player SDK. playHost is where play addresses and ads are asked for; it points
 * at this machine unless the host app sets it.
 */
public class AppConfig {
    public static String userAgent = "";
    public static String channelId = "";
    public static String playHost = "http://127.0.0.1:8080";
}
