/*
 * Shows the subscription list in a pull-to-refresh list and reports one impression for each entry
 * as it comes to rest on screen. onScroll records the visible window. When scrolling stops, each
 * visible entry not yet flagged as shown is reported and then flagged, and becoming visible again
 * clears every flag so entries count anew. A SubscriptionLoader fetches the list on the first view
 * creation. Its response builds the adapter, merges into it for a load-more, or replaces its data.
 * A full page of 10 entries increases the page counter, while a shorter page switches the footer
 * labels to no-more text.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ixvolin.http.bean.Response;
import com.belviza.infinitemovies.adapter.SubscriptionListAdapter;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.model.Subscription;
import com.belviza.infinitemovies.model.SubscriptionList;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.request.SubscriptionLoader;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.view.PublicLoadLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnodex.video.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionFragment extends BaseFragment {

	public static final String SUBSCRIPTION_TAG = "subscriptionlist";
	private PullToRefreshListView listView;
	private boolean hasMore;
	private SubscriptionLoader subscriptionLoader;
	private PublicLoadLayout loadLayout;
	/**
	 * Taken from the adapter after each response; it stays null until the first response arrives.
	 */
	private List<Subscription> subscriptionList;
	/**
	 * Starts at 1 and grows by one for each full page received.
	 */
	private int page;
	private SubscriptionListAdapter subscriptionAdapter;
	/**
	 * The last visible window reported by onScroll, read when scrolling stops.
	 */
	private int firstVisible;
	private int visibleCount;
	private int totalCount;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hasMore = true;
		page = 1;
		Log.i(SUBSCRIPTION_TAG, "onCreate");
		loadLayout = ViewUtils.createLoadLayout(getActivity(),
				R.layout.fragment_subscription);
		loadLayout.showLoading(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listView = (PullToRefreshListView) loadLayout.findViewById(R.id.subscription_list);
		setLoadMoreLabels();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if( scrollState == SCROLL_STATE_IDLE ){
					LogUtil.logError(SUBSCRIPTION_TAG, "onScrollStateChanged is "+firstVisible +" "+ visibleCount+" "+subscriptionList.size()+" "+totalCount);
					// The loop is bounded by both the visible window and the list size. For
					// example, firstVisible 2 with visibleCount 4 checks indexes 2 to 5, stopping
					// early if the list is shorter.
					for( int j = firstVisible; j < firstVisible + visibleCount && j < subscriptionList.size(); j++ ){
						if( false == subscriptionList.get(j).getIsFirstTimeShowed() ){
							Map<String, String> param = new HashMap<>();
							param.put("acode", "41");
							// pid is added only when the entry has a non-null first album.
							if( subscriptionList != null &&subscriptionList.get(j).getAlbumList().size() > 0 && subscriptionList.get(j).getAlbumList().get(0) != null)
								param.put("pid",subscriptionList.get(j).getAlbumList().get(0).getAid());
							param.put("",SUBSCRIPTION_TAG+"_"+"show");
							StatsReporter.reportMappedAction(param,getActivity());
							// The flag stops this entry from being reported again until the next
							// time the fragment becomes visible.
							subscriptionList.get(j).setFirstTimeShowed(true);
						}

					}

				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstVisible = firstVisibleItem;
				visibleCount = visibleItemCount;
				totalCount = totalItemCount;
			}
		});
		// The loader is created and started only before any data exists, so a view created again
		// after loading reuses the list.
		if(subscriptionList == null) {
			// The "10" here matches the full-page size checked when a response arrives.
			subscriptionLoader = new SubscriptionLoader(getActivity(), "",
					"0", "10", false);
			subscriptionLoader.setListener(new RequestCallback() {
				@Override
				public void onPreRequest() {
					return;
				}

				@Override
				public void onRequestSuccess(int tag, final Response response) {
					onSubscriptionsLoaded(tag, (SubscriptionList) response);
				}

				@Override
				public boolean onRequestFailed() {
					loadLayout.dataError(false, false);
					// Retry restarts the same loader with the same arguments.
					loadLayout.setmRefreshData(new PublicLoadLayout.RefreshData() {
						@Override
						public void refreshData() {
							subscriptionLoader.start();
						}
					});
					return false;
				}

				public void onSubscriptionsLoaded(final int tag,
						SubscriptionList response) {
					// The first response creates the adapter; later responses merge or replace its
					// data depending on isLoadMore.
					if(subscriptionAdapter == null) {
						subscriptionAdapter = new SubscriptionListAdapter(
								getActivity(), response);
						listView.setAdapter(subscriptionAdapter);
					} else {
						if(response.isLoadMore()){
							subscriptionAdapter.mergeSubscriptions(response);
							// A load-more response restores the load-more labels before the size
							// check below may switch them to no-more again.
							setLoadMoreLabels();
						}else{
							subscriptionAdapter.setSubscriptions(response);
						}
						subscriptionAdapter.notifyDataSetChanged();
					}
					subscriptionList = subscriptionAdapter.getSubscriptions().getSubscription();
					// Example: a response of 10 entries increases page from 1 to 2 and keeps the
					// load-more labels, while 7 entries switch the labels to no-more.
					if (response.getSubscription().size() == 10) {
						page++;
					} else {
						setNoMoreLabels();
					}
					// Ends the pull-to-refresh animation and hides the spinner, whichever branch
					// ran.
					listView.onRefreshComplete();
					loadLayout.finishLoading();
				}

			});
			subscriptionLoader.start();
		}
		return loadLayout;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			MoviesApplication.getInstance().setCurrentPage(SUBSCRIPTION_TAG);
			// Clearing every flag makes all entries eligible for one new impression report during
			// this visible period.
			if(subscriptionList != null && subscriptionList.size() > 0){
				for( int j = 0; j < subscriptionList.size(); j++){
					subscriptionList.get(j).setFirstTimeShowed(false);
				}
			}
			Map<String, String> map2 = new HashMap<>();
			StatsReporter.reportNamedEvent(SUBSCRIPTION_TAG, map2, getActivity());
		}
	}

	/**
	 * Sets hasMore and gives the pull-up footer its spinner and load-more texts; the pull-down
	 * labels are not changed.
	 */
	private void setLoadMoreLabels(){
		hasMore = true;
		listView.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate),
				PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setRefreshingLabel(getString(R.string.loading),
				PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setReleaseLabel(getString(R.string.release_loadmore),
				PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setPullLabel(getString(R.string.pull_loadmore),
				PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
	}

	/**
	 * Clears hasMore and replaces every pull-up footer label with the no-more text and a
	 * transparent drawable.
	 */
	private void setNoMoreLabels(){
		hasMore = false;
		listView.setLoadingDrawable(getResources().getDrawable(R.drawable.transparent),
				PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setRefreshingLabel(getString(R.string.havenomore),
				PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setReleaseLabel(getString(R.string.havenomore),
				PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setPullLabel(getString(R.string.havenomore),
				PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
	}

}
