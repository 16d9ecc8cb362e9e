/*
 * Describes one related album as strings: its id, name, poster, rating, src, vt, total and current
 * episode counts, and an end flag. Each field has a setter, and aid, name, poster, src and vt can
 * be read back.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class RelationItem implements Response {
    private String aid;
    private String episodes;
    private String isend;
    private String name;
    private String nowepisodes;
    private String poster;
    /**
     * The rating stays a string and is never parsed here, so any number format passes through
     * unchanged, and a missing rating stays null.
     */
    private String rating;
    private String src;
    private String vt;

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setEpisodes(String episodes) {
        this.episodes = episodes;
    }

    public void setIsend(String isend) {
        this.isend = isend;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNowepisodes(String nowepisodes) {
        this.nowepisodes = nowepisodes;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }


    public String getAid() {
        return aid;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public String getSrc() {
        return src;
    }

    public String getVt() {
        return vt;
    }
}
