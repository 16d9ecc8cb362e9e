/*
 * Holds one ranking: its name, a vt string and the list of recommended items in it.
 */
package com.belviza.infinitemovies.model;

import java.util.ArrayList;
import com.ixvolin.http.bean.Response;

public class RankInfo2 implements Response {
    /**
     * Starts empty rather than null and has no setter, so callers add items to the list that
     * getRankList returns.
     */
    private ArrayList<RecommendItem> rankList = new ArrayList<RecommendItem>();
    private String name;
    private String vt;

    public ArrayList<RecommendItem> getRankList() {
        return rankList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }


    public String getName() {
        return name;
    }

    public String getVt() {
        return vt;
    }
}
