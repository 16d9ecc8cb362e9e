/*
 * Response bean for one video's details: its play time and play count, name, category, quality and
 * other text fields, a String list and an EpisodeInfo list. Each field has a get/set pair named
 * after it with its underscores kept, and no method here checks or changes a value.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.List;

public class VideoDetail3 implements Response {
    /**
     * Kept as a long while play_num is an int; no unit is set or checked here.
     */
    private long play_time;
    private String vt;
    private String category;
    private String ysdq_aid;
    private String name;
    private int play_num;
    private String subsrc;
    /**
     * Neither list field is initialised, so getPorder_list and getEpisodeList return null until
     * their setters run.
     */
    private List<String> porder_list;
    private String play_quality;

    public long getPlay_time() {
        return play_time;
    }

    public void setPlay_time(long play_time) {
        this.play_time = play_time;
    }

    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getYsdq_aid() {
        return ysdq_aid;
    }

    public void setYsdq_aid(String ysdq_aid) {
        this.ysdq_aid = ysdq_aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlay_num() {
        return play_num;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public String getSubsrc() {
        return subsrc;
    }

    public void setSubsrc(String subsrc) {
        this.subsrc = subsrc;
    }

    public List<String> getPorder_list() {
        return porder_list;
    }

    public void setPorder_list(List<String> porder_list) {
        this.porder_list = porder_list;
    }

    public String getPlay_quality() {
        return play_quality;
    }

    public void setPlay_quality(String play_quality) {
        this.play_quality = play_quality;
    }


    /**
     * Declared after the other accessors but part of the same bean; setEpisodeList stores the
     * caller's list as given.
     */
    private List<EpisodeInfo> episodeList;

    public List<EpisodeInfo> getEpisodeList() {
        return episodeList;
    }

    public void setEpisodeList(List<EpisodeInfo> episodeList) {
        this.episodeList = episodeList;
    }
}
