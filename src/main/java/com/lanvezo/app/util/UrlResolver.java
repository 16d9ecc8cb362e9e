/*
 * Resolves a bare live channel id against the configured play host, with a null check and a "://"
 * check in front of it. Example: "ch1" becomes playHost + "/live/ch1.m3u8". Null is returned
 * unchanged.
 */
package com.lanvezo.app.util;

/**
 * Turns a live channel id into its stream address on the play host; a full URL stays as it is.
 */
public class UrlResolver {

    public static String resolve(String url) {
        if (url == null || url.contains("://")) {
            return url;
        }
        return AppConfig.playHost + "/live/" + url + ".m3u8";
    }
}
