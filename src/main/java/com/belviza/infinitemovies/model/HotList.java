/*
 * A response bean wrapping a list of HotItem; the setter keeps the given list, not a copy.
 */
package com.belviza.infinitemovies.model;

import java.util.List;
import com.ixvolin.http.bean.Response;

public class HotList implements Response {
    private List<HotItem> hotList;

    public List<HotItem> getHotList() {
        return hotList;
    }

    public void setHotList(List<HotItem> hotList) {
        this.hotList = hotList;
    }
}
