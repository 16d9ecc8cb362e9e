/*
 * Response bean wrapping a ChannelItem list that starts empty rather than null, so getChannels
 * returns an empty list until setChannels replaces it.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;
import java.util.List;

public class ChannelResponse implements Response {
    private static final long serialVersionUID = -6197080366967013041L;

    private List<ChannelItem> channels = new ArrayList<>();

    public List<ChannelItem> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelItem> channels) {
        this.channels = channels;
    }
}
