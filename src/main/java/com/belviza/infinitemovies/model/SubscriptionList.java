/*
 * Holds a list of Subscription entries and a load-more flag, each set and read through accessors.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.List;

public class SubscriptionList implements Response {

    /**
     * Package-private and uninitialised, so getSubscription returns null until it is set.
     */
    List<Subscription> subscriptions;
    private boolean isLoadMore;//表示列表是否可以加载更多了

    public SubscriptionList() {
    }

    public List<Subscription> getSubscription() {
        return subscriptions;
    }

    public void setSubscription(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }
}
