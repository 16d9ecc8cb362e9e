/*
 * Response wrapping a list of ChannelHeaderBean entries; the setter stores the given list and the
 * getter returns that same reference.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

import java.util.ArrayList;

/**
 * 频道头图
 */
public class HeaderListBean implements Response {

    private ArrayList<ChannelHeaderBean> headerList;

    public ArrayList<ChannelHeaderBean> getHeaderList() {
        return headerList;
    }

    public void setHeaderList(ArrayList<ChannelHeaderBean> headerList) {
        this.headerList = headerList;
    }

}
