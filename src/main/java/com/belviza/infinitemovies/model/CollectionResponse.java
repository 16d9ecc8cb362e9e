/*
 * A response bean for a list of collected videos as VideoInfoBean entries, with a total count.
 */
package com.belviza.infinitemovies.model;

import java.util.List;
import com.ixvolin.http.bean.Response;

public class CollectionResponse implements Response {
    private List<VideoInfoBean> collectionList;
    /**
     * A primitive int, so it is 0 until setTotal is called.
     */
    private int total;

    public void setCollectionList(List<VideoInfoBean> collectionList) {
        this.collectionList = collectionList;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    public List<VideoInfoBean> getCollectionList() {
        return collectionList;
    }
}
