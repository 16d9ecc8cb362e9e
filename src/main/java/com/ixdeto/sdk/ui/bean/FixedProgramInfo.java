/*
 * Serializable detail of one program: stream ids, like icon, counts, recent chat events, owner and
 * a nested LiveInfo. Accessors store and return values unchanged. isReport has two setters,
 * setIsReport and setReport, that write the same field, so either one sets what getIsReport
 * returns. LiveInfo in turn can hold a FixedProgramInfo, so the objects may refer to each other,
 * and Java serialization writes the whole graph.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Detail of a program as the live screens show it.
 */
public class FixedProgramInfo implements Serializable {
    /**
     * A string code kept beside the data; nothing in this class checks it.
     */
    private String errorCode;
    private int id;
    private int isCarousel;
    private int isReport;
    /**
     * Kept beside likeIconUrl; this class neither computes nor compares it.
     */
    private String likeIconMd5;
    private String likeIconUrl;
    private int likeNum;
    /**
     * LiveInfo also has its own likeIconUrl and likeIconMd5, and nothing here keeps them equal to
     * the pair in this object.
     */
    private LiveInfo liveInfo;
    private String picture;
    private String playTime;
    /**
     * null until set. The getter returns the stored list, not a copy, so changes made through it
     * alter this object.
     */
    private ArrayList<ChatEvent> recentComment;
    private ChatEvent recentSystemComment;
    private String shareUrl;
    private String streamId;
    /**
     * A second stream id, set independently of streamId.
     */
    private String streamId2;
    private String title;
    private User user;
    /**
     * watchCount and watchNum are separate counters; neither setter touches the other, so their
     * values can differ.
     */
    private int watchCount;
    private int watchNum;
    /**
     * Its accessors are named getpType and setpType, after the field.
     */
    private int pType;
    private int sourceType;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsCarousel() {
        return isCarousel;
    }

    public void setIsCarousel(int isCarousel) {
        this.isCarousel = isCarousel;
    }

    public int getIsReport() {
        return isReport;
    }

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    public String getLikeIconMd5() {
        return likeIconMd5;
    }

    public void setLikeIconMd5(String likeIconMd5) {
        this.likeIconMd5 = likeIconMd5;
    }

    public String getLikeIconUrl() {
        return likeIconUrl;
    }

    public void setLikeIconUrl(String likeIconUrl) {
        this.likeIconUrl = likeIconUrl;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public ArrayList<ChatEvent> getRecentComment() {
        return recentComment;
    }

    public void setRecentComment(ArrayList<ChatEvent> recentComment) {
        this.recentComment = recentComment;
    }

    public ChatEvent getRecentSystemComment() {
        return recentSystemComment;
    }

    public void setRecentSystemComment(ChatEvent recentSystemComment) {
        this.recentSystemComment = recentSystemComment;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId2() {
        return streamId2;
    }

    public void setStreamId2(String streamId2) {
        this.streamId2 = streamId2;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public int getWatchNum() {
        return watchNum;
    }

    public void setWatchNum(int watchNum) {
        this.watchNum = watchNum;
    }

    public int getpType() {
        return pType;
    }

    public void setpType(int pType) {
        this.pType = pType;
    }

    /** Marks the program as reported (1) by this viewer, the flag getIsReport reads. */
    public void setReport(int report) {
        this.isReport = report;
    }

    /**
     * This class has no setSourceType, so through its own methods the value always reads 0.
     */
    public int getSourceType() {
        return sourceType;
    }
}
