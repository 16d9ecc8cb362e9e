/*
 * Serializable payload for one program page: carousel images, the typed list of program entries,
 * and a timestamp, each reached through plain accessors.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgramInfo implements Serializable {

    private static final long serialVersionUID = 4004055979413551270L;

    private ArrayList<CarouselImageInfo> carouselImageList;

    /**
     * Uses the LiveListInfo subtype, the same type ListBaseFragment keeps in mLiveList, so a list
     * can be handed over without conversion.
     */
    private LiveListInfo<LiveListItem> liveListInfo;

    /**
     * Stored as received. Its units and meaning are not read anywhere in this code.
     */
    private long timestamp;

    public ArrayList<CarouselImageInfo> getCarouselImageList() {
        return carouselImageList;
    }

    public void setCarouselImageList(ArrayList<CarouselImageInfo> carouselImageList) {
        this.carouselImageList = carouselImageList;
    }

    public LiveListInfo<LiveListItem> getLiveListInfo() {
        return liveListInfo;
    }

    public void setLiveListInfo(LiveListInfo<LiveListItem> liveListInfo) {
        this.liveListInfo = liveListInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
