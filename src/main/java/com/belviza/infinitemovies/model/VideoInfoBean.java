/*
 * Describes a video entry with its id, name, description, type, end flag, source and poster. For
 * favorites it also tracks episode progress: the episode count last seen, the latest known count,
 * and when the entry was saved. isUpdated compares these two counts and setUpdate makes them
 * equal.
 */
package com.belviza.infinitemovies.model;

import android.text.TextUtils;

import com.ixvolin.http.bean.Response;

public class VideoInfoBean implements Response {

    private static final long serialVersionUID = 6169463305187245019L;

    private String aid;
    private String name;
    private String desc;
    private String nowEpisodes;
    private String episodes;
    private String vt;
    private String isend;
    private String src;
    private long favoriteTime;// 收藏的时间戳
    private String latestEpisodes;// 最新一集
    private String poster;

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }


    public void setEpisodes(String episodes) {
        this.episodes = episodes;
    }

    public String getEpisodes() {
        return episodes;
    }


    /**
     * Falls back to nowEpisodes when no latest value is set, which makes isUpdated return false in
     * that case.
     */
    public String getLatestEpisodes() {
        return TextUtils.isEmpty(latestEpisodes) ? getNowEpisodes() : latestEpisodes;
    }

    public void setLatestEpisodes(String latestEpisodes) {
        this.latestEpisodes = latestEpisodes;
    }


    public String getIsend() {
        return isend;
    }

    public void setIsend(String isend) {
        this.isend = isend;
    }

    public String getNowEpisodes() {
        return nowEpisodes;
    }

    public void setNowEpisode(String nowEpisode) {
        this.nowEpisodes = nowEpisode;
    }


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    /**
     * Example: a current count of "10" and a latest count of "12" give true; after setUpdate both
     * read "12" and this returns false.
     */
    public boolean isUpdated() {
        return !TextUtils.equals(getNowEpisodes(), getLatestEpisodes());
    }


    /**
     * Copies the latest count into nowEpisodes, so isUpdated returns false until the latest count
     * changes again.
     */
    public void setUpdate() {
        setNowEpisode(getLatestEpisodes());
    }


}
