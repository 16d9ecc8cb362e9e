/*
 * Measures free storage in two ways: getFreeSizeForSetting formats the free bytes of a given path,
 * while an instance caches the usable megabytes under the download folder, measured when built and
 * again on a background thread by ansynHandlerSdcardSize.
 */
package com.belviza.infinitemovies.download;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

import java.util.Locale;

/**
 * Free space of the storages a download can go to.
 */
public class ContainSizeManager {

    /** the free space under path, as "1.5G" or "300M"; "0M" when the path can't be read */
    public String getFreeSizeForSetting(String path) {
        long free;
        try {
            StatFs stat = new StatFs(path);
            free = stat.getAvailableBytes();
        } catch (Exception e) {
            free = 0;
        }
        // Example: 1,610,612,736 free bytes make 1536 MB, which is at least 1024, so "1.5G";
        // 314,572,800 bytes make "300M".
        double mb = free / 1024.0 / 1024.0;
        return mb >= 1024 ? String.format(Locale.US, "%.1fG", mb / 1024) : String.format(Locale.US, "%.0fM", mb);
    }

    private double freeSize;

    public ContainSizeManager() {
        freeSize = measureFreeSize();
    }

    public ContainSizeManager(Context context) {
        this();
    }

    /** free MB where downloads go now */
    private static double measureFreeSize() {
        File dir = new File(DownloadHelper.getDownloadPath());
        // The download folder may not exist yet, so its nearest existing ancestor is measured
        // instead; no existing ancestor at all gives 0.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : dir.getUsableSpace() / 1024.0 / 1024.0;
    }

    /** measures the free space again, off the calling thread */
    public void ansynHandlerSdcardSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                freeSize = measureFreeSize();
            }
        }).start();
    }

    /**
     * The last measurement, which may predate a pending ansynHandlerSdcardSize.
     */
    public double getFreeSize() {
        return freeSize;
    }
}
