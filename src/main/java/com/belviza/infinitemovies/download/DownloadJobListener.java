/*
 * Callbacks a job makes: downloadPaused on failure, downloadOnPause on a non-user pause, and
 * downloadEnded on the main thread.
 */
package com.belviza.infinitemovies.download;

/**
 * The steps of one download job.
 */
public interface DownloadJobListener {

    void downloadStarted(DownloadJob job);

    void downloadPaused(DownloadJob job);

    void downloadOnDownloading(DownloadJob job);

    void downloadOnPause(DownloadJob job);

    void downloadEnded(DownloadJob job);

    void updateNotifyOnDownloading(DownloadJob job);
}
