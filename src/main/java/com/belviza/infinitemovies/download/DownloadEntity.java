/*
 * Carries the details of one download between the add screen, the download service (as a
 * Serializable intent extra) and the job. DownloadJob fills in the save name, the resolved
 * address, the stream type and the file size as it runs. DownloadProvider uses mid and index to
 * spot duplicates and group episodes, and DownloadManager uses id, porder and ifWatch for playing
 * and for watched marks.
 */
package com.belviza.infinitemovies.download;

import java.io.Serializable;

/**
 * What one download is: the video, its clarity, where it comes from and where it is saved.
 */
public class DownloadEntity implements Serializable {
    /**
     * When set, DownloadJob asks the cloud disk for the address, ahead of lVideoMid.
     */
    private String cloudId;
    /**
     * The key of the stream picked from the answer for lVideoMid; when nothing matches, the
     * answer's first stream is used.
     */
    private String currClarity;
    /**
     * "m3u8" or "mp4", written by DownloadJob from the address's path before fetching; an m3u8
     * download fills a folder, an mp4 one is a single file.
     */
    private String downloadType;
    /**
     * When empty, DownloadJob resolves an address and stores it here, so a resolved address is
     * reused on the next start.
     */
    private String downloadUrl;
    /**
     * Set when the server answers: the bytes already on disk plus the answer's length.
     */
    private long fileSize;
    private String id;
    /**
     * The episode index: together with mid it makes a job unique in DownloadProvider, and it keys
     * the job within its folder.
     */
    private int index;
    private String lVideoMid;
    private String medianame;
    /**
     * Groups jobs into one folder per video; a null mid never counts as a duplicate.
     */
    private String mid;
    private String path;
    private String porder;
    /**
     * When null at job creation, DownloadJob derives it from mid and index.
     */
    private String saveName;
    private String site;
    private int addTime;
    /**
     * The name shown for the whole folder of a video's episodes, taken from the first job seen for
     * that video.
     */
    private String folderName;
    private String mp4Slice;
    private String vt;

    public String getCloudId() {
        return cloudId;
    }

    public String getCurrClarity() {
        return currClarity;
    }

    public void setCurrClarity(String currClarity) {
        this.currClarity = currClarity;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLVideoMid() {
        return lVideoMid;
    }

    public String getMedianame() {
        return medianame;
    }

    public void setMedianame(String medianame) {
        this.medianame = medianame;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPorder() {
        return porder;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setMp4Slice(String mp4Slice) {
        this.mp4Slice = mp4Slice;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }


    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    private String displayName;

    /** the name shown for the download; the media name when none is set */
    public String getDisplayName() {
        return displayName != null ? displayName : medianame;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    private String ifWatch;

    public String getIfWatch() {
        return ifWatch;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setPorder(String porder) {
        this.porder = porder;
    }

    public void setLVideoMid(String lVideoMid) {
        this.lVideoMid = lVideoMid;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String requestSite;
    private String snifferUrl;
    private String globaVid;
    private String src;
    private String category;
    private String taskname;

    public void setRequest_site(String requestSite) {
        this.requestSite = requestSite;
    }

    public String getSnifferUrl() {
        return snifferUrl;
    }

    public void setSnifferUrl(String snifferUrl) {
        this.snifferUrl = snifferUrl;
    }

    public void setGlobaVid(String globaVid) {
        this.globaVid = globaVid;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public void setIfWatch(String ifWatch) {
        this.ifWatch = ifWatch;
    }
}
