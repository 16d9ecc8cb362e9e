/*
 * Forwards a pull-to-refresh on the episode GridView to the owning AddDownLoadActivity's
 * refreshDelayed, and keeps no state besides that activity.
 */
package com.belviza.infinitemovies.ui.activity;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the episode grid loads the next page.
 */
class GridRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {

	private final AddDownLoadActivity activity;

	GridRefreshListener(AddDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		activity.refreshDelayed();
	}
}
