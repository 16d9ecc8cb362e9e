/*
 * Carries one playlist record as strings: an action, the aid, cid and vid ids, a product id, a
 * source, and the duration, play and update times. Each field is filled through its own setter.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class PlaylistItem implements Response {
    private String action;
    private String aid;
    private String cid;
    /**
     * The duration, play and update times are plain strings, so their units and formats are
     * whatever the caller passes; nothing here parses or compares them.
     */
    private String durationTime;
    private String playTime;
    private String productId;
    private String source;
    private String updateTime;
    private String vid;

    public void setAction(String action) {
        this.action = action;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDurationTime(String durationTime) {
        this.durationTime = durationTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
