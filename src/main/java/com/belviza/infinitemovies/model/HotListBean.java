/*
 * Response wrapping a list of HotItem entries, kept by reference and null until set.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

import java.util.List;

public class HotListBean implements Response {

    private List<HotItem> hotList;

    public List<HotItem> getHotList() {
        return hotList;
    }

    public void setHotList(List<HotItem> hotList) {
        this.hotList = hotList;
    }
}
