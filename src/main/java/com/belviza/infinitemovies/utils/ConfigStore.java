/*
 * Holds one pending URL and one pending name in static fields shared by the whole process; each
 * setter overwrites the previous value, and each getter returns null until its setter has run.
 */
package com.belviza.infinitemovies.utils;

public class ConfigStore {
    private static String pendingUrl;
    private static String pendingName;

    public static void setPendingUrl(String url) {
        pendingUrl = url;
    }

    public static String getPendingUrl() {
        return pendingUrl;
    }

    public static void setPendingName(String name) {
        pendingName = name;
    }

    public static String getPendingName() {
        return pendingName;
    }
}
