/*
 * Response bean pairing a category name with its ChannelDetail list, which starts as an empty
 * ArrayList so addChannelDetails can append straight away.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;
import java.util.List;

public class ChannelCategory implements Response {
    private static final long serialVersionUID = -8507504493611717361L;

    private List<ChannelDetail> channelDetails = new ArrayList<>();
    private String name;

    public List<ChannelDetail> getChannelDetails() {
        return channelDetails;
    }

    public void setChannelDetails(List<ChannelDetail> channelDetails) {
        this.channelDetails = channelDetails;
    }

    /**
     * Appends to whatever list is current, which after setChannelDetails is the caller's own list;
     * a null argument or a null current list throws.
     */
    public void addChannelDetails(List<ChannelDetail> channelDetail) {
        this.channelDetails.addAll(channelDetail);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
