/*
 * Holds one server ad entry parsed from JSON. fromJson is the only place the fields are set, and
 * the getters only read them afterwards.
 */
package com.valsaro.player.entity;

import org.json.JSONObject;

/**
 * server 广告条目
 */
public class AdItem {

    /** 点击打开网页 */
    public static final int TYPE_URL = 1;
    /** 点击下载/打开视频客户端 */
    public static final int TYPE_APP = 2;

    private int eventType;
    private String clickUrl;
    private long vid;
    private String imageUrl;
    private String appImageUrl;
    private int duration;

    /**
     * Every key is optional. A missing event_type becomes TYPE_URL, a missing duration becomes 5,
     * vid becomes 0 and the three strings become empty. For example {"vid":7} yields TYPE_URL,
     * duration 5, vid 7 and empty URLs.
     */
    public static AdItem fromJson(JSONObject json) {
        AdItem item = new AdItem();
        item.eventType = json.optInt("event_type", TYPE_URL);
        item.clickUrl = json.optString("click_url", "");
        item.vid = json.optLong("vid", 0);
        item.imageUrl = json.optString("image_url", "");
        item.appImageUrl = json.optString("app_image_url", "");
        item.duration = json.optInt("duration", 5);
        return item;
    }

    public int getEventType() {
        return eventType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public long getVid() {
        return vid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppImageUrl() {
        return appImageUrl;
    }

    public int getDuration() {
        return duration;
    }
}
