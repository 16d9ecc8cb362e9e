/*
 * Builds the home screen, which has a search box, history and download icons, a row of channel
 * tabs over a ViewPager, and a bar for resuming the latest play record. onCreateView loads the
 * play records first, chosen by whether a login token is stored, and those records later drive the
 * resume bar. The channel list comes from RecommendRequest, which is started in onResume or
 * onHiddenChanged while headerList is empty. HeaderRequestCallback stores a successful result in
 * headerList and passes it to setupTabs. On failure, tabs come from cached JSON or one fixed
 * default tab. headerList is shared by the page listener, the all-tabs entrance and
 * onActivityResult, so they all work only once a request has succeeded.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolin.http.bean.Response;
import com.belviza.infinitemovies.adapter.MoviePagerAdapter;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.request.tasks.LocalSyncRequest;
import com.belviza.infinitemovies.model.ChannelHeaderBean;
import com.belviza.infinitemovies.model.HeaderListBean;
import com.belviza.infinitemovies.model.LocalPlayItem;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.parser.HomeTabParser;
import com.belviza.infinitemovies.request.RecommendRequest;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.ui.activity.DownloadActivity;
import com.belviza.infinitemovies.ui.activity.ExtraTabActivity;
import com.belviza.infinitemovies.ui.activity.NewMainActivity;
import com.belviza.infinitemovies.ui.activity.PlayHistoryActivity;
import com.belviza.infinitemovies.ui.activity.SearchActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.ui.activity.play.PlayActivitySelfOwn;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.PrefUtil;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.belnodex.video.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that hosts the channel pager and works out which play record the continue-playing bar
 * offers.
 */
public class HomeFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    public static String TAG = "NewHomeFragment";
    private MoviePagerAdapter pagerAdapter;
    private RecommendRequest headerRequest;
    private List<PlayRecord> recordList;
    public RelativeLayout continueHistoryLayout;
    public RelativeLayout continuePlayLayout;
    public RelativeLayout historyCloseLayout;
    public TextView continueHistoryText;
    private SharedPreferences loginPrefs;
    private Handler handler;
    private final String filePrefix = "file://";
    /**
     * Set only by a successful header request; empty until then, which blocks the all-tabs
     * entrance and makes the fragment request headers again.
     */
    private volatile ArrayList<ChannelHeaderBean> headerList = new ArrayList<ChannelHeaderBean>();
    /**
     * Request code for ExtraTabActivity; together with ALL_TABS_RESULT_CODE it tells
     * onActivityResult that a tab was picked there.
     */
    public static final int ALL_TABS_REQUEST_CODE = 1125;
    public static final int ALL_TABS_RESULT_CODE = 1126;
    private RelativeLayout allTabEntranceLayout;
    private RelativeLayout searchKeywordLayout;
    private TextView searchKeywordText;
    private LinearLayout rightLayout;
    private static final String SEARCH_KEY_EXTRA = "searchKey";

    /**
     * Returns a new fragment with an empty argument Bundle attached.
     */
    public static HomeFragment newInstance(int catePhoneOrTv) {
        HomeFragment categoryFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The Handler is created on the thread running onCreateView, so the delayed hide in
        // showContinueHistory runs on that same thread.
        handler = new Handler();
        View view = inflater.inflate(R.layout.fragment_newhome, container, false);
        initViews(view);

        // The stored token decides which play records are loaded: records already uploaded when
        // logged in, local unuploaded ones otherwise.
        loginPrefs = getActivity().getSharedPreferences("login_info",
                Context.MODE_PRIVATE);
        String token = loginPrefs.getString("token", "");
        if (!TextUtils.isEmpty(token)) {
            PlayRecordStore store = new PlayRecordStore(getActivity());
            // recordList is filled here, before showContinueHistory or the resume click reads it,
            // so onCreateView must run first.
            recordList = store.getUploadedRecords(1);
        } else {
            // When logged out, records whose poster is missing have their aids sent to
            // LocalSyncRequest, but only if at least one exists.
            List<String> ids = new PlayRecordStore(getActivity()).getAidsWithoutPoster();
            if (null != ids && ids.size() > 0) {
                new LocalSyncRequest(getActivity(), ids, "record").start();
            }
            PlayRecordStore store = new PlayRecordStore(getActivity());
            recordList = store.getUnuploadedRecords();
        }

        return view;
    }


    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        super.setPageName(TAG);
        Log.i(TAG, "onAttach");
    }

    /**
     * Finds the views and attaches their listeners. rightLayout must be found before
     * initRightIcons adds icons to it.
     */
    public void initViews(View view) {

        continueHistoryLayout = (RelativeLayout) view.findViewById(R.id.rl_continue_history);
        continuePlayLayout = (RelativeLayout) view.findViewById(R.id.rl_history_continue_play);
        continueHistoryText = (TextView) view.findViewById(R.id.tv_history_continue);
        historyCloseLayout = (RelativeLayout) view.findViewById(R.id.rl_history_close);
        historyCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                continueHistoryLayout.setVisibility(View.GONE);
            }
        });
        searchKeywordLayout = (RelativeLayout) view.findViewById(R.id.search_keyword_rl);
        rightLayout = (LinearLayout) view.findViewById(R.id.right_ll);
        searchKeywordText = (TextView) view.findViewById(R.id.search_keyword_tv);
        searchKeywordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The keyword shown in the search box is passed on, so the search screen opens
                // with the current tab's suggested query.
                intent.putExtra(SEARCH_KEY_EXTRA, searchKeywordText.getText().toString());
                getActivity().startActivity(intent);
            }
        });
        initRightIcons();
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.main_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.main_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {

                LogUtil.logError(TAG, "onPageSelected " + i);
                // The bounds check guards against page indexes that headerList has no entry for,
                // for example while it is still empty and the pager shows fallback tabs.
                if (null != searchKeywordText && null != headerList && i < headerList.size()) {
                    try {
                        ChannelHeaderBean bean = headerList.get(i);
                        if (bean != null) {
                            String searchQuery = bean.getSearchQuery();
                            searchKeywordText.setText(searchQuery);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        allTabEntranceLayout = (RelativeLayout) view.findViewById(R.id.all_tab_entrance_rl);
        allTabEntranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the full tab list only once headers have loaded. ExtraTabActivity gets the
                // whole list, and the choice comes back in onActivityResult.
                if (null != headerList && headerList.size() > 0) {
                    Intent intent = new Intent(getActivity(), ExtraTabActivity.class);
                    intent.putExtra("allTabList", headerList);
                    startActivityForResult(intent, ALL_TABS_REQUEST_CODE);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
        continuePlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the first record in recordList is resumed; it is the same one whose title
                // showContinueHistory shows.
                if (null != recordList && recordList.size() > 0) {
                    PlayRecord playRecord = recordList.get(0);
                    if (null != playRecord) {
                        // A stats event carrying the record's aid, rank 0 and the history page as
                        // cur_url is reported before any navigation starts.
                        Map<String, String> param = StatsReporter.buildParamMap("0", "", "0", "-", playRecord.getAid(), "-");
                        param.put("rank", "0");
                        param.put("cur_url", StatConfig2.historyPage);
                        StatsReporter.reportMappedAction(param, getActivity());
                        String url = playRecord.getUrl();
                        if (isLocalFile(url)) {
                            String playLocalStr = url.replace(filePrefix, "").trim();
                            File fold = new File(playLocalStr);
                            if (null != fold && fold.exists()) {
                                VideoInfo videoInfo = buildLocalVideo(url, playRecord);
                                startLocalPlay(videoInfo);
                            }
                        } else {
                            // A non-local URL opens the detail screen at the saved episode
                            // (porder) instead of playing directly.
                            VideoDetailActivity.launch(getActivity(), playRecord.getAid(), playRecord.getVt(),
                                    playRecord.getName(), "", "", "", playRecord.getPorder());
                        }
                    }
                }
            }
        });
    }

    /** A home page has loaded: the continue-playing bar shows. */
    public void onHomePageLoaded() {
        showContinueHistory();
    }

    /**
     * 显示继续播放浮层
     */
    public void showContinueHistory() {

        // The bar is shown only if records exist, and hidden again 3000 ms later unless the close
        // button has already hidden it.
        if (recordList.size() > 0) {
            continueHistoryLayout.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (continueHistoryLayout.getVisibility() == View.VISIBLE) {
                        continueHistoryLayout.setVisibility(View.GONE);
                    }
                }
            }, 3000);
            // The bar's text is the record's name, taken from the same first record that a click
            // on the bar resumes.
            if (null != recordList && recordList.size() > 0) {
                PlayRecord playRecord = recordList.get(0);
                String dramaTitle = playRecord.getName();
                continueHistoryText.setText(dramaTitle);
            }
        }
    }

    private boolean isLocalFile(String url) {

        return !TextUtils.isEmpty(url) && url.startsWith(filePrefix + "/");
    }

    private void startLocalPlay(VideoInfo videoInfo) {

        // The VideoInfo is passed as a Serializable under "play_data", the key PlayActivitySelfOwn
        // receives it under.
        Intent intent = new Intent(getActivity(), PlayActivitySelfOwn.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("play_data", videoInfo);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * Wraps the record's single URL in a one-item LocalPlayItem list and marks the VideoInfo as
     * local. The aid, porder, name and vt are copied from the record, and the record itself is
     * attached.
     */
    private VideoInfo buildLocalVideo(String url, PlayRecord playRecord) {

        ArrayList<String> playUrls = new ArrayList<String>();
        playUrls.add(url);
        LocalPlayItem localPlayItem = new LocalPlayItem();
        localPlayItem.setAid(playRecord.getAid());
        localPlayItem.setPorder(playRecord.getPorder());
        localPlayItem.setName(playRecord.getName());
        localPlayItem.setVt(playRecord.getVt());
        localPlayItem.setPlay_url(playUrls);
        ArrayList<LocalPlayItem> localPlayItemArrayList = new ArrayList<LocalPlayItem>(1);
        localPlayItemArrayList.add(localPlayItem);
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setIsLocalVideo(true);
        videoInfo.setmLocalDataLists(localPlayItemArrayList);
        videoInfo.setPorder(playRecord.getPorder());
        videoInfo.setAid(playRecord.getAid());
        videoInfo.setmPlayRecord(playRecord);
        return videoInfo;
    }

    private void initRightIcons() {

        // Both icons share one 35x20 dp LayoutParams. They differ only in their side padding (5/10
        // dp and 10/5 dp), which sets the gap between them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtils.dpToPx(35), ViewUtils.dpToPx(20));
        ImageView historyIv = new ImageView(getActivity());
        historyIv.setLayoutParams(lp);
        historyIv.setPadding(ViewUtils.dpToPx(5), 0, ViewUtils.dpToPx(10), 0);
        historyIv.setImageResource(R.drawable.history_icon_bb_selector);
        historyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PlayHistoryActivity.open(getActivity());
            }
        });
        rightLayout.addView(historyIv);

        ImageView downloadIv = new ImageView(getActivity());
        downloadIv.setLayoutParams(lp);
        downloadIv.setPadding(ViewUtils.dpToPx(10), 0, ViewUtils.dpToPx(5), 0);
        downloadIv.setImageResource(R.drawable.download_icon_bb_selector);
        downloadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                startActivity(intent);
            }
        });
        rightLayout.addView(downloadIv);
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Fallback used when the header request fails or returns nothing, and only while no adapter
     * exists yet. It does not touch headerList, so the next onResume or onHiddenChanged still sees
     * it empty and requests again.
     */
    private void loadHeaderTabs() {

        if (null == pagerAdapter) {
            // Cached tab JSON is parsed as a JSONArray. An empty cache, a parse exception, or a
            // parse giving no headers each fall back to defaultHeaders.
            String homeTabJson = PrefUtil.getString(MoviesApplication.getAppContext(), "homeTabJson", "");
            List<ChannelHeaderBean> list = new ArrayList<ChannelHeaderBean>();
            if (!TextUtils.isEmpty(homeTabJson)) {
                HomeTabParser headerListParser = new HomeTabParser();
                try {
                    headerListParser.init(new JSONArray(homeTabJson));
                    HeaderListBean headerListBean = headerListParser.parse((JSONObject) null);
                    if (null != headerListBean) {
                        list = headerListBean.getHeaderList();
                    }
                    if (null == list || list.size() < 1) {
                        list = defaultHeaders();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    list = defaultHeaders();
                }

            } else {
                list = defaultHeaders();
            }
            setupTabs(list);
        }
    }

    /**
     * Builds a one-tab list whose page is "page_index", so the pager always has at least one
     * channel.
     */
    private List<ChannelHeaderBean> defaultHeaders() {

        List<ChannelHeaderBean> list = new ArrayList<ChannelHeaderBean>();
        ChannelHeaderBean defaultHeader = new ChannelHeaderBean();
        defaultHeader.setName("推荐");
        defaultHeader.setPage("page_index");
        list.add(defaultHeader);
        return list;
    }

    /**
     * 加载所有 tab
     */
    private synchronized void setupTabs(List<ChannelHeaderBean> headerBeans) {

        if (null != headerBeans && headerBeans.size() > 0) {
            String[] tabTitles = new String[headerBeans.size()];
            int defaultIndex = 0;
            for (int idx = 0; idx < headerBeans.size(); idx++) {
                tabTitles[idx] = headerBeans.get(idx).getName();
                if ("1".equals(headerBeans.get(idx).getIsDefault())) {
                    defaultIndex = idx;
                }
            }
            // The adapter is created once, with one offscreen page kept. Later calls only replace
            // its channels, so pages stay owned by the child fragment manager.
            if (null == pagerAdapter) {
                pagerAdapter = new MoviePagerAdapter(getChildFragmentManager(), headerBeans, getActivity());
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOffscreenPageLimit(1);
            } else {
                pagerAdapter.updateChannels(headerBeans);
            }
            // The titles must be bound again after every change of channels, because tabTitles is
            // rebuilt from the new list each time.
            tabLayout.setViewPager(viewPager, tabTitles);
            tabLayout.setCurrentTab(defaultIndex);
        }
    }

    /**
     * Returns the key of the page now showing, or "home_page_index" when there is no adapter or no
     * current page fragment yet.
     */
    public String getCurrentPageKey() {

        String curPageKey = "home_page_index";
        if (null != pagerAdapter) {
            HomeTestFragment currentFragment = pagerAdapter.getCurrentFragment();
            if (null != currentFragment) {
                curPageKey = currentFragment.getPageKey();
            }
        }
        return curPageKey;
    }


    @Override
    public void onResume() {

        super.onResume();
        // Headers are requested on resume only when the host is NewMainActivity showing its "home"
        // tab and no headers have loaded yet.
        if (getActivity() instanceof NewMainActivity) {
            if ("home".equals(((NewMainActivity) getActivity()).getCurrentTabTag())) {
                if (null == headerList || headerList.size() < 1) {
                    // A request that is not running is cancelled and dropped. A new request is
                    // created and loaded either way.
                    if (null != headerRequest && !headerRequest.isRunning()) {
                        headerRequest.cancel();
                        headerRequest = null;
                    }
                    headerRequest = new RecommendRequest(getActivity());
                    headerRequest.setListener(new HeaderRequestCallback());
                    headerRequest.load();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the host's tab is matched to the current page's key,
        // and a named event and an exposure are reported for that page.
        if (!hidden) {
            Log.i("ggggggggggggg", "hhhhhhh");
            if (null != pagerAdapter) {
                HomeTestFragment currentFragment = pagerAdapter.getCurrentFragment();
                if (null != currentFragment) {
                    if (getActivity() instanceof NewMainActivity) {
                        String pageKey = currentFragment.getPageKey();
                        ((NewMainActivity) getActivity()).setTabByKey(pageKey);
                    }
                    StatsReporter.reportNamedEvent(currentFragment.getPageKey(), new HashMap<String, String>(), getActivity());
                    currentFragment.resetScreenState();
                    currentFragment.reportExposure();
                }
            }
            // Same header reload as in onResume, but without the host or tab checks.
            if (null == headerList || headerList.size() < 1) {
                if (null != headerRequest && !headerRequest.isRunning()) {
                    headerRequest.cancel();
                    headerRequest = null;
                }
                headerRequest = new RecommendRequest(getActivity());
                headerRequest.setListener(new HeaderRequestCallback());
                headerRequest.load();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both codes must match before the result is used. The chosen header is found in
        // headerList by its page value, and the first match becomes the selected tab. If nothing
        // matches, the selection stays as it was.
        if (requestCode == ALL_TABS_REQUEST_CODE && resultCode == ALL_TABS_RESULT_CODE) {
            if (null != data) {
                ChannelHeaderBean headerBean = (ChannelHeaderBean) data.getSerializableExtra("headerBean");
                if (headerBean != null) {
                    for (int i = 0; i < headerList.size(); i++) {
                        if (headerBean.getPage().equals(headerList.get(i).getPage())) {
                            tabLayout.setCurrentTab(i);
                            break;
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Routes the RecommendRequest result: a success goes to onHeadersLoaded, and a failure falls
     * back to the cached or default tabs.
     */
    class HeaderRequestCallback implements RequestCallback {

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onRequestSuccess(int url, Response response) {

            // The response is cast straight to HeaderListBean, so the request must deliver that
            // type.
            onHeadersLoaded(url, (HeaderListBean) response);
        }

        @Override
        public boolean onRequestFailed() {

            // A failed request falls back to loadHeaderTabs, which builds tabs only if no adapter
            // exists yet.
            loadHeaderTabs();
            return false;
        }

        public void onHeadersLoaded(int url, HeaderListBean headerListBean) {

            // Only a non-null header list replaces headerList and the tabs. Otherwise the same
            // fallback as a failed request runs.
            if (null != headerListBean && headerListBean.getHeaderList() != null) {
                headerList = headerListBean.getHeaderList();
                setupTabs(headerListBean.getHeaderList());
                if (null != searchKeywordText && null != headerList && headerList.size() > 0
                        && null != headerList.get(0)) {
                    // The search box starts with the first channel's query, matching tab 0 before
                    // any onPageSelected call.
                    searchKeywordText.setText(headerList.get(0).getSearchQuery());
                }
            } else {
                loadHeaderTabs();
            }
        }

    }
}
