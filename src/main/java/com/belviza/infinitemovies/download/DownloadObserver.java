/*
 * Called by DownloadManager, possibly from a download's worker thread.
 */
package com.belviza.infinitemovies.download;

/**
 * Told when the downloads change and when one ends.
 */
public interface DownloadObserver {

    void onDownloadChanged(DownloadManager manager);

    void onDownloadEnd(DownloadManager manager);
}
