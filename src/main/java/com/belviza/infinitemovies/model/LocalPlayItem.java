package com.belviza.infinitemovies.model;

import java.util.ArrayList;
import com.ixvolin.http.bean.Response;

public class LocalPlayItem implements Response {
    private String name;
    private String porder;
    private String vt;
    private String aid;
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
}
