/*
 * Shows a pageable list of topics with a banner ad slot, loading topic pages through the inner
 * TopicLoader and the banner through the app's ad manager. A load starts from onCreateView or
 * setUserVisibleHint when no topic data is held. A pull-down resets page to 1 and reloads; a
 * pull-up fetches the next page while hasMore is true. TopicLoader.onSuccess builds or updates
 * TopicListAdapter, then either advances page or switches the footer to its no-more labels, and
 * ends the refresh. Ad data is cached in adData and pushed into the adapter whenever both exist,
 * so the ad and topic responses may arrive in either order.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.belviza.infinitemovies.adapter.TopicListAdapter;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.listener.PullRefreshHandler;
import com.belviza.infinitemovies.model.AdDataBean;
import com.belviza.infinitemovies.model.TopicList;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.TopicRequestParams;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.ui.activity.TopicDetailActivity;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.view.PublicLoadLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvolin.http.bean.ApiResult;
import com.ixvolin.http.bean.Response;
import com.belnodex.video.R;

public class TopicFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    public static final String TAG = "TopicFragment";
    private AdView adView;
    private PullToRefreshListView listView;
    private TopicListAdapter topicAdapter;

    private TopicLoader topicLoader;

    /**
     * Next page to request, starting at 1; a loader captures it when constructed, and it advances
     * only after a full page arrives.
     */
    private int page = 1;
    /**
     * Whether a pull-up should fetch another page; showLoadMoreLabels sets it true and
     * showNoMoreLabels sets it false.
     */
    private boolean hasMore = true;
    /**
     * Last computed scroll offset, used to skip recalculating cover margins when onScroll fires
     * without movement.
     */
    private int lastScrollY = 0;
    /**
     * Topics from the first or latest refreshing response; whether it is null decides if showing
     * the fragment triggers a fetch, and onItemClick reads topic entries from it.
     */
    private TopicList topicData;
    private PublicLoadLayout loadLayout;

    /**
     * Ends the pull-to-refresh animation; onLoadMoreData posts to it with a 50 ms delay when there
     * is nothing more to load, so the pull-up indicator closes even though no request is made.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
            super.handleMessage(msg);
        }
    };

    public static TopicFragment newInstance(int index) {
        TopicFragment fragment = new TopicFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Created once in onCreate so every onCreateView returns this same layout; it stays in the
        // loading state until a loader reports success or failure.
        loadLayout = ViewUtils.createLoadLayout(getActivity(), R.layout.fragment_topic);
        loadLayout.showLoading(false);
    }

    /*
    * 初始化View
    * */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        listView = (PullToRefreshListView) loadLayout.findViewById(R.id.topic_home_list);
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The list's top margin is set to the action bar height, so the list starts below the bar.
        int statusBarHeight = getActivity().getActionBar().getHeight();
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params1.setMargins(0, statusBarHeight, 0, 0);
        listView.setLayoutParams(params1);
        // On the first pass topicAdapter is still null and TopicLoader.onSuccess attaches the
        // adapter later; a recreated view reattaches the existing adapter here.
        listView.setAdapter(topicAdapter);

        listView.setOnItemClickListener(this);
        // Resets the pull-up footer to its load-more state and sets hasMore back to true for the
        // fresh view.
        showLoadMoreLabels();
        listView.setOnRefreshListener(new TopicFragment.TopicRefreshListener());
        listView.setOnScrollListener(new TopicScrollListener());

        // 获取专题数据
        Log.i(TAG, "onDisplay?");
        // Fetch with the full loading screen and in refresh mode only when no topics are held;
        // otherwise the data already held is shown at once.
        if (topicData == null) {
            topicLoader = new TopicLoader(getActivity(), true, true);
            topicLoader.start();
        } else {
            loadLayout.showContent();
        }

        LogUtil.logError(TAG, "on reResume request addata !!!!prepare!!!!");
        // Requests the banner ad if none is cached; otherwise applies the cached ad to the
        // adapter.
        loadAd();

        if (topicAdapter != null) {
            topicAdapter.bannerEnabled = false;
        }

        return loadLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        super.setPageName(TAG);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 1 is the banner row: it opens the banner link in a web view when one is set,
        // and the click is reported even without a link. Other positions map to topic index
        // position minus one, e.g. position 4 opens topics.get(3).
        if (position == 1) {
            if (topicAdapter != null) {
                if (!TextUtils.isEmpty(topicAdapter.getBannerLink())) {
                    DeviceUtils2.openWebViewActivity(getActivity(), topicAdapter.getBannerLink(), "");
                }

                StatsReporter.reportSimpleStat("0", "ad_zt_banner_click", getActivity());
                UmengEventPoster.postSimpleEvent("ad_zt_banner_click");
            }
        } else {
            String themeId = topicData.getTopics().get(position - 1)
                    .getThemeId();
            String name = topicData.getTopics().get(position - 1).getName();

            // 友盟专题点击
            UmengEventPoster.postThemeClick(name);
            TopicDetailActivity.start(getActivity(), themeId, name);
        }
    }


    /**
     * 设置上拉加载(不加载更多)
     */
    private void showNoMoreLabels() {
        // Turns the pull-up footer into a static no-more message with a transparent icon, and
        // makes onLoadMoreData skip requests.
        hasMore = false;
        listView.setLoadingDrawable(getResources().getDrawable(R.drawable.transparent), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setRefreshingLabel(getString(R.string.havenomore), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setReleaseLabel(getString(R.string.havenomore), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setPullLabel(getString(R.string.havenomore), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    }

    /**
     * 设置上拉加载(加载更多)
     */
    private void showLoadMoreLabels() {
        // Restores the rotating icon and the load-more texts on the pull-up footer, and re-enables
        // fetching on pull-up.
        hasMore = true;
        listView.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setRefreshingLabel(getString(R.string.loading), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setReleaseLabel(getString(R.string.release_loadmore), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setPullLabel(getString(R.string.pull_loadmore), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    }

    /**
     * 处理ListView拉动刷新
     */
    private class TopicRefreshListener extends PullRefreshHandler {

        @Override
        protected void onRefreshData() {
            // A refresh always restarts from page 1. Any unfinished loader is cancelled and
            // replaced, then a non-blocking load in replace mode starts and the banner ad is
            // loaded again.
            page = 1;
            if (topicLoader != null && !topicLoader.isFinished()) {
                topicLoader.cancel();
                topicLoader = null;
            }
            topicLoader = new TopicLoader(getActivity(), false, true);
            topicLoader.start();
            loadAd();
        }

        @Override
        protected void onLoadMoreData() {
            // A load-more creates a loader in append mode that captures the current page. When
            // hasMore is false, no request is made and the indicator is closed through
            // refreshHandler instead.
            if (hasMore) {
                if (topicLoader != null && !topicLoader.isFinished()) {
                    topicLoader.cancel();
                    topicLoader = null;
                }
                topicLoader = new TopicLoader(getActivity(), false, false);
                topicLoader.start();
            } else {
                refreshHandler.sendEmptyMessageDelayed(0, 50);
            }
        }
    }

    private class TopicScrollListener implements
            AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (topicAdapter != null
                    && listView != null) {
                int listviewHeight = listView.getHeight();
                int currentScrollY = 0;
                // Approximate scroll offset taken from the second child, treating every row as
                // that child's height: its hidden top part plus firstVisibleItem times its height.
                // For example, top -30 px, height 300 px and firstVisibleItem 2 give 630.
                if (view.getChildAt(1) != null)
                    currentScrollY = -view.getChildAt(1).getTop()
                            + view.getChildAt(1).getHeight() * firstVisibleItem;
                // Margins are recomputed only after movement and only once the list has a height,
                // because that height is a divisor below.
                if (lastScrollY != currentScrollY && listviewHeight != 0) {
                    // 按条目在列表中的位置调整封面图的上下边距
                    for (int i = 1; i < visibleItemCount; i++) {
                        if (view.getChildAt(i) != null
                                && view.getChildAt(i).findViewById(
                                R.id.img_topic_home_list_cover) != null) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
                            // Both margins scale with the row's top offset divided by the list
                            // height, with d = dpToPx(20). With height 1000, d 60 and top 500,
                            // topMargin is -30 and bottomMargin is -30; at top 0 they are 0 and
                            // -60, and at top 1000 they are -60 and 0. The cover therefore shifts
                            // by up to d as its row crosses the list.
                            params.topMargin = -view.getChildAt(i).getTop()
                                    * ViewUtils.dpToPx(20) / listviewHeight;
                            params.bottomMargin = view.getChildAt(i).getTop()
                                    * ViewUtils.dpToPx(20) / listviewHeight
                                    - ViewUtils.dpToPx(20);
                            // Each margin is clamped to the range -d to 0, which covers rows lying
                            // partly above the list top or below its bottom.
                            if (params.topMargin < -ViewUtils.dpToPx(20)) {
                                params.topMargin = -ViewUtils.dpToPx(20);
                            } else if (params.topMargin > 0) {
                                params.topMargin = 0;
                            }
                            if (params.bottomMargin < -ViewUtils.dpToPx(20)) {
                                params.bottomMargin = -ViewUtils.dpToPx(20);
                            } else if (params.bottomMargin > 0) {
                                params.bottomMargin = 0;
                            }
                            view.getChildAt(i)
                                    .findViewById(
                                            R.id.img_topic_home_list_cover)
                                    .setLayoutParams(params);
                        }
                    }
                    lastScrollY = currentScrollY;
                }
            }
        }
    }

    /**
     * Loads one page of topics. isRefresh chooses between replacing the topic list and merging
     * into it, and startPage freezes page at construction, so callers must set page before
     * creating a loader.
     */
    private class TopicLoader extends BaseLoader<TopicList> {
        private boolean isRefresh = true;
        private int startPage = page;

        public TopicLoader(Context context, Boolean proBar, Boolean refresh) {
            super(context);
            isRefresh = refresh;
            // proBar selects whether the full loading screen replaces the content while the
            // request runs.
            if (proBar)
                loadLayout.showLoading(false);
        }

        @Override
        public void onRequestFailed(int httpCode, String msg) {//加载失败
            // The failure, error and empty-data callbacks all show the error screen and register
            // the same retry. That retry resets page to 1, cancels any unfinished loader and
            // starts a refreshing load behind the loading screen.
            super.onRequestFailed(httpCode, msg);
            loadLayout.showError(false, false);
            loadLayout.setmRefreshData(new PublicLoadLayout.RefreshData() {
                @Override
                public void refreshData() {
                    page = 1;
                    if (topicLoader != null && !topicLoader.isFinished()) {
                        topicLoader.cancel();
                        topicLoader = null;
                    }
                    topicLoader = new TopicLoader(getActivity(), true, true);
                    topicLoader.start();
                }
            });
        }

        @Override
        public void onRequestError(int statusCode, String errorMessage) {
            super.onRequestError(statusCode, errorMessage);
            loadLayout.showError(false, false);
            loadLayout.setmRefreshData(new PublicLoadLayout.RefreshData() {
                @Override
                public void refreshData() {
                    page = 1;
                    if (topicLoader != null && !topicLoader.isFinished()) {
                        topicLoader.cancel();
                        topicLoader = null;
                    }
                    topicLoader = new TopicLoader(getActivity(), true, true);
                    topicLoader.start();
                }
            });
        }

        @Override
        public void onDataNull(int statusCode, String errorMessage) {
            super.onDataNull(statusCode, errorMessage);
            loadLayout.showError(false, false);
            loadLayout.setmRefreshData(new PublicLoadLayout.RefreshData() {
                @Override
                public void refreshData() {
                    page = 1;
                    if (topicLoader != null && !topicLoader.isFinished()) {
                        topicLoader.cancel();
                        topicLoader = null;
                    }
                    topicLoader = new TopicLoader(getActivity(), true, true);
                    topicLoader.start();
                }
            });
        }

        @Override
        public ApiResult<TopicList> createRequest() {
            // Requests ten topics starting at the page captured when this loader was built.
            return MoviesHttpApi.loadThemeList(startPage, 10,
                    new TopicRequestParams());
        }

        @Override
        public void onSuccess(int requestId, TopicList response) {
            // The first success creates the adapter and stores topicData. After that, a refresh
            // replaces topicData and restores the load-more labels, while a load-more only merges
            // into the adapter without reassigning topicData.
            if (topicAdapter == null) {
                topicData = response;
                topicAdapter = new TopicListAdapter(getActivity(), topicData);
                listView.setAdapter(topicAdapter);
            } else {
                if (!isRefresh) {
                    topicAdapter.mergeTopics(response);
                } else {
                    topicData = response;
                    topicAdapter.setTopicList(topicData);
                    showLoadMoreLabels();
                }
                topicAdapter.notifyDataSetChanged();
            }
            // Page advances only when the response holds exactly 11 topics, one more than the
            // requested 10: 11 moves page from 1 to 2, while 10 or fewer switch the footer to
            // no-more.
            if ((response.getTopics().size() - 1) == 10) {
                page++;
            } else {
                showNoMoreLabels();
            }
            // Closes any pull indicator and replaces the loading or error screen with the list.
            listView.onRefreshComplete();
            loadLayout.showContent();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, the fragment records itself as the app's current page, loads topics
        // if none are held, and shows or requests the banner again.
        if (isVisibleToUser) {
            //展示/切换 ad
            Log.i(TAG, "onDisplay?");
            MoviesApplication.getInstance().setCurrentPage(TAG);
            if (loadLayout == null) {
                // Not created yet; onCreateView starts the first load.
            } else if (topicData == null) {
                topicLoader = new TopicLoader(getActivity(), true, true);
                topicLoader.start();
            } else {
                loadLayout.showContent();
            }

            LogUtil.logError(TAG, "on reResume request addata !!!!prepare!!!!");
            loadAd();

            if (topicAdapter != null) {
                topicAdapter.bannerEnabled = false;
            }
        }
    }

    private void loadAd() {
        // adData is kept after the first successful ad response, so the theme_banner slot is
        // requested only while nothing is cached. With cached data and an adapter, the ad's image,
        // link, type and placement id are copied in and the list redrawn. With cached data but no
        // adapter, nothing happens here.
        if (adData == null) {
            MoviesApplication.getInstance().getAdManager().requestAd("theme_banner",new AdLoadListener());
            LogUtil.logError(TAG, "request addata !!!!end!!!!");
        } else if (topicAdapter != null) {
            topicAdapter.setBannerImage(adData.getAdImage());
            topicAdapter.setBannerLink(adData.getAdUrl());
            topicAdapter.setBannerAdType(adData.getAdType());
            topicAdapter.setAdPlacementId(adData.getAdId());
            LogUtil.logError(TAG, "refresh notify adapter");
            topicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cached banner ad; null until an ad response arrives with a non-null bean.
     */
    private AdDataBean adData;
    private class AdLoadListener implements RequestCallback {

        @Override
        public void onRequestSuccess(int requestId, Response response) {
            onAdLoaded(requestId, (AdDataBean) response);
        }

        @Override
        public boolean onRequestFailed() {
            LogUtil.logError(TAG, "!!!!!!!!!!!!!!请求广告数据失败!!!!!!!!!!!!!!");

            // A failure only logs; adData stays null, so the next loadAd call requests the ad
            // again.
            onAdFailed();
            return false;
        }

        @Override
        public void onPreRequest() {

        }

        /**
         * A null ad is ignored. With an adapter, the ad fields are applied at once. Without one
         * and with a non-empty ad type, a retry 500 ms later applies them from adData if the
         * adapter exists by then, and redraws only when the type is not "1".
         */
        public void onAdLoaded(int requestId, AdDataBean adv) {
            LogUtil.logError(TAG, "!!!!!!!!!!!!!!AdDataBean：" + adv);

            if (adv != null) {
                LogUtil.logError(TAG, "!!!!请求广告数据成功!!!!");

                adData = adv;
                if (topicAdapter != null) {
                    topicAdapter.setBannerImage(adv.getAdImage());
                    topicAdapter.setBannerLink(adv.getAdUrl());
                    topicAdapter.setBannerAdType(adv.getAdType());
                    topicAdapter.setAdPlacementId(adv.getAdId());
                    topicAdapter.notifyDataSetChanged();
                } else {
                    LogUtil.logError(TAG, "adapter is null");
                    if (!TextUtils.isEmpty(adv.getAdType())) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.logError(TAG, "adapter is null and after 500ms notify adapter");
                                if (topicAdapter != null) {
                                    topicAdapter.setBannerImage(adData.getAdImage());
                                    topicAdapter.setBannerLink(adData.getAdUrl());
                                    topicAdapter.setBannerAdType(adData.getAdType());
                                    topicAdapter.setAdPlacementId(adData.getAdId());
                                    if (!"1".equalsIgnoreCase(adData.getAdType())){
                                        topicAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }, 500);
                    }
                }
            }
        }
    }

    private void onAdFailed() {
        LogUtil.logError(TAG, "Frag!!!!!!!!!!!requestAdDataFailed!!!!!!!!!!!");
    }

}
