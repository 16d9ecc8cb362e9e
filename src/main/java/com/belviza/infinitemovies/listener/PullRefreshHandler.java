/*
 * Turns one pull-to-refresh event into either a refresh or a load-more, depending on which end of
 * the view is showing. Subclasses supply both actions.
 */
package com.belviza.infinitemovies.listener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class PullRefreshHandler implements PullToRefreshBase.OnRefreshListener {
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The header is checked first, so it wins if both ends show. If neither shows, nothing
        // runs.
        if (refreshView.isHeadShowed()) {
            onRefreshData();
        } else if (refreshView.isFooterShowed()) {
            onLoadMoreData();
        }
    }

    protected abstract void onRefreshData();

    protected abstract void onLoadMoreData();
}
