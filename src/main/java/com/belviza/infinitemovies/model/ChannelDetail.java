/*
 * A response bean for a channel's detail: name, poster, album id and src, plus episode count, end
 * flag, rating and vt. Those last four getters override EpisodeDisplayBase, so code typed against
 * the base reads this class's fields.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class ChannelDetail extends EpisodeDisplayBase implements Response {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String poster;

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    private String aid;
    private String src;

    public String getAid() {
        return aid;
    }

    public String getSrc() {
        return src;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    private String nowepisodes;

    @Override
    public String getNowepisodes() {
        return nowepisodes;
    }

    public void setNowepisodes(String nowepisodes) {
        this.nowepisodes = nowepisodes;
    }

    private String isend;

    @Override
    public String getIsend() {
        return isend;
    }

    public void setIsend(String isend) {
        this.isend = isend;
    }

    private String rating;

    @Override
    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    private String vt;

    @Override
    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }
}
