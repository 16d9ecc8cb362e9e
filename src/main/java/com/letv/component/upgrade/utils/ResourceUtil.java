/*
 * Resolves the host app's resource ids by name and type through getIdentifier in the context's own
 * package; each method returns 0 when no resource of that name and type exists.
 */
package com.letv.component.upgrade.utils;

import android.content.Context;

/** Looks up the app's resources by name, so the component needs no R of its own. */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
