/*
 * A response bean for one album header entry. It holds a rec id and name, a style, an unLimit
 * value and the area, category, vt and sort strings.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class AlbumHeaderItem implements Response {
    /**
     * Every value, ids included, is a string and null until set, so compare with equals and check
     * for null first.
     */
    private String recid;
    private String recname;
    private String style;
    private String unLimit;
    private String areaid;
    private String categoryid;
    private String vt;

    public String getRecid() {
        return recid;
    }

    public void setRecid(String recid) {
        this.recid = recid;
    }

    public String getRecname() {
        return recname;
    }

    public void setRecname(String recname) {
        this.recname = recname;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getUnLimit() {
        return unLimit;
    }

    public void setUnLimit(String unLimit) {
        this.unLimit = unLimit;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    private String sort;

    public String getAreaid() {
        return areaid;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getSort() {
        return sort;
    }

    public String getVt() {
        return vt;
    }
}
