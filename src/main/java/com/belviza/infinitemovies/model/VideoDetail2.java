/*
 * Holds an album's full detail: its ids (aid, externalId, vid, themeId), name, poster, category
 * and category name, long and short descriptions, site and source strings, vt, and the end flag
 * and current episodes. It also holds the episode list, one chosen PlaySource, a PlaySourceList, a
 * list of porder strings and a pls string. Most fields have only getters, so no method of this
 * class writes them; vt, sitename, aid, name, episodeList and pls can also be set.
 */
package com.belviza.infinitemovies.model;

import java.util.ArrayList;
import com.ixvolin.http.bean.Response;

public class VideoDetail2 implements Response {
    private String aid;
    private String category;
    private String categoryname;
    /**
     * Null until set. getEpisodeList returns the stored list itself, so changes made through it
     * show in this object.
     */
    private ArrayList<Episode> episodeList;
    private String externalId;
    private String name;
    /**
     * One PlaySource kept apart from srcList, which holds a PlaySourceList; each has its own
     * getter.
     */
    private PlaySource playSrcBean;
    private String poster;
    private String sitename;
    private String src;
    private PlaySourceList srcList;
    private String subsrc;
    private String themeId;
    private String vt;
    /**
     * Unlike the other fields, this one has an m prefix, and it is read through getmPorderLists,
     * so both names have to change together.
     */
    private ArrayList<String> mPorderLists;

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

    public void setVt(String vt) {
        this.vt = vt;
    }

    public ArrayList<String> getmPorderLists() {
        return mPorderLists;
    }


    public void setEpisodeList(ArrayList<Episode> episodeList) {
        this.episodeList = episodeList;
    }


    public void setSitename(String sitename) {
        this.sitename = sitename;
    }


    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String description;
    private String shortdesc;
    private String vid;

    public String getDescription() {
        return description;
    }

    public String getShortdesc() {
        return shortdesc;
    }

    public String getVid() {
        return vid;
    }

    /**
     * A plain string with a getter and a setter; nothing here parses its content.
     */
    private String pls;

    public String getPls() {
        return pls;
    }

    public void setPls(String pls) {
        this.pls = pls;
    }

    // the album's episodes out so far and whether it is finished ("1"), as the favourites list shows them
    private String nowepisodes;
    private String isend;

    public String getNowepisodes() {
        return nowepisodes;
    }

    public String getIsend() {
        return isend;
    }
}
