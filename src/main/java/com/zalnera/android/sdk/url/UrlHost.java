/*
 * Public, static and mutable; LoginFactory reads it each time it builds a url.
 */
package com.zalnera.android.sdk.url;

/**
 * Base address of the passport server (PptvSdkManager.setHost). It is this machine until the
 * app sets one.
 */
public class UrlHost {

    public static String host = "http://127.0.0.1";
}
