/*
 * Serializable data of one carousel image: a picture address, a link address, a business id and an
 * int type. Accessors have no logic, so type is 0 and the strings are null until set.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * An image of the program list carousel.
 */
public class CarouselImageInfo implements Serializable {
    private String adUrl;
    private String busiId;
    private String picUrl;
    private int type;

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getBusiId() {
        return busiId;
    }

    public void setBusiId(String busiId) {
        this.busiId = busiId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
