/*
 * Shows one home channel page as a grid list. It loads the page's first set of items, fetches
 * further pages on pull-up, and reports stats for items that scroll into view. onCreate reads the
 * channel header from the arguments, derives pageKey, and calls loadPage, whose FirstLoadListener
 * builds the grid through setupList and keeps the response's feed id. That id lets onLoadMore
 * fetch continuation pages, which MoreLoadListener appends through addItems. For the "page_index"
 * page a focus ad is requested, cached in focusAd, and merged into the items and a layer image.
 * Visibility callbacks and idle scrolling call resetScreenState and reportExposure, and each
 * VideoItem's in-screen flag limits reporting to once per appearance.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixvolin.http.bean.Response;
import com.belviza.infinitemovies.adapter.HomeAlbumAdapter;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.model.AdDataBean;
import com.belviza.infinitemovies.model.ChannelHeaderBean;
import com.belviza.infinitemovies.model.PlaceholderBean;
import com.belviza.infinitemovies.model.UnlimitFeedPage;
import com.belviza.infinitemovies.model.VideoItem;
import com.belviza.infinitemovies.request.ChannelDataRequest;
import com.belviza.infinitemovies.request.ChannelListRequest;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.ui.activity.NewMainActivity;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.view.BaseListFragment;
import com.handmark.pulltorefresh.library.BDReporter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeTestFragment extends BaseListFragment implements BDReporter {
	public static final String TAG = "HomeTestFragment";
    /**
     * Column budget for the grid: the layout manager has SPAN_FULL (720) spans. Two SPAN_HALF
     * items use 714 and three SPAN_THIRD items use 708, so both fit in one row, while SPAN_TINY
     * allows 120 placeholders per row.
     */
    private static final int SPAN_TINY = 6;
    private static final int SPAN_HALF = 357;
    private static final int SPAN_THIRD = 236;
    private static final int SPAN_FULL = 720;

	private ChannelDataRequest pageLoader;
	private ChannelListRequest unlimitLoader;
	private GridLayoutManager gridLayoutManager;
    /**
     * List handed to HomeAlbumAdapter, whose entries may be VideoItem, PlaceholderBean, AdDataBean
     * or nested ArrayList, as the span lookup and attachFocusAd test for. addItems and
     * attachFocusAd change it in place and then notify the adapter.
     */
    private ArrayList items;
    private HomeAlbumAdapter adapter;
	private RefreshCallback refreshCallback;
	/**
	 * Focus ad last received; kept so that later setupList calls reattach it without a new ad
	 * request.
	 */
	private AdDataBean focusAd;
	/**
	 * Continuation feed id from the latest first-page response; empty means there are no more
	 * pages, so onLoadMore ends at once.
	 */
	private String unlimitFeedId = "";
	/**
	 * Only the channel whose page id equals this value requests the focus ad.
	 */
	private String pageIndexTag="page_index";

	private ChannelHeaderBean headerBean;

	/**
	 * Stats key, "home_" plus the page id, set in onCreate; sent as the page event name and as
	 * cur_url.
	 */
	private String pageKey;

    private Map<String, String> params;

	public String getPageKey() {
		return pageKey;
	}

	public void setPageKey(String pageKey) {
		this.pageKey = pageKey;
	}

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	private int position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null) {
            headerBean = (ChannelHeaderBean)b.getSerializable("headerbean");
        }

		// Needs the "headerbean" argument that createInstance puts in; with no arguments
		// headerBean is still null here.
		pageKey = "home_"+headerBean.getPage();

		loadPage();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshCallback = new RefreshCallback();
		setRefreshListener(refreshCallback);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.logInfo("hometest", "onResume class name is " + this.isVisible());

		String tabName = "home";
		if (getActivity() instanceof NewMainActivity) {
			tabName = ((NewMainActivity) getActivity()).getCurrentTab();
		}

		// Reports only when all three hold: the fragment is the visible page, the activity's
		// current tab is "home" (a host that is not a NewMainActivity counts as home), and
		// setUserVisibleHint has not already reported since the last pause.
		if(userVisible && "home".equals(tabName) && !pageShown){
			if (getActivity() instanceof NewMainActivity) {
				((NewMainActivity) getActivity()).setCurrentPageKey(pageKey);
			}
			StatsReporter.reportNamedEvent(pageKey, new HashMap<String, String>(), getActivity());
			// Clearing the in-screen flags first makes reportExposure send every visible item
			// again for this appearance.
			resetScreenState();
			reportExposure();
		}
	}

	public static HomeTestFragment getInstance(ChannelHeaderBean bean){
		// Returns the cached fragment for this page id if there is one; otherwise createInstance
		// makes one and caches it.
		HomeTestFragment fragment = MoviesApplication.getInstance().getFragmentCache().get(bean.getPage());
		if(fragment == null){
			fragment = createInstance(bean);
		}
		return fragment;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared so that the next onResume reports the page again.
		pageShown = false;
	}

    public static HomeTestFragment newInstance(ChannelHeaderBean headerBean) {
        // Always builds a new fragment, replacing any cached one for the same page id.
        return createInstance(headerBean);
    }

    /**
     * 创建实例
     */
    public static HomeTestFragment createInstance(ChannelHeaderBean headerBean) {
        Bundle b = new Bundle();
        b.putSerializable("headerbean", headerBean);
        HomeTestFragment f = new HomeTestFragment();
        f.setArguments(b);
		// The cache key is the page id, so the cache holds one fragment per channel page.
		MoviesApplication.getInstance().getFragmentCache().put(headerBean.getPage(),f);
        return f;
    }

	/**
	 * 添加
	 */
	public void addItems(ArrayList alValues) {
		// Appends a load-more page; setupList must have run first so that items and adapter exist.
		items.addAll(alValues);
		adapter.notifyDataSetChanged();
	}

	private boolean userVisible = true;
	private boolean pageShown = false;  //记录当前fragment是否展示过

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			MoviesApplication.getInstance().setCurrentPage(TAG);

			userVisible = true;
			// Marks the page as shown so the onResume that follows does not report it a second
			// time.
			pageShown = true;
			StatsReporter.reportNamedEvent(pageKey, new HashMap<String, String>(), getActivity());
			resetScreenState();
			reportExposure();
		}else{
			userVisible = false;
		}

	}

    private void setupList(ArrayList alValues) {
        // An empty list leaves the current grid, adapter and items untouched.
        if (alValues.size() > 0) {
            gridLayoutManager = new GridLayoutManager(getActivity(), SPAN_FULL);

			if (items == null) {
                items = new ArrayList();
            } else {
                items.clear();
            }

            items.addAll(alValues);

            // A new adapter is built on each first-page load, so a refresh replaces the old one.
            adapter = new HomeAlbumAdapter(getActivity(), items,pageKey);

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanSize;
                    Object object = adapter.getItem(position);
                    if (object instanceof VideoItem) {
                        VideoItem videoItem = (VideoItem)object;
                        // Type 2 gives two items per row (357*2=714) and type 3 gives three
                        // (236*3=708). Other VideoItem types and all non-placeholder entries take
                        // the whole row.
                        if (2 == videoItem.getType()) {
                            spanSize = SPAN_HALF;
                        } else if (3 == videoItem.getType()) {
                            spanSize = SPAN_THIRD;
                        } else {
                            spanSize = SPAN_FULL;
                        }
                    } else if (object instanceof PlaceholderBean) {
                        spanSize = SPAN_TINY;
                    } else {
                        spanSize = SPAN_FULL;
                    }
                    return spanSize;
                }
            });

			setLayoutManager(gridLayoutManager);
			setAdapter(adapter);
			// The focus ad is attached only after the adapter exists, because attachFocusAd
			// notifies it.
			requestFocusAd();

			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					switch (newState){
						case RecyclerView.SCROLL_STATE_IDLE:
							// Exposure is counted only once scrolling stops, not for items passed
							// during a fling.
							reportExposure();
							break;
						default:
							break;
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
				}
			});

		}
	}

	/**
	 * Marks every VideoItem as off screen, so the next reportExposure treats every visible one as
	 * new.
	 */
	public void resetScreenState(){
		if(adapter == null){
			return;
		}
		for(int i=0;i<adapter.getItemCount();i++){
            if (adapter.getItem(i) instanceof VideoItem) {
                ((VideoItem) adapter.getItem(i)).setInScreen(false);
            }
        }
	}

	/**
	 * Sends one exposure stat for each VideoItem that has entered the visible range since it was
	 * last seen, using its in-screen flag to skip repeats. For example, with positions 3 to 6
	 * visible and item 4 already flagged, items 3, 5 and 6 are reported and flagged. Item 2, now
	 * off screen, has its flag cleared, so it is reported again when it returns. Needs the layout
	 * manager and adapter that setupList creates.
	 */
	public void reportExposure() {
		if (adapter == null || gridLayoutManager == null) {
			return;
		}
        int firstVisibleItem =  gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();


        for(int i=0;i<adapter.getItemCount();i++){
			Object obj = adapter.getItem(i);
            if(!(obj instanceof VideoItem)) {
                continue;
            }
            if(i>=firstVisibleItem && i<=lastVisibleItem) {
                if(!((VideoItem) obj).isInScreen()){
                    String type=((VideoItem)obj).getDisplay();
                    // The display type chooses the parameters: album sends the aid, theme sends
                    // the theme id, and link sends neither. Rank is currentShowIndex plus one.
                    // Items of any other type are flagged without a report.
                    if (DeviceUtils2.albumType.equals(type)) {
						Map<String,String> map = StatsReporter.buildParamMap("41", "recnum="+((VideoItem) obj).getRecname(),"0","-",((VideoItem) obj).getAid(),"-");
						map.put("rank",""+ (((VideoItem) obj).getCurrentShowIndex()+1));
						map.put("cur_url", pageKey);
						StatsReporter.reportMappedAction(map, getActivity());

					}else if ("link".equals(type)) {
						Map<String,String> map = StatsReporter.buildParamMap("41", "recnum="+((VideoItem) obj).getRecname(),"0","-","","");
						map.put("rank",""+ (((VideoItem)obj).getCurrentShowIndex()+1));
						map.put("cur_url", pageKey);
						StatsReporter.reportMappedAction(map, getActivity());

					} else if (DeviceUtils2.themeType.equals(type)) {
						Map<String,String> map = StatsReporter.buildParamMap("41", "recnum="+((VideoItem) obj).getRecname(),"0","-","",((VideoItem) obj).getThemeid());
						map.put("rank",""+ (((VideoItem)obj).getCurrentShowIndex()+1));
						map.put("cur_url", pageKey);
						StatsReporter.reportMappedAction(map, getActivity());

					}
					((VideoItem)  adapter.getItem(i)).setInScreen(true);
				}
			}
			else{
					((VideoItem)  adapter.getItem(i)).setInScreen(false);
			}
		}
	}

	/**
	 * Pull-down reloads the first page; pull-up fetches the continuation feed when a feed id is
	 * known.
	 */
	private class RefreshCallback extends BaseListFragment.BaseRefreshListener {

		@Override
		public void onLoadMore() {
			super.onLoadMore();
			// With no feed id there is nothing more to fetch, so the load-more state ends right
			// away.
			if (!TextUtils.isEmpty(unlimitFeedId)) {
				unlimitLoader = new ChannelListRequest(getActivity(),
						unlimitFeedId);
				unlimitLoader
						.setListener(new MoreLoadListener());
				unlimitLoader.start();
			} else {
				finishLoadMore();
			}
		}

		@Override
		public void onRefresh() {
			super.onRefresh();
			loadPage();

		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
		
		@Override
		protected void reset() {
			super.reset();
		}
		
		@Override
		protected boolean isLoading() {
			return super.isLoading();
		}

	}

	private void loadPage() {
		// Cancels a previous first-page request that is still running before starting a new one.
		if (pageLoader != null && !pageLoader.isCanceled()) {
			pageLoader.cancel();
			pageLoader = null;
		}
		pageLoader = new ChannelDataRequest(getActivity(), headerBean.getPage());
		pageLoader.setListener(new FirstLoadListener());
		pageLoader.start();
	}

	/**
	 * Receives the "home" focus ad. A failure leaves focusAd null, so the next setupList requests
	 * the ad again.
	 */
	private class AdLoadListener implements RequestCallback {

		@Override
		public void onPreRequest() {

		}

		@Override
		public void onRequestSuccess(int requestType, Response result) {
			handleAdData(requestType, (AdDataBean) result);
		}

		@Override
		public boolean onRequestFailed() {
			return false;
		}

		public void handleAdData(int requestType, AdDataBean bean) {
			if (bean != null) {
				focusAd = bean;
				attachFocusAd();
			}
		}
	}

	private void requestFocusAd(){

			// Only the "page_index" channel shows the focus ad; a cached ad is reattached to
			// freshly loaded items instead of being requested again.
			if(pageIndexTag.equals(headerBean.getPage())){
				if(focusAd == null){
					MoviesApplication.getInstance().getAdManager().requestAd("home",new AdLoadListener());
				}else{
					attachFocusAd();
				}
			}

	}

	/**
	 * Merges focusAd into items. When the ad has a focus ad id, it is inserted at getFocusAdIndex
	 * into each nested ArrayList entry, and that index must lie within 0..size of the list or
	 * ArrayList.add throws. When the ad has an ad type, its type, id, image and url are copied
	 * into each AdDataBean entry. The layer ad is updated even when items is empty.
	 */
	private void attachFocusAd(){
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) instanceof ArrayList && !TextUtils.isEmpty(focusAd.getFocusAdId())) {
					((ArrayList) items.get(i)).add(focusAd.getFocusAdIndex(),focusAd);
				}
				if (items.get(i) instanceof AdDataBean && !TextUtils.isEmpty(focusAd.getAdType())) {
					((AdDataBean) items.get(i)).setAdType(focusAd.getAdType());
					((AdDataBean) items.get(i)).setAdId(focusAd.getAdId());
					((AdDataBean) items.get(i)).setAdImage(focusAd.getAdImage());
					((AdDataBean) items.get(i)).setAdUrl(focusAd.getAdUrl());
				}
			}
			adapter.notifyDataSetChanged();
		}
		showLayerAd(focusAd);
	}

	/**
	 * Layer type "5" shows the image, and "2" shows it with a click that opens the url and reports
	 * the click. Type "1" or an empty type hides the view. Any non-empty type other than "1"
	 * reports a show stat, including types that change no visibility.
	 */
	private void showLayerAd(AdDataBean dataBean) {
		if (!TextUtils.isEmpty(dataBean.getLayerAdType())) {
			if ("5".equalsIgnoreCase(dataBean.getLayerAdType())) {
				layerAdView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(dataBean.getLayerAdImage(), layerAdView);
			}

			if ("2".equalsIgnoreCase(dataBean.getLayerAdType())) {
				layerAdView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(dataBean.getLayerAdImage(), layerAdView);
				final String adUrl = dataBean.getLayerAdUrl();
				layerAdView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click is reported even when the url is empty.
						if (!TextUtils.isEmpty(adUrl)) {
							DeviceUtils2.openWebViewActivity(getActivity(), adUrl, "");
						}
						StatsReporter.reportSimpleStat("0", "ad_home_post_click", getActivity());
						UmengEventPoster.postSimpleEvent("ad_home_post_click");
					}
				});
			}

			if ("1".equalsIgnoreCase(dataBean.getLayerAdType())) {
				layerAdView.setVisibility(View.GONE);
			}else{
				StatsReporter.reportSimpleStat("41", "ad_home_post_show", getActivity());
				UmengEventPoster.postSimpleEvent("ad_home_post_show");
			}
		}else{
			layerAdView.setVisibility(View.GONE);
		}

	}

    class MoreLoadListener extends BaseLoadListener {

		@Override
		public void onPreRequest() {

		}

        @Override
        public void onRequestSuccess(int requestType, Response result) {
            handleResponse(requestType, (UnlimitFeedPage) result);
        }

		@Override
		public boolean onRequestFailed() {
			Log.i("HomeTestFragment", "requestMore  onRequestFailed");
			super.onRequestFailed();
			return false;
        }

        /**
         * Appends the continuation page when one is present; the base success handler runs
         * afterwards either way.
         */
        public void handleResponse(int requesttype, UnlimitFeedPage request) {
			Log.i("HomeTestFragment", "requestMore  onRequestSuccess");
            if (request != null) {
                if (request.getPageItemList() != null) {
                    addItems(request.getPageItemList());
                }
            }
			super.onRequestSuccess(requesttype, request);
        }
    }

    class FirstLoadListener extends BaseLoadListener {

        @Override
        public void onPreRequest() {
        }

        @Override
        public void onRequestSuccess(int requestType, Response result) {
            handleResponse(requestType, (UnlimitFeedPage) result);
        }

		@Override
		public boolean onRequestFailed() {
			super.onRequestFailed();
			return false;
		}

        /**
         * Each first-page response replaces the feed id, so a page without one turns load-more
         * off.
         */
        public void handleResponse(int requesttype, UnlimitFeedPage request) {
            if (request != null) {
                if (request.getPageItemList() != null) {
					setupList(request.getPageItemList());
					if (!TextUtils.isEmpty(request.getUnlimitFeedId())) {
						unlimitFeedId = request.getUnlimitFeedId();
					} else {
						unlimitFeedId = "";
					}
					// firstLoad is shared across the application, so only the first fragment to
					// load its page clears it and notifies the parent, and only when that parent
					// is a HomeFragment.
					if(headerBean != null && MoviesApplication.getInstance().firstLoad){
						MoviesApplication.getInstance().firstLoad = false;
						if(getParentFragment() != null && getParentFragment() instanceof HomeFragment){
							((HomeFragment)getParentFragment()).onHomePageLoaded();
						}
					}
                }
            }
			super.onRequestSuccess(requesttype, request);
        }
    }

	public String getUnlimitFeedId() {
		return unlimitFeedId;
	}

	public void setUnlimitFeedId(String unlimitFeedId) {
		this.unlimitFeedId = unlimitFeedId;
	}

    @Override
    public void bigDateShowReport(int position) {
    }

}
