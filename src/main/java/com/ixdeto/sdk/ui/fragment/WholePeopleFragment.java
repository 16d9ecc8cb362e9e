/*
 * Shows a paged list of live programs in a pull-to-refresh list, loaded with a
 * "nationalProgramList" command that carries start, limit and timestamp. requestLiveList is the
 * single path to the network. Pull-down and connectToNet reset the page, timestamp and list before
 * calling it, while pull-up calls it with the current page. Its success callback appends results,
 * advances mPage and caches the page-1 response in a file, which the error callback replays
 * through showCacheData. The isRefresh flag keeps requests from overlapping, and visibility
 * changes, onStart and onResume start refreshes, including an automatic one after 30 minutes.
 */
package com.ixdeto.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.letv.component.datastatistics.manager.LetvDatastatisticsManager;
import com.ixdeto.sdk.core.common.callback.LetvCallback.OnLetvErrorListener;
import com.ixdeto.sdk.core.common.callback.LetvCallback.OnLetvSuccessListener;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.player.manager.pool.LeMediaPlayerManagerPool2;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.adapter.LiveListAdapter;
import com.ixdeto.sdk.ui.bean.ProgramInfo;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.ui.request.IndexProgramListRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.ImageLoaderUtil;
import com.ixdeto.sdk.ui.util.PreferenceUtil;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;
import com.ixdeto.sdk.ui.util.UIConstants;
import com.ixdeto.sdk.ui.util.Utils;
import com.ixdeto.sdk.ui.view.ErrorLayout;
import com.ixdeto.sdk.ui.view.pullrefreshview.PullToRefreshBase;
import com.ixdeto.sdk.ui.view.pullrefreshview.PullToRefreshBase.Mode;
import com.ixdeto.sdk.ui.view.pullrefreshview.PullToRefreshBase.OnRefreshListener2;
import com.ixdeto.sdk.ui.view.pullrefreshview.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全民分享直播页面
 */
@SuppressLint("ValidFragment")
public class WholePeopleFragment extends ListBaseFragment {
    private final String TAG = "WholePeopleFragment";
    private DisplayImageOptions options;

    /**
     * Sent as the "limit" parameter of each request.
     */
    private int perPageNum = 20;//一个页面的内容个数
    /**
     * Page number sent as "start"; it starts at 1, goes up by one after each accepted page and is
     * set back to 1 by a pull-down or connectToNet.
     */
    int mPage = 1;
    /**
     * True while a request is in flight; both callbacks clear it, and any pull event that arrives
     * meanwhile only completes the refresh animation.
     */
    boolean isRefresh = false;
    LiveListAdapter mListViewAdapter;
    /**
     * Becomes true after the first parsed response; before that, becoming visible triggers the
     * initial load, and after that only the 30-minute auto refresh applies.
     */
    boolean isFirstLoad = false;
    ErrorLayout headerView;
    RelativeLayout footerView;
    /**
     * Server timestamp from the last parsed response, echoed in the next request; reset to 0 for a
     * fresh first page.
     */
    long timestamp;
    
    /**
     * Written from onCreateView and from every connectivity broadcast.
     */
    boolean mIsNetUseFull = false;// 网络是否可用
    
    //滑动监听
    boolean scrollFlag = false;
    /**
     * Header-adjusted first visible index seen by the previous onScroll call, compared with the
     * new one to tell scroll direction.
     */
    int lastVisibleItemPosition;
    /**
     * Read from preferences in every onCreateView, default 1; 1 lets preLoadWhenIdle run for every
     * call, 0 only for calls whose isForPreLoad is true.
     */
    int preloadTime = 1;//预加载时机
    
    /**
     * Set by setUserVisibleHint, flipped by onResume and cleared by onPause. An onResume right
     * after a hint change flips it to false, so that tab switch does not refresh twice. An
     * onResume after onPause flips it to true, which allows the timed refresh.
     */
    private boolean isSwitchTab = false;
    
    // 标记是否需要自动刷新
    boolean isAutoRefresh = false;
    // 自动刷新的时间间隔
    private static long AUTO_REFRESH_TIME = 30 * 60 * 1000;
    /**
     * Set on each successful response and compared with the current time to decide on an auto
     * refresh.
     */
    long lastRefreshTime;
    
    /**
     * Set by a fling and cleared once the list goes idle; it suppresses in-scroll preloading while
     * true.
     */
    boolean isFling = false;
    
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static boolean redPointVisibility = false;
    
    public static boolean isRedPointVisibility() {
        return redPointVisibility;
    }

    public static void setRedPointVisibility(boolean redPointVisibility) {
    	WholePeopleFragment.redPointVisibility = redPointVisibility;
    }
    
    boolean isVisibleToUser = false;// 标记是否对用户可见
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log(TAG, "WholePeopleFragment onCreate");
    }
   

	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored before the checks so the field matches the hint the pager just delivered.
        this.isVisibleToUser = isVisibleToUser;
        
        // Initial load: the first time the page is shown with its view visible and nothing loaded
        // yet, the refresh starts.
        if (isVisibleToUser && isVisible()&&!isFirstLoad) {
            mPullToRefreshListView.setRefreshing(true);
        }
        isSwitchTab = true;
        
        // Example: last success at t and now t + 1,900,000 ms gives 1,900,000 > 1,800,000, so a
        // refresh starts; at t + 1,000,000 it does not.
        long currentFreshTime = System.currentTimeMillis();
        if (isVisibleToUser && isFirstLoad && currentFreshTime - lastRefreshTime > AUTO_REFRESH_TIME) {
            isAutoRefresh = true;
            // Pull-from-start limits the refresh to the top; the success path restores BOTH and
            // scrolls to the first row because isAutoRefresh is set.
            mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
            writeLog("setUserVisibleHint Fresh");
            mPullToRefreshListView.setRefreshing(true);
        }
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.log(TAG, "WholePeopleFragment setUserVisibleHint");
    }
 
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DebugLog.log(TAG, "WholePeopleFragment onAttach");
    }

    /**
     * Treats a missing active network as offline and anything else as online; it does not check
     * whether that network is actually connected.
     */
    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 网络变化时记录网络是否可用
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Uses getActivity, so this depends on the receiver being registered only while
                // the fragment is attached, between onCreateView and onDestroyView.
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

                DebugLog.log("lhq", "WholePeopleFragment mNetReceiver activeNetInfo = " + (activeNetInfo == null));
                if (activeNetInfo == null) {
                    mIsNetUseFull = false;
                } else {
                    mIsNetUseFull = true;
                }
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and reused on later view creations, so findView and
        // setListener run only for the first root.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.lehi_mini_viewpager_fragment_layout, container, false);
            findView();
            setListener();
        }
        // Re-read on every view creation so a changed preference applies without recreating the
        // fragment.
        preloadTime = PreferenceUtil.getInt("preloadTime", 1, getActivity().getApplicationContext());
        
        mIsNetUseFull = Utils.isNetworkConnected(getActivity());

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on every onCreateView call; onDestroyView unregisters it, which keeps the
        // pair balanced.
        getActivity().registerReceiver(mNetReceiver, intentFilter);
        DebugLog.log(TAG, "WholePeopleFragment onCreateView");
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.log(TAG, "WholePeopleFragment onActivityCreated");

    }

    @Override
    protected void findView() {
        // mRoot, mListView, mPullToRefreshListView and mProgramList are inherited from
        // ListBaseFragment.
        mPullToRefreshListView = (PullToRefreshListView) mRoot.findViewById(R.id.lehi_mini_pull_listView);
        mListView = mPullToRefreshListView.getRefreshableView();

        // The adapter survives view recreation, so rows already loaded are shown again without a
        // new request.
        if (mListViewAdapter == null) {
            mListViewAdapter = new LiveListAdapter(getActivity());
        }
        mListViewAdapter.setElementOnClickListener(mMyElementOnClick);
        mListView.setAdapter(mListViewAdapter);
        options = ImageLoaderUtil.getUserIconOptions();
        if (headerView == null) {
            headerView = new ErrorLayout(mActivity, null);
            // The "no content" text appears only when a load has already finished with an empty
            // list and the adapter has no rows; every other case hides the header.
            if (mProgramList != null && mProgramList.size() == 0 && isFirstLoad) {
                // 已加载过数据但数据为空时，显示“暂无内容”
                if (mListViewAdapter != null && mListViewAdapter.getCount() == 0) {
                    headerView.setText1(R.string.no_content);
                } else {
                    headerView.setViewGone();
                }
            } else {
                headerView.setViewGone();
            }
            // 将headerView加到listView上
            mListView.addHeaderView(headerView);
        }
        if (footerView == null) {
            // Inflated but not attached; the "noAdded" tag records that it is not yet in the list,
            // and "Added" marks it after addFooterView, so it is added at most once.
            footerView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.lehi_mini_pull_to_refresh_footer,
                    null, false);
            footerView.setTag("noAdded");
        }
        // Clears any "no more data" state from an earlier view so pull-up works again.
        mPullToRefreshListView.setNoMoreData(false);
    }

    /**
     * 请求直播列表
     * @param page
     */
    final void requestLiveList(int page) {
    	writeLog("request data from internet");
        // Start time of the request, passed with the response time to SPManager in both callbacks
        // under the "programList2" key.
        final long currentTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        // Example: page 3 with perPageNum 20 sends start="3" and limit="20", together with the
        // timestamp from the previous page.
        params.put("start", page + "");
        params.put("limit", perPageNum + "");
        params.put("timestamp", timestamp + "");
        CmdBody body = new CmdBody();
        body.cmd = "nationalProgramList";
        body.data = params;
        List<CmdBody> list = new ArrayList<CmdBody>();
        list.add(body);
        // The recorded cost of earlier requests is read and carried in the command header.
        long timeCost = SPManager.getTimeCost(getActivity(), "programList2");
        CmdHeader header = new CmdHeader(getActivity(), timeCost);
        CmdData data = new CmdData(list, header);

        final IndexProgramListRequest request = new IndexProgramListRequest(this);
        request.execute(data, null, new OnLetvSuccessListener() {
            @Override
            public void onSuccess(Object object) {
                long requestTime = System.currentTimeMillis();
                SPManager.setTimeCost(getActivity(), "programList2", currentTime, requestTime);
                DebugLog.log("LiveList", "WholePeopleFragment requestLiveList + object :" + object.toString());
                isRefresh = false;
                // The refresh animation is ended before any parsing, so it stops even when the
                // response is empty or null.
                new FinishRefresh().execute();
                writeLog("finish end");
                // Pull-up is enabled again after any success, including after an error had
                // switched the list to pull-from-start.
                mPullToRefreshListView.setMode(Mode.BOTH);
                // Only the first page is cached, so the file always holds the newest page-1
                // response, overwritten on each success.
                if (mPage == 1) {
                	saveCacheData(object.toString());
                }
                
                lastRefreshTime = System.currentTimeMillis();
                ProgramInfo listInfo = (ProgramInfo) request.parser(object);
                if(listInfo!=null){
                	if (headerView != null) {
                		headerView.setViewGone();
                	}               	
                	// The carousel is added only while the list is empty, which keeps it as
                	// element 0 on the first page and stops later pages from adding it again.
                	if (listInfo.getCarouselImageList() != null && listInfo.getCarouselImageList().size() > 0 && mProgramList.size() == 0) {
                		mProgramList.add(listInfo.getCarouselImageList());// 轮播
                	}
                	if (listInfo.getLiveListInfo() != null && listInfo.getLiveListInfo().size() > 0) {
                		mProgramList.addAll(listInfo.getLiveListInfo());// 列表数据
                	} else {
                        // An empty later page marks the end: the footer is attached once and set
                        // to no-more-data. The return skips the timestamp, mPage and adapter
                        // updates, so another pull-up asks for the same page again.
                        if (mPage > 1) {
                            // footerView尚未添加时，添加到listView
                            if (footerView != null && footerView.getTag() != null && footerView.getTag().equals("noAdded")) {
                                mListView.addFooterView(footerView);
                            }
                            footerView.setTag("Added");
                            if (mPullToRefreshListView != null) {
                                mPullToRefreshListView.getFooterLayout().hideAllViews();
                                mPullToRefreshListView.setNoMoreData(true);
                            }
                            return;
                        }
                	}
                	// Here a page 1 with no live rows still falls through, advancing the page and
                	// refreshing the adapter with whatever the carousel added.
                	timestamp = listInfo.getTimestamp();
                	mPage++;
                	if (mListViewAdapter != null) {
                        mListViewAdapter.updateData(mProgramList);
                	}
                	isFirstLoad = true;
                	// Clears the flag set by the timed refresh, restores two-way pulling and jumps
                	// to the top so the newest rows are in view.
                	if(isAutoRefresh){
                		isAutoRefresh = false;
                		if(mPullToRefreshListView.getMode() == Mode.PULL_FROM_START){
                			mPullToRefreshListView.setMode(Mode.BOTH);
                		}
                		mListView.setSelection(0);
                		
                	}
                }          
                else if(listInfo == null && mPage == 1){
                	if (headerView != null) {
                        headerView.setViewVisible();
                        headerView.setText1(R.string.no_content);
                	}
                    if (mProgramList != null) {
                        mProgramList.clear();
                    }
                    if (mListViewAdapter != null){
                        mListViewAdapter.updateData(mProgramList);
                    }
                }           
                else if(listInfo == null && mPage > 1){
                     if (footerView != null && footerView.getTag() != null && footerView.getTag().equals("noAdded")) {
                        mListView.addFooterView(footerView);
                    }
                    footerView.setTag("Added");
                	if (mPullToRefreshListView != null) {
                		mPullToRefreshListView.getFooterLayout().hideAllViews();
                		mPullToRefreshListView.setNoMoreData(true);
                	}
                }
            }
        }, new OnLetvErrorListener() {
            @Override
            public void onError(HttpException e) {
            	// Timing is recorded and isRefresh is cleared before the error code is looked at,
            	// so a later pull works for every code.
            	long requestTime = System.currentTimeMillis();
            	SPManager.setTimeCost(getActivity(), "programList2", currentTime, requestTime);
                com.ixdeto.sdk.core.util.DebugLog.logErr(TAG, e.getMessage());
                isRefresh = false;
                new FinishRefresh().execute();
                writeLog("finish error");
                // Codes 1001, 1002 and 1004 to 1008 switch the list to pull-from-start, while 1003
                // keeps the current mode; any other code only ends the refresh.
                switch (e.getErrorCode()) {
                case 1001:
                case 1004:
                case 1005:
                case 1006:
                case 1007:
                case 1008:
                    mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
                    // The cache is used only for a first-page request, when getCacheData returns
                    // non-empty text; showCacheData then reads the file a second time to parse it.
                    if (mPage == 1 && !TextUtils.isEmpty(getCacheData())) {
                        // 请求第一页且有缓存时，使用缓存文件数据，并显示异常提示的toast
                        showCacheData();
                        if (headerView != null) {
                            headerView.setViewGone();
                        }
                        ToastUtil.showMessage(getActivity(), R.string.error_toast_message_net_connect);
                    } else {
                        // A failed first page with no cache leaves the list empty, so the header
                        // shows the load-error text and the pull-down hint; if rows are already
                        // shown, only a toast appears.
                        if (mProgramList.isEmpty()) {
                            // 没有数据时，在headerView显示错误信息
                            if (headerView != null){
                                headerView.setViewVisible();
                                headerView.setText1(R.string.load_data_error);
                                headerView.setText2(R.string.pull_down_tip);
                            }
                        } else {
                            // 已有数据时，显示异常提示的toast
                            ToastUtil.showMessage(getActivity(), R.string.error_toast_message_net_connect);
                        }
                    }
                    break;
                case 1002:
                    mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
                    if (mPage == 1 && !TextUtils.isEmpty(getCacheData())) {
                        // 请求第一页且有缓存时，使用缓存文件数据，并显示异常提示的toast
                        showCacheData();
                        if (headerView != null) {
                            headerView.setViewGone();
                        }
                        ToastUtil.showMessage(getActivity(), R.string.error_toast_message_net_connect);
                    } else {
                        if (mProgramList.isEmpty()) {
                            // 没有数据时，在headerView显示错误信息
                            if (headerView != null){
                                headerView.setViewVisible();
                                headerView.setText1(R.string.load_data_error);
                                headerView.setText2(R.string.pull_down_tip);
                            }
                        } else {
                            // 已有数据时，显示异常提示的toast
                            ToastUtil.showMessage(getActivity(), R.string.error_toast_message_net_connect);
                        }
                    }
                    break;
                case 1003:
                    if (mPage == 1 && !TextUtils.isEmpty(getCacheData())) {
                        // 请求第一页且有缓存时，使用缓存文件数据，并显示异常提示的toast
                        showCacheData();
                        if (headerView != null) {
                            headerView.setViewGone();
                        }
                        ToastUtil.showMessage(getActivity(), R.string.error_toast_message_net_connect);
                    } else {
                        if (mProgramList.isEmpty()) {
                            // 没有数据时，在headerView显示错误信息
                            if (headerView != null){
                                headerView.setViewVisible();
                                headerView.setText1(R.string.load_data_error);
                                headerView.setText2(R.string.pull_down_tip);
                            }
                        } else {
                            // 已有数据时，显示异常提示的toast
                            ToastUtil.showMessage(getActivity(), R.string.error_toast_message_net_connect);
                        }
                    }
                    break;
                default:
                	break;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.log(TAG, "WholePeopleFragment onStart");
        // Each start clears the no-more-data state and hides the footer, so an end-of-list marker
        // from before does not carry over.
        if(mPullToRefreshListView != null){
			mPullToRefreshListView.setNoMoreData(false);
		}
		if(footerView != null){
			footerView.setVisibility(View.GONE);
		}
        // Covers the case where the page is already the visible tab when it starts but
        // setUserVisibleHint ran before its view existed.
        if (getUserVisibleHint() && !isFirstLoad) {
        	writeLog("onStart Fresh");
            mPullToRefreshListView.setRefreshing(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reports one page view to the statistics manager on every resume.
        LetvDatastatisticsManager.getInstance().sendWatchListPv(
                getActivity(), "watchListCount=1", "WholePeopleFragment", UIConstants.APP_ID);
        
        // The carousel pager held by the adapter is resumed here and paused in onPause.
        if(mListViewAdapter.getCustomViewPager() != null){
            mListViewAdapter.getCustomViewPager().onResume();
        }
 
        // See isSwitchTab: the flip makes only a resume that follows a pause eligible for the
        // 30-minute refresh.
        isSwitchTab = !isSwitchTab;
        long currentFreshTime = System.currentTimeMillis();
        if (getUserVisibleHint() && isFirstLoad&&isSwitchTab && currentFreshTime - lastRefreshTime > AUTO_REFRESH_TIME) {
            isAutoRefresh = true;
            mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
            writeLog("onResume Fresh");
            mPullToRefreshListView.setRefreshing(true);
        }
    }


    @Override
    protected void setListener() {
        // 点击单项
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mProgramList == null) {
                    return;
                }
                // 数据为空、位置为1或该项为空时不处理
                if (!(mProgramList != null && !mProgramList.isEmpty()) ||  position < 2
                        || position - 2 >= mProgramList.size() || mProgramList.get(position-2) == null) {
                    return;
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Local to the listener: false from a touch scroll until the list goes idle again.
            boolean isIdle = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrollFlag = false;
                // On idle, isFling is passed as isForPreLoad, so with preloadTime 0 preloading
                // runs only when the scroll ended in a fling; isFling is then cleared.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                	isIdle = true;
                    DebugLog.log("LePlayer", "SCROLL_STATE_IDLE ScrollAsyncTask isIdle=" + isIdle);
                    preLoadWhenIdle(isFling);
                    isFling = false;
                    mListViewAdapter.setScollIdle(true);
                    DebugLog.log("LePlayer", "ScrollStatus SCROLL_STATE_IDLE");
                } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                	isFling = true;
                	mListViewAdapter.setScollIdle(false);
                    DebugLog.log("LePlayer", "ScrollStatus SCROLL_STATE_FLING");
                	
                } else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                	isIdle = false;
                	DebugLog.log("LePlayer", "SCROLL_STATE_TOUCH_SCROLL ScrollAsyncTask isIdle=" + isIdle);
                    DebugLog.log("scroll", "ScrollStatus SCROLL_STATE_TOUCH_SCROLL");
                    scrollFlag = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Subtracts header rows so that 0 means the first data row; the value is negative
                // while a header is still on screen.
                int firstItem = firstVisibleItem - mListView.getHeaderViewsCount();
                
                DebugLog.log("LePlayer", "onScroll ScrollAsyncTask firstItem=" + firstItem);
                // With preloadTime 0 during a non-fling touch scroll while the header is visible,
                // preloading starts immediately, and direction tracking is skipped.
                if(preloadTime == 0 && !isIdle && firstItem < 0){
                	boolean isForPreload = true;
                	if(isFling){
                		isForPreload = false;
                	}
                	preLoadWhenIdle(isForPreload);
                }else{
	                // Clamped to 0 so header rows count as the top of the data.
	                if(firstItem < 0){
	                	firstItem = 0;
	               }
	                int end = firstItem + visibleItemCount;
	                // Example: with 10 adapter rows, firstItem 8 and 4 visible rows, the end is
	                // 12, which is clamped to 9; the end is only logged.
	                if (end >= mListViewAdapter.getCount()) {
	                	end = mListViewAdapter.getCount() - 1;
	                }
	                // A larger first index than last time means the list moved toward later rows,
	                // so the player pool is given pre-cache position 0, and the opposite direction
	                // gives 1.
	                if(firstItem > lastVisibleItemPosition){
                        DebugLog.log("LePlayer", "OnScrollListener 上滑");
	                	LeMediaPlayerManagerPool2.getInstance().setPreCachePos(0);
	                } else if (firstItem < lastVisibleItemPosition) {
                        DebugLog.log("LePlayer", "OnScrollListener 下滑");
	                	LeMediaPlayerManagerPool2.getInstance().setPreCachePos(1);
	                }
	                DebugLog.log("LePlayer", "onScroll ScrollAsyncTask firstVisibleItem=" + firstVisibleItem + ",firstItem=" + firstItem
	                        + ",endItem=" + end + ",isIdle=" + isIdle);
	                // With preloadTime 0, a touch scroll preloads each time the first visible row
	                // changes, unless a fling is running.
	                if (preloadTime == 0 && !isIdle&&(lastVisibleItemPosition != firstItem || (firstItem == 0 && lastVisibleItemPosition == -1))) {
	                	boolean isForPreload = true;
	                	if(isFling){
	                		isForPreload = false;
	                	}
		                preLoadWhenIdle(isForPreload);
	                }
	                lastVisibleItemPosition = firstItem;
                }
                // The footer is shown only when the rows overflow the screen and the list reports
                // it has reached the bottom.
                if (totalItemCount > visibleItemCount) {
                    if(mPullToRefreshListView.isScrollToBottom()){
                           footerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull-down resets paging and clears the list before the request, so page 1
                // replaces the current rows instead of adding to them.
                if (!isRefresh) {
                    isRefresh = true;// 下拉刷新
                    mPage = 1;
                    timestamp = 0;
                    mProgramList.clear();
                	if(mPullToRefreshListView != null){
                		mPullToRefreshListView.setNoMoreData(false);
                	}
            		// An attached footer is removed from the list, and an unattached one is only
            		// hidden; either way the tag goes back to "noAdded" so the next end-of-list
            		// can attach it.
            		if (footerView != null && footerView.getTag() != null && footerView.getTag().equals("Added")) {
                        mListView.removeFooterView(footerView);
                    }else{
                    	footerView.setVisibility(View.GONE);
                    }
            		footerView.setTag("noAdded");
					// Both display tags are reset so the first live and replay items are treated
					// as first again on the new page.
					setIsFirstDisplayLiveTag(true);
					setIsFirstDisplayReplayTag(true);
                    requestLiveList(mPage);// 获取最新数据
                }else {
                	mPullToRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 当网络请求结束后再响应上拉刷新事件，防止快速上拉加载多条数据
                if (!isRefresh) {
                    isRefresh = true;
                    // Uses mPage as already advanced by the last success, for example 2 after page
                    // 1 loaded.
                    requestLiveList(mPage);// 上拉刷新
                } else {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        });

    }
    

    
    public void preLoadWhenIdle(boolean isForPreLoad){
    	try {
            // preloadTime 1 always passes; preloadTime 0 passes only when the caller asks for
            // preloading.
            if (preloadTime == 1 || (preloadTime == 0 && isForPreLoad)) {
            	if(mListView != null){
            		// Positions are header-adjusted, matching firstItem in onScroll.
            		int startIndex = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
            		int endIndex = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
            	}
            }
        } catch (Exception e) {
            DebugLog.log("LePlayer", TAG + " ErrMsg=" + e.getMessage());
        }
    }


    @Override
    public void ScrollTop() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // Pausing the carousel here pairs with its resume in onResume; clearing isSwitchTab makes
        // the next onResume flip it to true.
        if(mListViewAdapter.getCustomViewPager() != null){
        	mListViewAdapter.getCustomViewPager().onPause();
        }
        isSwitchTab = false;
        DebugLog.log(TAG, "WholePeopleFragment onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log(TAG, "WholePeopleFragment onDestroy");
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so it happens while the activity is still reachable, matching
        // the registration done in each onCreateView.
        getActivity().unregisterReceiver(mNetReceiver);
        
        super.onDestroyView();
        // The header and footer tag are reset only when the root, and the ListView that held
        // them, is discarded, since the footer must then be re-added to the new one.
        if (mRoot == null) {
            headerView = null;
            footerView.setTag("noAdded");
        }
        DebugLog.log(TAG, "WholePeopleFragment onDestroyView");
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();
    	DebugLog.log(TAG, "WholePeopleFragment onDetach");
        
    }

    /**
     * Stored in the app's cache directory and holds the raw text of the last page-1 response.
     */
    public final static String CACHEFILE_NAME = "WholePeopleFragment.txt";
    
    /**
     * Overwrites the file instead of appending, does nothing while detached, and only prints I/O
     * errors, so a failed write leaves the old cache in place.
     */
    final void saveCacheData(String content) {
        if (getActivity() != null) {
            File path = getActivity().getCacheDir();
            File file = new File(path, CACHEFILE_NAME);
            FileWriter fw;
            try {
                fw = new FileWriter(file, false);
                fw.write(content);
                fw.flush();
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the file in 1024-character chunks; while detached, when the file is missing or when
     * the first read fails it returns empty text, and a failure later in the read returns the part
     * already read.
     */
    final String getCacheData() {
        String cacheData = "";
        if (getActivity() != null) {
            File dir = getActivity().getCacheDir();
            File file = new File(dir, CACHEFILE_NAME);
            FileReader fr;
            try {
                fr = new FileReader(file);
                char[] buffer = new char[1024];
                int len;
                while ((len = fr.read(buffer, 0, buffer.length)) != -1) {
                    cacheData += new String(buffer, 0, len);
                }
                fr.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cacheData;
    }


    /**
     * 展示存在缓存文件中的直播列表数据
     */
    final void showCacheData() {
        // Parses the cached text with the same request parser used for live responses; a null
        // result or an exception returns early and leaves the current list untouched.
        String tmp = getCacheData();
        if (!TextUtils.isEmpty(tmp)) {
            DebugLog.log("lhq", "WholePeopleFragment showCacheData data:" + tmp);
            ProgramInfo listInfo = null;
            try {
                IndexProgramListRequest request = new IndexProgramListRequest(this);
                listInfo = (ProgramInfo) request.parser(tmp);
                if (listInfo == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // The list is cleared first, so the carousel check below always finds it empty and
            // puts the carousel at index 0.
            mProgramList.clear();
            if (listInfo.getCarouselImageList() != null && listInfo.getCarouselImageList().size() > 0 && mProgramList.size() == 0) {
                mProgramList.add(listInfo.getCarouselImageList());// 轮播
            }
            if (listInfo.getLiveListInfo() != null && listInfo.getLiveListInfo().size() > 0) {
                mProgramList.addAll(listInfo.getLiveListInfo());// 列表数据
            } 
            
            if (listInfo != null) {
                timestamp = listInfo.getTimestamp();
            }
            // Example: showing the cached page 1 moves mPage from 1 to 2, so the next pull-up asks
            // for page 2 using the cached timestamp.
            mPage++;
            if (mListViewAdapter != null){
                mListViewAdapter.updateData(mProgramList);
            }
        }
    }

    protected void connectToNet() {
        // Unlike a pull-down, two-way pulling is enabled first and the display tags are not reset;
        // the rest repeats the pull-down reset before requesting page 1.
        mPullToRefreshListView.setMode(Mode.BOTH);
        if (!isRefresh) {
            isRefresh = true;// 下拉刷新
            mPage = 1;
            timestamp = 0;
            mProgramList.clear();
            if(mPullToRefreshListView != null){
            	mPullToRefreshListView.setNoMoreData(false);
            }
    		if (footerView != null && footerView.getTag() != null && footerView.getTag().equals("Added")) {
                mListView.removeFooterView(footerView);
            }else{
            	footerView.setVisibility(View.GONE);
            }
    		footerView.setTag("noAdded");
            requestLiveList(mPage);// 获取最新数据
        }else {
        	mPullToRefreshListView.onRefreshComplete();
        }
    }

    protected void disConnectToNet() {
        // Only the top pull is left enabled so loading more is blocked until connectToNet restores
        // both directions.
        mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
    }


    final void writeLog(String str){
        // All request log lines go under one tag, prefixed with this fragment's TAG.
        DebugLog.log("Response", TAG + " requestLiveList:" + str);
    }
    
}
