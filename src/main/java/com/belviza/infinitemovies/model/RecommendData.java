/*
 * Holds a list of focus images and four recommendation lists, and uses size to count non-empty
 * assignments to the four. Only the four list setters raise the counter; setFocusImages does not,
 * and nothing lowers it.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;
import java.util.List;

public class RecommendData implements Response {

	private static final long serialVersionUID = 966389306190806110L;

	/**
	 * Counts setter calls, not distinct lists: setting recommMovies twice with non-empty lists
	 * gives 2, and later replacing one with an empty list leaves the count unchanged.
	 */
	private int size = 0;
    private List<VideoItemBean> focusImages = new ArrayList<VideoItemBean>();
    private List<RecommendTopic> recommMovies= new ArrayList<RecommendTopic>();
    private List<RecommendSlot> recommTvs = new ArrayList<RecommendSlot>();
    private List<RecommendBanner> recommCartoon = new ArrayList<RecommendBanner>();
    private List<RecommendTag> recommZongyi = new ArrayList<RecommendTag>();

    public List<VideoItemBean> getFocusImages() {
        return focusImages;
    }

    public void setFocusImages(List<VideoItemBean> focusImages) {
        this.focusImages = focusImages;
    }

    public List<RecommendTopic> getRecommMovies() {
        return recommMovies;
    }

    public void setRecommMovies(List<RecommendTopic> recommMovies) {
        // A null or empty list is still stored, replacing the default empty list, but it adds
        // nothing to size.
        if(recommMovies!=null&&recommMovies.size()!=0){
            size++;
        }
        this.recommMovies = recommMovies;
    }

    public List<RecommendSlot> getRecommTvs() {
        return recommTvs;
    }

    public void setRecommTvs(List<RecommendSlot> recommTvs) {
        if(recommTvs!=null&&recommTvs.size()!=0){
            size++;
        }
        this.recommTvs = recommTvs;
    }

    public List<RecommendBanner> getRecommCartoon() {
        return recommCartoon;
    }

    public void setRecommCartoon(List<RecommendBanner> recommCartoon) {
        if(recommCartoon!=null&&recommCartoon.size()!=0){
            size++;
        }
        this.recommCartoon = recommCartoon;
    }

    public List<RecommendTag> getRecommZongyi() {
        return recommZongyi;
    }

    public void setRecommZongyi(List<RecommendTag> recommZongyi) {
        if(recommZongyi!=null&&recommZongyi.size()!=0){
            size++;
        }
        this.recommZongyi = recommZongyi;
    }

    /**
     * Example: non-empty movies and tvs, an empty cartoon list and a null zongyi list give 2.
     */
    public int getSize() {
        return size;
    }
}
