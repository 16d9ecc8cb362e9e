/*
 * A serializable bean that a screen is opened with, so it can travel in an Intent or a Bundle. It
 * holds an album id and vt, a name and src, a theme id and a play URL. It also holds a share
 * title, picture and description, and channel filters as area, category, sort and a nested
 * ChannelParams.
 */
package com.belviza.infinitemovies.model;

import java.io.Serializable;

/**
 * What a screen is opened with: the album, theme, channel (with its filter params) or web page.
 */
public class ChannelData implements Serializable {
    /**
     * With no declared serialVersionUID, Java computes one from the class, so adding or removing
     * fields stops older serialized copies from being read back.
     */
    private String aid;
    private String vt;
    private String name;
    private String src;
    private String themeid;
    private String playUrl;
    private String shareTitle;
    private String sharePic;
    private String shareDesc;
    private String areaid;
    private String categoryid;
    private String sort;
    /**
     * Serializing this bean needs the ChannelParams held here to be serializable too, or this
     * field must be null, otherwise writeObject throws NotSerializableException.
     */
    private ChannelParams channelNewParams;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getThemeid() {
        return themeid;
    }

    public void setThemeid(String themeid) {
        this.themeid = themeid;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public ChannelParams getChannelNewParams() {
        return channelNewParams;
    }

    public void setChannelNewParams(ChannelParams channelNewParams) {
        this.channelNewParams = channelNewParams;
    }
}
