/*
 * Shows a paged, pull-to-refresh list of programs fetched with a "hiShowProgramList" command, and
 * caches the raw first-page response in the app cache directory so it can be shown when a later
 * request fails. Pulling down resets the paging state (page 1, timestamp 0, empty list, footer
 * detached) and requests again. Pulling up requests the next page using mPage and the timestamp
 * from the last successful response. A successful response appends a carousel entry and live items
 * to the shared program list, advances mPage and pushes the list to the adapter, while an empty or
 * unparsable later page attaches a no-more-data footer. The visibility hint, onStart and onResume
 * start a refresh on the first load, or once more than thirty minutes have passed since
 * lastRefreshTime, and a connectivity receiver tracks whether an active network exists.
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
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.letv.component.datastatistics.manager.LetvDatastatisticsManager;
import com.ixdeto.sdk.core.common.callback.LetvCallback.OnLetvErrorListener;
import com.ixdeto.sdk.core.common.callback.LetvCallback.OnLetvSuccessListener;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.core.http.exception.HttpException;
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

@SuppressLint("ValidFragment")
public class HeyShowFragment extends ListBaseFragment {
    /**
     * Name of the file in the activity's cache directory; saveCacheData overwrites it after every
     * successful page-1 response.
     */
    public static final String CACHEFILE_NAME = "HeyShowFragment.txt";
    /**
     * Static, so every instance shares it; within this class it is only read and written through
     * the two accessors below.
     */
    public static boolean redPointVisibility;



    public static boolean isRedPointVisibility() {
        return redPointVisibility;
    }

    public static void setRedPointVisibility(boolean redPointVisibility) {
        HeyShowFragment.redPointVisibility = redPointVisibility;
    }



    private final String TAG = "HeyShowFragment";

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, or thirty minutes, compared against currentTime -
     * lastRefreshTime by the auto-refresh checks.
     */
    private static long AUTO_REFRESH_TIME = 30 * 60 * 1000;

    /**
     * Sent as the "limit" parameter of every page request.
     */
    private int perPageNum = 20;
    /**
     * Next page to request, sent as "start". It starts at 1 and is reset to 1 by a pull-down or
     * connectToNet. It is incremented after each successful response that is not an empty later
     * page, and by showCacheData.
     */
    int mPage = 1;
    /**
     * isRefresh blocks overlapping requests: it is set before each request and cleared first thing
     * in both callbacks. isFirstLoad becomes true only after a successful, parsed response.
     */
    boolean isRefresh = false, isFirstLoad = false,
            mIsNetUseFull = false, scrollFlag = false;
    private int lastVisibleItemPosition = -1;

    /** 预先加载的时间 */
    private int preloadTime = 1;

    /**
     * Set true by setUserVisibleHint, toggled by onResume and cleared by onPause, so onResume only
     * checks for an auto-refresh when no hint arrived since the last pause.
     */
    private boolean isSwitchTab = false;
    /**
     * Server timestamp from the last parsed response; it is sent with the next request and reset
     * to 0 when paging restarts.
     */
    long timestamp;
    /**
     * Updated on every successful response; this is the reference point for the thirty-minute
     * auto-refresh.
     */
    long lastRefreshTime;
    /**
     * Marks a refresh started by a timer check, so the success handler restores Mode.BOTH and
     * scrolls back to the top.
     */
    boolean isAutoRefresh = false;

    /**
     * The tag records whether the footer is attached to the ListView ("Added") or not ("noAdded"),
     * so that adding and removing it stay paired.
     */
    RelativeLayout footerView;
    /**
     * List header that shows the no-content or load-error messages and is hidden when data is
     * present.
     */
    ErrorLayout headerView;
    LiveListAdapter mListViewAdapter;
    boolean isFling = false;
    boolean isVisibleToUser = false;

    private DisplayImageOptions options;

    public HeyShowFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log(TAG, "HeyShowFragment onCreate");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isVisible()) {
        }
        isSwitchTab = true;
        long currentTime = System.currentTimeMillis();
        // Requires isFirstLoad, so this path never starts the very first load; onStart does that.
        // A refresh restricts the view to pull-from-start, and isAutoRefresh makes the success
        // handler restore BOTH.
        if (isVisibleToUser && isFirstLoad && currentTime - lastRefreshTime > AUTO_REFRESH_TIME) {
            isAutoRefresh = true;
            mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
            writeLog("setUserVisibleHint Fresh");
            mPullToRefreshListView.setRefreshing(true);
        }
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.log(TAG, "HeyShowFragment setUserVisibleHint");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DebugLog.log(TAG, "HeyShowFragment onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so views are looked up and listeners
        // attached only on the first inflate. The receiver, however, is registered on every call
        // and unregistered in onDestroyView.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.lehi_mini_viewpager_fragment_layout, container, false);
            findView();
            setListener();
        }
        // Defaults to 1 when the preference has not been stored.
        preloadTime = PreferenceUtil.getInt("preloadTime", 1,
                getActivity().getApplicationContext());
        // Initial network state; mNetReceiver keeps it current afterwards.
        mIsNetUseFull = Utils.isNetworkConnected(getActivity());
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetReceiver, filter);
        DebugLog.log(TAG, "HeyShowFragment onCreateView");
        return mRoot;
    }

    @Override
    public void onActivityCreated(@NonNull Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.log(TAG, "HeyShowFragment onActivityCreated");
    }

    @Override
    protected void findView() {
        mPullToRefreshListView = (PullToRefreshListView) mRoot.findViewById(R.id.lehi_mini_pull_listView);
        mListView = mPullToRefreshListView.getRefreshableView();

        // The adapter survives view recreation, so the program rows already loaded stay bound to
        // the new ListView.
        if(mListViewAdapter == null) {
            mListViewAdapter = new LiveListAdapter(getActivity());
        }
        if (clickCallBackListener != null) {
            DebugLog.log("ClickCallBackListener", "LiveListAdapter");
            mListViewAdapter.setOnClickCallBackListener(clickCallBackListener);
        }
        mListViewAdapter.setElementOnClickListener(mMyElementOnClick);
        mListView.setAdapter(mListViewAdapter);
        options = ImageLoaderUtil.getUserIconOptions();
        // The header is created and added only once. It starts with "no content" only if a load
        // has already finished with an empty list and an empty adapter; otherwise it starts
        // hidden.
        if (headerView == null) {
            headerView = new ErrorLayout(mActivity, null);
            if (mProgramList != null && mProgramList.size() == 0 && isFirstLoad) {
                if(mListViewAdapter != null && mListViewAdapter.getCount() == 0) {
                    headerView.setText1(R.string.no_content);
                } else {
                    headerView.setViewGone();
                }
            } else {
                headerView.setViewGone();
            }
            mListView.addHeaderView(headerView);
        }

        // The footer is inflated but not attached here; it is added only when a later page comes
        // back empty, hence the initial "noAdded" tag.
        if (footerView == null) {
            footerView = (RelativeLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.lehi_mini_pull_to_refresh_footer, null, false);
            footerView.setTag("noAdded");
        }
        mPullToRefreshListView.setNoMoreData(false);
    }

    /**
     * Sends a one-command batch for one page. For example, the first pull-down sends start=1,
     * limit=20 and timestamp=0. Results are merged into mProgramList by the success callback.
     */
    final void requestLiveList(int start) {
        writeLog("request data from internet");
        final long currentTimeMillis = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(perPageNum));
        params.put("timestamp", String.valueOf(timestamp));
        CmdBody cmdBody = new CmdBody();
        cmdBody.cmd = "hiShowProgramList";
        cmdBody.data = params;

        List<CmdBody> cmdBodyList = new ArrayList<CmdBody>();
        cmdBodyList.add(cmdBody);

        // The header carries the time cost stored under "programList2"; both callbacks record this
        // request's start and response times under the same key.
        CmdHeader cmdHeader = new CmdHeader(getActivity(), SPManager.getTimeCost(
                getActivity(), "programList2"));

        CmdData cmdData = new CmdData(cmdBodyList, cmdHeader);

        final IndexProgramListRequest request = new IndexProgramListRequest(this);
        request.execute(cmdData, null, new OnLetvSuccessListener() {

            @Override
            public void onSuccess(Object response) {
                long responseTime = System.currentTimeMillis();
                SPManager.setTimeCost(getActivity(), "programList2",
                        currentTimeMillis, responseTime);
                DebugLog.log("LiveList", "HeyShowFragment requestLiveList + object :"+response.toString());
                // Cleared before anything else, so the next pull gesture is accepted even when
                // this handler returns early.
                isRefresh = false;
                new FinishRefresh().execute();
                writeLog("finish end");
                mPullToRefreshListView.setMode(Mode.BOTH);
                // mPage still holds the page just requested, because it is incremented further
                // down, so only the first page's raw text is cached.
                if(mPage == 1) {
                    saveCacheData(response.toString());
                }
                lastRefreshTime = System.currentTimeMillis();
                ProgramInfo programInfo = (ProgramInfo) request
                        .parser(response);
                if (programInfo != null) {
                    if (headerView != null) {
                        headerView.setViewGone();
                    }
                    if (programInfo.getCarouselImageList() != null
                            && programInfo.getCarouselImageList().size() > 0) {
                        // The carousel list goes in as one element, and only into an empty list,
                        // so it stays at index 0; later pages do not repeat it.
                        if(mProgramList.size() == 0) {
                            mProgramList.add(programInfo.getCarouselImageList());
                        }
                    }
                    if (programInfo.getLiveListInfo() != null && programInfo.getLiveListInfo().size() > 0 ) {
                        if (programInfo.getLiveListInfo() != null
                                && programInfo.getLiveListInfo().size() > 0) {
                            mProgramList.addAll(programInfo.getLiveListInfo());
                        }
                    } else {
                        // 没有更多数据
                        if (mPage > 1) {
                            if(footerView != null && footerView.getTag() != null && footerView.getTag().equals("noAdded")) {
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
                    // The next request carries this value, so the server pages relative to this
                    // response.
                    timestamp = programInfo.getTimestamp();
                    mPage ++;
                    if (mListViewAdapter != null) {
                        mListViewAdapter.updateData(mProgramList);
                    }
                    isFirstLoad = true;
                    // An auto-refresh restarts the list from page 1, so the view jumps back to its
                    // first row.
                    if(isAutoRefresh) { // 返回顶部
                        isAutoRefresh = false;
                        if (mPullToRefreshListView.getMode() == Mode.PULL_FROM_START) {
                            mPullToRefreshListView.setMode(Mode.BOTH);
                        }
                        mListView.setSelection(0);
                    }
                } else {
                    // Unparsable response: on page 1 the list is emptied and "no content" is
                    // shown. On a later page the loaded rows are kept, and the footer is handled
                    // as for an empty page.
                    if (programInfo == null && mPage == 1) {
                        if (headerView != null) {
                            headerView.setViewVisible();
                            headerView.setText1(R.string.no_content);
                        }
                        if (mProgramList != null) {
                            mProgramList.clear();
                        }
                        if (mListViewAdapter != null) {
                            mListViewAdapter.updateData(mProgramList);
                        }
                    } else if(programInfo == null && mPage > 1) {
                        if(footerView != null && footerView.getTag() != null && footerView.getTag().equals("noAdded")) {
                            mListView.addFooterView(footerView);
                        }
                        footerView.setTag("Added");
                        if (mPullToRefreshListView != null) {
                            mPullToRefreshListView.getFooterLayout().hideAllViews();
                            mPullToRefreshListView.setNoMoreData(true);
                        }
                    }
                }
            }

        }, new OnLetvErrorListener() {

            @Override
            public void onError(HttpException error) {
                long responseTime = System.currentTimeMillis();
                SPManager.setTimeCost(getActivity(), "programList2",
                        currentTimeMillis, responseTime);
                com.ixdeto.sdk.core.util.DebugLog.logErr(TAG, error.getMessage());
                // Same bookkeeping as on success, so a failed request also ends the refresh and
                // allows a new pull.
                isRefresh = false;
                new FinishRefresh().execute();
                writeLog("finish error");
                // Codes 1001, 1002 and 1004 to 1008 take the same steps, including limiting the
                // view to pull-from-start. Code 1003 takes the same fallback without changing the
                // mode. Any other code only finishes the refresh.
                switch (error.getErrorCode()) {
                    case 1001:
                    case 1004:
                    case 1005:
                    case 1006:
                    case 1007:
                    case 1008:
                        mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
                        // Fallback for page 1 with a non-empty cache: the cached list is shown
                        // plus a network toast. Because a pull-down clears mProgramList before
                        // requesting, a page-1 failure without a cache lands on the error header
                        // instead.
                        if (mPage == 1 && !TextUtils.isEmpty(getCacheData())) {
                            showCacheData();
                            if (headerView != null) {
                                headerView.setViewGone();
                            }
                            ToastUtil.showMessage(getActivity(),
                                    R.string.error_toast_message_net_connect);
                        } else {
                            // If rows are already on screen, a later-page failure keeps them and
                            // only shows a toast; an empty list gets the error text and the
                            // pull-down hint.
                            if (mProgramList.isEmpty()) {
                                if (headerView != null) {
                                    headerView.setViewVisible();
                                    headerView.setText1(R.string.load_data_error);
                                    headerView.setText2(R.string.pull_down_tip);
                                }
                            } else {
                                ToastUtil.showMessage(getActivity(),
                                        R.string.error_toast_message_net_connect);
                            }
                        }
                        break;
                    case 1002:
                        mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
                        if (mPage == 1 && !TextUtils.isEmpty(getCacheData())) {
                            showCacheData();
                            if (headerView != null) {
                                headerView.setViewGone();
                            }
                            ToastUtil.showMessage(getActivity(),
                                    R.string.error_toast_message_net_connect);
                        } else {
                            if (mProgramList.isEmpty()) {
                                if (headerView != null) {
                                    headerView.setViewVisible();
                                    headerView.setText1(R.string.load_data_error);
                                    headerView.setText2(R.string.pull_down_tip);
                                }
                            } else {
                                ToastUtil.showMessage(getActivity(),
                                        R.string.error_toast_message_net_connect);
                            }
                        }
                        break;
                    case 1003:
                        if (mPage == 1 && !TextUtils.isEmpty(getCacheData())) {
                            showCacheData();
                            if (headerView != null) {
                                headerView.setViewGone();
                            }
                            ToastUtil.showMessage(getActivity(),
                                    R.string.error_toast_message_net_connect);
                        } else {
                            if (mProgramList.isEmpty()) {
                                if (headerView != null) {
                                    headerView.setViewVisible();
                                    headerView.setText1(R.string.load_data_error);
                                    headerView.setText2(R.string.pull_down_tip);
                                }
                            } else {
                                ToastUtil.showMessage(getActivity(),
                                        R.string.error_toast_message_net_connect);
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.log(TAG, "HeyShowFragment onStart");
        // Each start clears the no-more-data state and hides the footer.
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.setNoMoreData(false);
        }
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
        // Starts the first load when visible and nothing has loaded yet. The refresh is expected
        // to reach onPullDownToRefresh or onPullUpToRefresh, both of which call requestLiveList.
        if(getUserVisibleHint() && !isFirstLoad) {
            writeLog("onStart Fresh");
            mPullToRefreshListView.setRefreshing(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean isShow) {
        super.onHiddenChanged(isShow);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 打点
        LetvDatastatisticsManager
                .getInstance()
                .sendWatchListPv(getActivity(),
                        "watchListCount=1",
                        "HeyShowFragment", UIConstants.APP_ID);
        // Lets the adapter's pager follow the fragment's resume, paired with the call in onPause.
        if(mListViewAdapter.getCustomViewPager() != null) {
            mListViewAdapter.getCustomViewPager().onResume();
        }
        // Example: after onPause the flag is false, and it becomes true here, so the timer check
        // runs. If setUserVisibleHint already set it true before this resume, it flips to false,
        // and the check is skipped because the hint made its own check.
        isSwitchTab = !isSwitchTab;
        long currentTime = System.currentTimeMillis();
        if(getUserVisibleHint() && isFirstLoad && isSwitchTab &&
                currentTime - lastRefreshTime > AUTO_REFRESH_TIME) {
            isAutoRefresh = true;
            mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
            writeLog("onResume Fresh");
            mPullToRefreshListView.setRefreshing(true);
        }
    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (mProgramList != null && !mProgramList.isEmpty()) {
                    if (position < 2 || position - 2 >= mProgramList.size()) {

                    } else {
                        Object obj = mProgramList.get(position - 2);
                        if(obj == null) {
                        }
                    }
                }
            }
        });
        mListView.setOnScrollListener(new OnScrollListener() {

            boolean isIdle = true;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrollFlag = false;
                // Only idle and fling change the adapter's idle flag; a touch scroll leaves it
                // unchanged.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    isIdle = true;
                    DebugLog.log("LePlayer", "SCROLL_STATE_IDLE ScrollAsyncTask isIdle=" + isIdle);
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
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Position among items after the list headers; it is only logged.
                int firstItem = firstVisibleItem - mListView.getHeaderViewsCount();
                DebugLog.log("LePlayer", "onScroll ScrollAsyncTask firstItem=" + firstItem);
                // Shows the footer once the list is longer than the screen and scrolled to the
                // bottom. The footer is only part of the list after an empty page has attached it.
                if(totalItemCount > visibleItemCount &&
                        mPullToRefreshListView.isScrollToBottom()) {
                    footerView.setVisibility(View.VISIBLE);
                }
            }
        });
        mPullToRefreshListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Restarts paging from page 1 with timestamp 0 and an empty list. An
                        // attached footer is removed from the ListView, otherwise it is only
                        // hidden. The tag is then reset so the next empty page can attach it
                        // again.
                        if (!isRefresh) {
                            isRefresh = true;
                            mPage = 1;
                            timestamp = 0;
                            mProgramList.clear();
                            if (mPullToRefreshListView != null) {
                                mPullToRefreshListView.setNoMoreData(false);
                            }
                            if(footerView != null && footerView.getTag() != null && footerView.getTag().equals("Added")) {
                                mListView.removeFooterView(footerView);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                            footerView.setTag("noAdded");
                            setIsFirstDisplayLiveTag(true);
                            setIsFirstDisplayReplayTag(true);
                            requestLiveList(mPage);
                        } else {
                            // A request is already in flight, so this gesture is finished at once
                            // and no second request is sent.
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-up keeps mPage and timestamp, so it fetches the page after the last
                        // successful one.
                        if (!isRefresh) {
                            isRefresh = true;
                            requestLiveList(mPage);
                        } else {
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }

                });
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
        if(mListViewAdapter.getCustomViewPager() != null) {
            mListViewAdapter.getCustomViewPager().onPause();
        }
        // Cleared so the next onResume toggles it to true and checks the auto-refresh timer.
        isSwitchTab = false;
        DebugLog.log(TAG, "HeyShowFragment onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log(TAG, "HeyShowFragment onDestroy");
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView. The header and footer tag are reset only
        // when the root, and the ListView that held them, is discarded, since the footer must then
        // be re-added to the new one.
        getActivity().unregisterReceiver(mNetReceiver);
        super.onDestroyView();
        if (mRoot == null) {
            headerView = null;
            footerView.setTag("noAdded");
        }
        DebugLog.log(TAG, "HeyShowFragment onDestroyView");
    }

    /**
     * Overwrites the file (append is false) with the response text. It does nothing when the
     * fragment is detached; an IOException is only printed.
     */
    final void saveCacheData(String content) {
        if (getActivity() != null) {
            File file = getActivity().getCacheDir();
            File f = new File(file, CACHEFILE_NAME);
            FileWriter writer = null;
            try {
                writer = new FileWriter(f, false);
                writer.write(content);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty string when detached, when the file is missing or when reading fails at the
     * start. The file is read in 1024-character chunks that are joined in order, and a failure
     * partway keeps the text read so far.
     */
    final String getCacheData() {
        String result = "";
        if (getActivity() != null) {
            File file = getActivity().getCacheDir();
            File f = new File(file, CACHEFILE_NAME);
            try {
                FileReader read = new FileReader(f);
                char[] buf = new char[1024];
                int len;
                while ((len = read.read(buf, 0, buf.length)) != -1) {
                    result += new String(buf, 0, len);
                }
                read.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Rebuilds the list from the cached first page. Unparsable text, or a parse that throws,
     * returns early and leaves the current list as it was.
     */
    final void showCacheData() {
        String result = getCacheData();
        if (!TextUtils.isEmpty(result)) {
            DebugLog.log("lhq", TAG+" showCacheData data:"+result);
            ProgramInfo programInfo = null;
            try {
                programInfo = (ProgramInfo) new IndexProgramListRequest(
                        this).parser(result);
                if (programInfo == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Unlike the network path, the carousel list is added whenever it is non-null, even
            // when it is empty.
            mProgramList.clear();
            if (programInfo.getCarouselImageList() != null
                    && mProgramList.size() == 0) {
                mProgramList.add(programInfo.getCarouselImageList());
            }
            if (programInfo.getLiveListInfo() != null && programInfo.getLiveListInfo().size() > 0 ) {
                mProgramList.addAll(programInfo.getLiveListInfo());
            }
            if (programInfo != null)
                timestamp = programInfo.getTimestamp();
            // After cached page 1 is shown, mPage is 2, so a pull-up requests page 2 with the
            // cached timestamp.
            mPage ++;
            if (mListViewAdapter != null) {
                mListViewAdapter.updateData(mProgramList);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DebugLog.log(TAG, "HeyShowFragment onDetach");
    }

    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager
                        .getActiveNetworkInfo();
                DebugLog.log("lhq", "HeyShowFragment mNetReceiver activeNetInfo = "+(activeNetInfo == null));
                if (activeNetInfo == null) {
                    mIsNetUseFull = false;
                } else {
                    mIsNetUseFull = true;
                }
            }
        }

    };

    /**
     * Same reset as a pull-down, except that it first re-enables both pull directions and does not
     * touch the live and replay display tags. While a request is in flight it only completes the
     * refresh.
     */
    protected void connectToNet() {
        mPullToRefreshListView.setMode(Mode.BOTH);
        if (!isRefresh) {
            isRefresh = true;
            mPage = 1;
            timestamp = 0;
            mProgramList.clear();
            if (mPullToRefreshListView != null) {
                mPullToRefreshListView.setNoMoreData(false);
            }
            if(footerView != null && footerView.getTag() != null && footerView.getTag().equals("Added")) {
                mListView.removeFooterView(footerView);
            } else {
                footerView.setVisibility(View.GONE);
            }
            footerView.setTag("noAdded");
            requestLiveList(mPage);
        } else {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Allows only pull-from-start while offline; no request is sent.
     */
    protected void disConnectToNet() {
        mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
    }

    /**
     * Prefixes every message with the tag and "requestLiveList:", logged under "Response".
     */
    final void writeLog(String log) {
        DebugLog.log("Response", TAG+" requestLiveList:" + log);
    }
}
