/*
 * A response bean for one episode. It holds cloud, global, media, video, serial and external ids,
 * a name, order and sub name, a data type, the download flag, a play URL, pls, src, request site
 * and site.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class Episode implements Response {
    private String cloudId;
    private String globaVid;
    private String name;
    private String porder;
    private String subName;
    /**
     * A primitive int, so it is 0 until setDataType is called.
     */
    private int dataType;
    /**
     * The episode may be downloaded only when this equals DownloadUtils.ISDOWNLOAD; null or any
     * other value means it may not.
     */
    private String isdownload;
    private String mid;
    private String play_url;
    private String pls;
    private String src;
    private String vid;

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getGlobaVid() {
        return globaVid;
    }

    public void setGlobaVid(String globaVid) {
        this.globaVid = globaVid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPorder() {
        return porder;
    }

    public void setPorder(String porder) {
        this.porder = porder;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setIsdownload(String isdownload) {
        this.isdownload = isdownload;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public void setPls(String pls) {
        this.pls = pls;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getMid() {
        return mid;
    }

    public String getPlay_url() {
        return play_url;
    }

    private String serialid;

    public String getIsdownload() {
        return isdownload;
    }

    public String getPls() {
        return pls;
    }

    public String getSerialid() {
        return serialid;
    }

    private String request_site;

    public String getRequest_site() {
        return request_site;
    }

    private String site;
    private String externalId;

    public String getVid() {
        return vid;
    }

    public String getSite() {
        return site;
    }

    public String getExternalId() {
        return externalId;
    }
}
