package com.belviza.infinitemovies.model;

import java.util.ArrayList;
import com.ixvolin.http.bean.Response;

public class VideoDetail2 implements Response {
    private String aid;
    private String category;
    private String categoryname;
    private ArrayList<Episode> episodeList;
    private String externalId;
    private String name;
    private PlaySource playSrcBean;
    private String poster;
    private String sitename;
    private String src;
    private PlaySourceList srcList;
    private String subsrc;
    private String themeId;
    private String vt;
    private String mPorderLists;

    public String getAid() {
        return aid;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public ArrayList<Episode> getEpisodeList() {
        return episodeList;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getName() {
        return name;
    }

    public PlaySource getPlaySrcBean() {
        return playSrcBean;
    }

    public String getPoster() {
        return poster;
    }

    public String getSitename() {
        return sitename;
    }

    public String getSrc() {
        return src;
    }

    public PlaySourceList getSrcList() {
        return srcList;
    }

    public String getSubsrc() {
        return subsrc;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getVt() {
        return vt;
    }

    public String getmPorderLists() {
        return mPorderLists;
    }

    private ArrayList<Episode> episodeList_;

    public void setEpisodeList(ArrayList<Episode> episodeList_) {
        this.episodeList_ = episodeList_;
    }

    private String sitename_;

    public void setSitename(String sitename_) {
        this.sitename_ = sitename_;
    }
}
