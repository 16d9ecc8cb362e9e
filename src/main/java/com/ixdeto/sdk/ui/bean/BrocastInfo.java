/*
 * Serializable record of one broadcast with plain accessors and no logic, so every value is
 * whatever was last set. likeNum and watchNum are int counts. status, type and isCarousel are int
 * codes that this class does not interpret.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * A broadcast of a user, as the follow dialog lists it.
 */
public class BrocastInfo implements Serializable {
    private int id;
    private int likeNum;
    private String name;
    private String picture;
    /**
     * Kept as text, like startTime; nothing here parses or formats either time.
     */
    private String playTime;
    private String startTime;
    private int status;
    private int type;
    private int watchNum;
    private String desc;
    /**
     * An int flag, not a boolean, in the same form that FixedProgramInfo uses for its own
     * isCarousel.
     */
    private int isCarousel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWatchNum() {
        return watchNum;
    }

    public void setWatchNum(int watchNum) {
        this.watchNum = watchNum;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsCarousel() {
        return isCarousel;
    }

    public void setIsCarousel(int isCarousel) {
        this.isCarousel = isCarousel;
    }
}
