/*
 * A response bean for an item played from local storage: name, order, vt, album id, id, a list of
 * play URLs and a download type. It also carries cloud id, global vid, mid, site and lVideoMid,
 * which this class only reads.
 */
package com.belviza.infinitemovies.model;

import java.util.ArrayList;
import com.ixvolin.http.bean.Response;

public class LocalPlayItem implements Response {
    private String name;
    private String porder;
    private String vt;
    private String aid;
    /**
     * A list of URLs rather than a single one, kept by reference exactly as passed to setPlay_url.
     */
    private ArrayList<String> play_url;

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

    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setPlay_url(ArrayList<String> play_url) {
        this.play_url = play_url;
    }

    private String id;
    private String cloudId;
    private String globaVid;
    private String mid;
    private String site;
    private String lVideoMid;
    private String downType;

    public String getAid() {
        return aid;
    }

    public ArrayList<String> getPlay_url() {
        return play_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getGlobaVid() {
        return globaVid;
    }

    public String getMid() {
        return mid;
    }

    public String getSite() {
        return site;
    }

    public String getLVideoMid() {
        return lVideoMid;
    }

    public String getDownType() {
        return downType;
    }

    public void setDownType(String downType) {
        this.downType = downType;
    }
}
