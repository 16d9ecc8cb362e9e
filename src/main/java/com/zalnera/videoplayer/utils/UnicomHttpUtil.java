/*
 * Opens a URLConnection for the URL with default settings and no proxy; a malformed URL throws
 * MalformedURLException, which is an IOException.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Connections of the carrier's free-data plan; they go direct when no plan proxy is set up.
 */
public class UnicomHttpUtil {

    public static URLConnection getConntion(String url, Context context) throws IOException {
        return new URL(url).openConnection();
    }
}
