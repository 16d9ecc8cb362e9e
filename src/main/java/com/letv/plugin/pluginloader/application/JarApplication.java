/*
 * A static holder for one Context, set by setInstance and read by getInstance; it is null until
 * set and keeps whatever context is passed.
 */
package com.letv.plugin.pluginloader.application;

import android.content.Context;

/** The host application's context, which plugins use for its configuration and resources. */
public class JarApplication {
    private static Context sInstance;

    public static Context getInstance() {
        return sInstance;
    }

    public static void setInstance(Context context) {
        sInstance = context;
    }
}
