/*
 * Holds stream lookup results: a retry flag, a list of StreamEntity items, and the available
 * quality formats stored as numeric code strings.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

import java.util.ArrayList;
import java.util.List;

public class OutSiteStreamInfo implements Response {

    private boolean isRetry;

    private List<String> allFormatsList;
    private List<StreamEntity> streamEntityQueue;

    public List<String> getAllFormatsList() {
        return allFormatsList;
    }

    /**
     * Rebuilds the list from format names in a fixed order, so ["SUPER", "NORMAL"] becomes ["0",
     * "2"]. Unknown names are dropped, a repeated name adds only one code, and a null argument
     * throws NullPointerException.
     */
    public void setAllFormatsList(List<String> allFormatsList) {
        this.allFormatsList = new ArrayList<String>();
        if(allFormatsList.contains("NORMAL"))
            this.allFormatsList.add("0");
        if(allFormatsList.contains("HIGH"))
            this.allFormatsList.add("1");
        if(allFormatsList.contains("SUPER"))
            this.allFormatsList.add("2");
        if(allFormatsList.contains("SUPER2"))
            this.allFormatsList.add("3");
        if(allFormatsList.contains("REAL"))
            this.allFormatsList.add("4");
    }

    public List<StreamEntity> getStreamEntityQueue() {
        return streamEntityQueue;
    }

    public void setStreamEntityQueue(List<StreamEntity> streamEntityQueue) {
        this.streamEntityQueue = streamEntityQueue;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void setIsRetry(boolean isRetry) {
        this.isRetry = isRetry;
    }

    /**
     * Leaves the format list out of the text.
     */
    @Override
    public String toString() {
        return "OutSiteStreamInfo{" +
                "isRetry=" + isRetry +
                ", streamEntityQueue=" + streamEntityQueue +
                '}';
    }
}
