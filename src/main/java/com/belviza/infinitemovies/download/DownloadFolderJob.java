package com.belviza.infinitemovies.download;

import android.util.SparseArray;

/**
 * A video and the download jobs of its episodes (by episode index), as the download list groups them.
 */
public class DownloadFolderJob {

    private final String mediaId;
    private final String mediaName;
    private final SparseArray<DownloadJob> downloadJobs = new SparseArray<DownloadJob>();

    public DownloadFolderJob(String mediaId, String mediaName) {
        this.mediaId = mediaId;
        this.mediaName = mediaName;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public SparseArray<DownloadJob> getDownloadJobs() {
        return downloadJobs;
    }

    public int getIndex() {
        return downloadJobs.size() > 0 ? downloadJobs.keyAt(0) : 0;
    }
}
