/*
 * A response bean for one channel entry: id, name, icon, type, nested ChannelParams, picture, sub
 * name, vt and a total.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class ChannelItem implements Response {
    private String icon;
    private String id;
    private String name;
    private ChannelParams param;
    private String type;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParam(ChannelParams param) {
        this.param = param;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String pic;
    private String subName;
    /**
     * A primitive int, so it reads 0 before any value is set, while the string fields read null.
     */
    private int total;
    private String vt;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ChannelParams getParam() {
        return param;
    }

    public String getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public String getSubName() {
        return subName;
    }

    public int getTotal() {
        return total;
    }

    public String getVt() {
        return vt;
    }
}
