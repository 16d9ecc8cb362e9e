/*
 * Forwards a pull-to-refresh on the episode ListView to the owning AddDownLoadActivity's
 * refreshDelayed, and keeps no state besides that activity.
 */
package com.belviza.infinitemovies.ui.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the episode list loads the next page.
 */
class ListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	private final AddDownLoadActivity activity;

	ListRefreshListener(AddDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.refreshDelayed();
	}
}
