/*
 * Holds a spread entry: a flag, an id, a status, a url and an optional pop-up description kept as
 * a PopWinInfo.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class SpreadInfo implements Response {
    private int flag;
    private String id;
    private PopWinInfo popWinInfo;
    private int status;
    private String url;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public PopWinInfo getPopWinInfo() {
        return popWinInfo;
    }

    public void setPopWinInfo(PopWinInfo popWinInfo) {
        this.popWinInfo = popWinInfo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Lets an int id go into the String field. setId(42) and setId("42") leave the same value, and
     * getId always returns a String.
     */
    public void setId(int id) {
        this.id = String.valueOf(id);
    }
}
