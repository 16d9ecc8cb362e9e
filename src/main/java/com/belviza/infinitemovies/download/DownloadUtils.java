/*
 * Formats byte counts as megabytes for the download screens and holds the episode flag value that
 * allows a download.
 */
package com.belviza.infinitemovies.download;

import java.util.Locale;

/**
 * Small helpers of the download screens: the episode flag that allows a download and sizes in MB.
 */
public class DownloadUtils {

    /** an episode whose isdownload flag is this may be downloaded */
    public static final String ISDOWNLOAD = "1";

    /** bytes as MB with one decimal, e.g. "1.5" */
    public static String getDownloadedSize(long bytes) {
        // Divides by 1024 twice, so 1572864 bytes gives "1.5"; Locale.US keeps the decimal mark a
        // dot whatever the device locale.
        return String.format(Locale.US, "%.1f", bytes / 1024.0 / 1024.0);
    }

    public static String getTotalSize(long bytes) {
        return getDownloadedSize(bytes);
    }
}
