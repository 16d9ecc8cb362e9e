/*
 * Groups up to four ranking lists, one per content kind, and keeps a size counter that each setter
 * increases.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class RankInfo implements Response {

    private static final long serialVersionUID = 7289570628694165761L;

    /**
     * 动漫排行
     */
    private RankInfo2 cartoonRank;
    /**
     * 电影排行
     */
    private RankInfo2 movieRank;
    /**
     * 电视剧排行
     */
    private RankInfo2 tvRank;
    /**
     * 综艺排行
     */
    private RankInfo2 zongyiRank;

    /**
     * Counts setter calls, not filled slots: setting null still adds one, and calling the same
     * setter twice adds two. For example, setMovieRank twice and setTvRank once give size 3 with
     * only two slots filled.
     */
    private int size = 0;

    public int getSize() {
        return size;
    }

    public RankInfo2 getMovieRank() {
        return movieRank;
    }

    public void setMovieRank(RankInfo2 movieRank) {
        this.movieRank = movieRank;
        size++;
    }

    public RankInfo2 getTvRank() {
        return tvRank;
    }

    public void setTvRank(RankInfo2 tvRank) {
        this.tvRank = tvRank;
        size++;
    }

    public RankInfo2 getCartoonRank() {
        return cartoonRank;
    }

    public void setCartoonRank(RankInfo2 cartoonRank) {
        this.cartoonRank = cartoonRank;
        size++;
    }

    public RankInfo2 getZongyiRank() {
        return zongyiRank;
    }

    public void setZongyiRank(RankInfo2 zongyiRank) {
        this.zongyiRank = zongyiRank;
        size++;
    }
}
