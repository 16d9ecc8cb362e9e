/*
 * Bundles four independent lists, of LiveChannel, RecommendBase, RecommendGroup and ChannelItem
 * entries, each replaced and read as a whole.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;
import java.util.List;

public class HomeData implements Response {
    /**
     * None of the four lists is initialised, so each getter returns null until its setter has run,
     * and callers must check before iterating.
     */
    private ArrayList<LiveChannel> mLiveDatas;
    private ArrayList<RecommendBase> mGralleryDatas;
    private ArrayList<RecommendGroup> mRecommendDatas;
    /**
     * Unlike the other three fields, this one is typed as List, so any List implementation can be
     * stored.
     */
    private List<ChannelItem> mChannelsList;

    public ArrayList<LiveChannel> getmLiveDatas() {
        return mLiveDatas;
    }

    public void setmLiveDatas(ArrayList<LiveChannel> mLiveDatas) {
        this.mLiveDatas = mLiveDatas;
    }

    public ArrayList<RecommendBase> getmGralleryDatas() {
        return mGralleryDatas;
    }

    public void setmGralleryDatas(ArrayList<RecommendBase> mGralleryDatas) {
        this.mGralleryDatas = mGralleryDatas;
    }

    public ArrayList<RecommendGroup> getmRecommendDatas() {
        return mRecommendDatas;
    }

    public void setmRecommendDatas(ArrayList<RecommendGroup> mRecommendDatas) {
        this.mRecommendDatas = mRecommendDatas;
    }

    public List<ChannelItem> getmChannelsList() {
        return mChannelsList;
    }

    public void setmChannelsList(List<ChannelItem> mChannelsList) {
        this.mChannelsList = mChannelsList;
    }


}
