package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class ChannelInfo implements Response {
    private String channelNewBeanList;
    private String name;
    private String pic;
    private String vt;

    public String getChannelNewBeanList() {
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
