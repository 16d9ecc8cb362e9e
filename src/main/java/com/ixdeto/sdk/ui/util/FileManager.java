/*
 * Picks the cache folder of the live SDK, preferring external storage.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;

import java.io.File;

/**
 * Folders of the live SDK.
 */
public class FileManager {

    /**
     * The external cache folder, or the internal one when there is no external storage.
     */
    public static String getExternalCacheString(Context context) {
        // getExternalCacheDir returns null when shared storage is not available, so the
        // app-internal cache folder is the fallback.
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }
}
