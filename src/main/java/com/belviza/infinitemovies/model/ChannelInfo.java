/*
 * A response bean for a channel with its name, picture, vt and list of ChannelItem entries; it
 * offers getters only.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

import java.util.List;

public class ChannelInfo implements Response {
    private List<ChannelItem> channelNewBeanList;
    private String name;
    private String pic;
    private String vt;

    public List<ChannelItem> getChannelNewBeanList() {
        return channelNewBeanList;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getVt() {
        return vt;
    }
}
