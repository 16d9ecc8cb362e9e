/*
 * Serializable summary with direct accessors: a result string, int watch and like counts, and
 * playTime kept as text that nothing here parses. Values stay null or 0 until set.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * Summary of a program that ended.
 */
public class ProgramEndInfo implements Serializable {
    private String result;
    private int watchNum;
    private int likeNum;
    private String playTime;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getWatchNum() {
        return watchNum;
    }

    public void setWatchNum(int watchNum) {
        this.watchNum = watchNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }
}
