/*
 * Holds the fixed identifiers of the video being played, plus two mutable values, the play time
 * and the ad flag, which ad requests and reports read.
 */
package com.valsaro.player.model;

/**
 * 当前播放视频的信息，供广告请求与上报使用
 */
public class PlayInfo {

    private long vid;
    private long aid;
    private int site;
    private int playOrder;
    /**
     * Zero until setPlayTime is called.
     */
    private long playTime;
    /**
     * Ads are allowed until setShowAd(false) is called.
     */
    private boolean showAd = true;

    public PlayInfo(long vid, long aid, int site, int playOrder) {
        this.vid = vid;
        this.aid = aid;
        this.site = site;
        this.playOrder = playOrder;
    }

    public long getVid() {
        return vid;
    }

    public long getAid() {
        return aid;
    }

    public int getSite() {
        return site;
    }

    public int getPlayOrder() {
        return playOrder;
    }

    /**
     * Returns the same playOrder value as getPlayOrder.
     */
    public int getPlayIndex() {
        return playOrder;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public boolean canShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }
}
