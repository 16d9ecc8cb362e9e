/*
 * A response bean of the parameters a channel entry opens with: album id, theme id, title, URL,
 * name and vt. It also carries the filter values area, year, subcategory and orderby. ChannelItem,
 * ChannelHeaderBean and ChannelData each hold one.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class ChannelParams implements Response {
    /**
     * Each value is a string that stays null until its setter runs, so callers building a request
     * from these fields must handle null.
     */
    private String aid;
    private String area;
    private String id;
    private String name;
    private String orderby;
    private String subcategory;
    private String themeId;
    private String title;
    private String url;
    private String vt;
    private String year;

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getAid() {
        return aid;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVt() {
        return vt;
    }

    public String getName() {
        return name;
    }

    public String getOrderby() {
        return orderby;
    }

    public String getArea() {
        return area;
    }

    public String getYear() {
        return year;
    }

    public String getSubcategory() {
        return subcategory;
    }
}
