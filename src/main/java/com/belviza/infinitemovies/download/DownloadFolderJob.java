/*
 * Groups one video's download jobs for the download list: DownloadProvider.getFolderJobs builds
 * these afresh on each call, keyed by position, and fills downloadJobs by episode index.
 */
package com.belviza.infinitemovies.download;

import android.util.SparseArray;

/**
 * A video and the download jobs of its episodes (by episode index), as the download list groups them.
 */
public class DownloadFolderJob {

    private final String mediaId;
    private final String mediaName;
    private final SparseArray<DownloadJob> downloadJobs = new SparseArray<DownloadJob>();
    private final int index;

    /** index: the folder's key among the folders the provider lists */
    public DownloadFolderJob(String mediaId, String mediaName, int index) {
        this.mediaId = mediaId;
        this.mediaName = mediaName;
        this.index = index;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    /**
     * The live map, not a copy; a second job with the same episode index would replace the first.
     */
    public SparseArray<DownloadJob> getDownloadJobs() {
        return downloadJobs;
    }

    public int getIndex() {
        return index;
    }
}
