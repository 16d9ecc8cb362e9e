/*
 * Holds one process-wide Context. init stores a context only while none is stored, while
 * setContext always replaces it and throws NullPointerException on null, so init(null) throws only
 * before the first store.
 */
package com.letv.push.util;

import android.content.Context;

public final class PushInitializer {

    public static void init(Context context) {
        if (PushInitializer.context == null) {
            setContext(context);
        }
    }
    
    private static Context context = null;

    public static void setContext(Context context) {
        if (context == null) {
            throw new NullPointerException(
                "Can not use null initlialized application context");
        }

        PushInitializer.context = context;
    }

    public static Context getContext() {
        return context;
    }

    private PushInitializer() {
    }

}
