/*
 * Holds one download task: identity fixed at construction (task id, vid, definition) plus mutable
 * progress (state, byte sizes, save path). Setters do no checking. The state starts at 0, which is
 * none of the listed states, the sizes at 0 and the save path as "".
 */
package com.valsaro.api;

/**
 * A download task. States: 3 waiting, 4 downloading, 8 failed.
 */
public class DownloadInfo {

    private final long taskId;
    private final long vid;
    private final int definition;
    /**
     * Nothing restricts this to 3, 4 or 8.
     */
    private int downloadState;
    /**
     * No relation to totalSize is enforced.
     */
    private long downloadedSize;
    private long totalSize;
    private String savePath = "";

    public DownloadInfo(long taskId, long vid, int definition) {
        this.taskId = taskId;
        this.vid = vid;
        this.definition = definition;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getVid() {
        return vid;
    }

    public int getDefinition() {
        return definition;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
