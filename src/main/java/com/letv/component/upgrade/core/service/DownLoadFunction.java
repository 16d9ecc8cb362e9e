/*
 * Lazily built, process-wide holder of the folder that upgrade packages go to: an upgrade folder
 * under the app's private files directory.
 */
package com.letv.component.upgrade.core.service;

import android.content.Context;

import java.io.File;

/** Where upgrade packages are downloaded to. */
public class DownLoadFunction {
    private static DownLoadFunction sInstance;
    private final DownloadConfig mConfig = new DownloadConfig();

    public static class DownloadConfig {
        public String downloadLocation;
    }

    private DownLoadFunction(Context context) {
        mConfig.downloadLocation = new File(context.getFilesDir(), "upgrade").getAbsolutePath();
    }

    public static synchronized DownLoadFunction getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton holds no activity; the first
            // caller fixes the path for the life of the process.
            sInstance = new DownLoadFunction(context.getApplicationContext());
        }
        return sInstance;
    }

    public DownloadConfig getDownLoadConfig() {
        return mConfig;
    }
}
