/*
 * Shows one theme's poster grid inside a pull-to-refresh scroll view, loading it page by page from
 * the theme API. onCreate reads the ChannelData that start packs into the intent, shows the
 * loading state and starts the first TopicLoader. The loader's callbacks switch between the
 * loading, failed and content views, and either replace the grid data or append to it. The
 * activity keeps one current loader and shares the page counter, the hasMore flag and topicData
 * between the loader and the pull listener. As a HeaderView it restyles and fades the action bar,
 * and between resume and stop it listens for connectivity and storage broadcasts.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.adapter.TopicPosterAdapter;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.parser.TopicRequest;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.model.TopicData;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.push.PushHelper;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.listener.PullRefreshHandler;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.DialogHelper;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.NetworkUtils2;
import com.belviza.infinitemovies.view.NoScrollGridView;
import com.handmark.pulltorefresh.library.HeaderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class TopicDetailActivity extends BaseActionBarActivity implements HeaderView {

    public static final String TAG = "TopicDetailActivity";
    /**
     * Number of items requested per page; a response with fewer items than this is treated as the
     * last page.
     */
    private static final int PAGE_SIZE = 18;

    private PullToRefreshScrollView scrollView;
    private NoScrollGridView gridView;
    private TopicPosterAdapter adapter;
    /**
     * Next page to request. A replacing load resets it to 1 and then increments it, so after the
     * first page it is 2 and each appended page adds one more.
     */
    private int page = 1;
    /**
     * The only request the activity tracks; every path that starts a new loader first cancels the
     * previous one if it has not finished.
     */
    private TopicLoader loader;
    /**
     * Set only by a replacing load; the item click handler looks up albums by grid position in its
     * topic list.
     */
    private TopicData topicData;
    /**
     * Cleared when a page comes back short; pull-up then only ends the refresh animation instead
     * of requesting.
     */
    private boolean hasMore = true;
    private String themeId;// 专题分类id
    private String themeName; // 专题分类名称
    private View loadingView; // 加载中
    private ImageView loadingProgress;
    private View loadFailedView; // 重新加载提示
    private Button refreshButton; // 刷新按钮
    private AnimationDrawable loadingAnimation;
    private RelativeLayout coverContainer;
    private ImageView coverImage;
    private TextView subTitleView;
    private TextView coverTextView;
    /**
     * Passed to PushHelper so a launch from a push can be handled.
     */
    private Bundle extras;
    private ConnectivityReceiver netReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView adds content, which is why it
        // comes first; the overlay lets the action bar sit over the cover so its background can
        // fade.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        initActionBar();
        super.setPageName(TAG);
        setContentView(R.layout.activity_topic_detail);
        extras = getIntent().getExtras();
        // The intent must carry a ChannelData under "theme_data", as start builds it; its id and
        // name drive the title, the stat page name and every request.
        ChannelData themeData = (ChannelData) getIntent().getSerializableExtra("theme_data");
        themeId = themeData.getThemeid();
        statPageName = StatConfig2.themePrefix + themeId;
        themeName = themeData.getName();
        titleText.setText(themeName);
        PushHelper.handlePushExtras(extras, "theme");
        // The views are looked up before showLoading and the loader use them; initListViews also
        // enables both pull directions.
        initListViews();
        initCoverViews();
        findLoadingViews();
        showLoading();
        // The first request is page 1, replaces the data and is marked as first load, so a failure
        // replaces the whole screen with the retry view instead of showing a toast.
        loader = new TopicLoader(this, page, true, true);
        loader.start();
        MoviesApplication.getInstance().addActivity(this);
        MoviesApplication.getInstance().setTopActivity(this);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        newActionLayout.setBackgroundResource(R.drawable.home_title_bg_shape);
        leftBackIcon.setImageResource(R.drawable.left_back_white_icon_selector);
        titleText.setTextColor(getResources().getColor(R.color.white));
    }

    private void initCoverViews() {
        coverContainer = (RelativeLayout) findViewById(R.id.topic_detail_cover_img_container);
        coverImage = (ImageView) findViewById(R.id.topic_detail_cover_img);
        subTitleView = (TextView) findViewById(R.id.sub_title_tv);
        coverTextView = (TextView) findViewById(R.id.topic_detail_cover_text);
    }

    private void initListViews() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.topic_detail_scroll);
        gridView = (NoScrollGridView) findViewById(R.id.topic_detail_grid);
        scrollView.setOnRefreshListener(new PullRefreshListener());
        // Routes the scroll header's state and alpha callbacks to this activity's HeaderView
        // methods.
        scrollView.setmHeaderView(this);
        enablePullRefresh();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
                // The position indexes straight into topicData's topic list.
                String albumId = topicData.getTopics().get(position).getAlbumId();
                String name = topicData.getTopics().get(position).getName();
                String videoType = topicData.getTopics().get(position).getVideotype();
                // Records the theme name as the click source before opening the video detail page.
                MoviesApplication.getInstance().setClickSource("TopicDetailActivity" + "_" + themeName);
                VideoDetailActivity.start(TopicDetailActivity.this, albumId, videoType,
                    name, "", themeId, "", "0");
            }
        });
    }

    /**
     * Wraps the id and name in a ChannelData under the key onCreate reads, posts the theme click
     * event and then launches.
     */
    public static void start(Activity activity, String themeId, String themeName) {
        Bundle bundle = new Bundle();
        ChannelData freeThemeData = new ChannelData();
        freeThemeData.setThemeid(themeId);
        freeThemeData.setName(themeName);
        bundle.putSerializable("theme_data", freeThemeData);
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtras(bundle);
        UmengEventPoster.postThemeClick(themeName);
        activity.startActivity(intent);
    }

    private void findLoadingViews() {
        loadingView = findViewById(R.id.topic_loading);
        loadingProgress = (ImageView) findViewById(R.id.loading_progressBar);
        loadFailedView = findViewById(R.id.topic_loading_failed);
    }

    /**
     * The cover is only made visible when a picture URL exists and is never hidden here; an empty
     * description leaves the previous text in place, while an empty subtitle hides its view.
     */
    public void showTopicData(TopicData topicData) {
        String desc = topicData.getDesc();
        String subTitle = topicData.getSubName();
        if (!TextUtils.isEmpty(topicData.getPic())) {
            coverContainer.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(topicData.getPic(), coverImage);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(View.VISIBLE);
        } else {
            subTitleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(desc)) {
            coverTextView.setText(desc);
        }
    }

    /**
     * 加载失败
     */
    private void showLoadFailed() {
        loadingView.setVisibility(View.GONE);
        // The animation is fetched from the progress image each time because the same drawable is
        // shared by all three view states.
        loadingAnimation = (AnimationDrawable) loadingProgress.getDrawable();
        loadingAnimation.stop();
        gridView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.VISIBLE);
        refreshButton = (Button) loadFailedView.findViewById(R.id.bn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels any request still running so two loaders never update the grid at once.
                if (loader != null) {
                    loader.cancel();
                }
                loader = new TopicLoader(TopicDetailActivity.this, page, true, true);
                loader.start();
                showLoading();
            }
        });
        // Ends any pull animation in progress so the scroll view does not stay in a refreshing
        // state.
        scrollView.onRefreshComplete();
    }

    /** 加载中 **/
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation = (AnimationDrawable) loadingProgress.getDrawable();
        loadingAnimation.start();
        scrollView.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);
        scrollView.onRefreshComplete();
    }

    /** 显示专题数据 **/
    private void showContent() {
        loadingView.setVisibility(View.GONE);
        loadingAnimation = (AnimationDrawable) loadingProgress.getDrawable();
        loadingAnimation.stop();
        scrollView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);
        scrollView.onRefreshComplete();
    }

    /**
     * When page 1 is already short, all pulling is disabled; for later pages pull-down refresh
     * stays and pull-up only shows the no-more labels with a transparent drawable. For example, a
     * first page of 10 items sets the mode to DISABLED.
     */
    private void disableLoadMore(int pageNumber) {
        hasMore = false;
        if (pageNumber == 1) {
            scrollView.setMode(Mode.DISABLED);
        }
        scrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.transparent),
            Mode.PULL_UP_TO_REFRESH);
        scrollView.setRefreshingLabel("没有更多了", Mode.PULL_UP_TO_REFRESH);
        scrollView.setReleaseLabel("没有更多了", Mode.PULL_UP_TO_REFRESH);
        scrollView.setPullLabel("没有更多了", Mode.PULL_UP_TO_REFRESH);
    }

    /**
     * Resets hasMore and restores both pull directions with their loading labels; each replacing
     * load calls it, so a refresh undoes disableLoadMore.
     */
    private void enablePullRefresh() {
        hasMore = true;
        scrollView.setMode(Mode.BOTH);
        scrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate),
            Mode.PULL_UP_TO_REFRESH);
        scrollView.setRefreshingLabel("加载中...", Mode.PULL_UP_TO_REFRESH);
        scrollView.setReleaseLabel("松开加载更多", Mode.PULL_UP_TO_REFRESH);
        scrollView.setPullLabel("上拉加载更多", Mode.PULL_UP_TO_REFRESH);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 页面分析，结束
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 页面分析，开始
        // Registration happens on every resume; any receiver still registered from an earlier
        // resume is unregistered first, and the last one is matched by the unregister in onStop.
        registerConnectivityReceiver();
    }

    /**
     * Unregistering first keeps at most one receiver registered even though this runs on every
     * resume.
     */
    protected void registerConnectivityReceiver() {
        unregisterConnectivityReceiver();
        netReceiver = new ConnectivityReceiver();
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netFilter.addAction("com.kuaikan.SDCARDNOSPACE");
        this.registerReceiver(netReceiver, netFilter);
    }

    /**
     * netReceiver is not cleared after unregistering, so a later call can raise "Receiver not
     * registered", which is logged and swallowed; any other IllegalArgumentException is rethrown.
     */
    protected void unregisterConnectivityReceiver() {
        if (netReceiver != null) {
            try {
                this.unregisterReceiver(netReceiver);
            } catch (IllegalArgumentException e) {
                if (e.getMessage().contains("Receiver not registered")) {
                    // Ignore this exception. This is exactly what is desired
                    LogUtil.logError(TAG,
                        "!!!!!!!!!!!!!!!!!ignore incorrect unregisterCheckNetwork!!!!!!!!!!!!!!!!!");
                } else {
                    // unexpected, re-throw
                    throw e;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterConnectivityReceiver();
    }

    private class PullRefreshListener extends PullRefreshHandler {

        /**
         * Pull-up: requests the stored next page and appends it; failures here only show a toast.
         */
        @Override
        public void onLoadMoreData() {
            if (hasMore) {
                if (loader != null) {
                    if (!loader.isFinished())
                        loader.cancel();
                    loader = null;
                }
                // The application context is passed to the loader, while the UI updates go through
                // this activity's fields.
                loader = new TopicLoader(getApplicationContext(), page, false, false);
                loader.start();

            } else {
                scrollView.onRefreshComplete();
            }
        }

        @Override
        protected void onRefreshData() {
            // Pull-down: restarts from page 1 with replace set, but not as first load, so a
            // failure keeps the current grid and shows a toast.
            page = 1;
            if (loader != null) {
                if (!loader.isFinished())
                    loader.cancel();
                loader = null;
            }
            loader = new TopicLoader(getApplicationContext(), page, true, false);
            loader.start();
        }
    }

    /**
     * Each instance fixes its page, replace and firstLoad values at construction, so later changes
     * to the page field do not change a request already made.
     */
    private class TopicLoader extends BaseLoader<TopicData> {
        private boolean replace = true;
        private boolean firstLoad = false; // 是否第一次加载，第一次加载如果失败整个界面都显示加载失败。
        private int pageNumber;

        /**
         * 构造方法
         * 
         * @param context
         *            上下文本对象
         * @param page
         *            页码
         * @param replace
         *            列表数据是否替换
         * @param firstLoad
         *            是否首次加载
         */
        public TopicLoader(Context context, int page, boolean replace, boolean firstLoad) {
            super(context);
            this.pageNumber = page;
            this.replace = replace;
            this.firstLoad = firstLoad;
        }

        @Override
        public void onNetworkUnavailable() {
            // Only the first load, or a retry from the failed view, switches to the full failed
            // layout; other loads keep what is on screen.
            if (firstLoad) { // 首次加载显示加载失败布局
                showLoadFailed();
            } else {
                ViewUtils.showToastRes(R.string.net_error);
                scrollView.onRefreshComplete();
            }
            // The base handling runs after the activity has updated its views.
            super.onNetworkUnavailable();
        }

        @Override
        public void onRequestFailed(int code, String errorContent) {
            if (firstLoad) {
                showLoadFailed();
            } else {
                ViewUtils.showToastRes(R.string.net_error);
                scrollView.onRefreshComplete();
            }
            super.onRequestFailed(code, errorContent);
        }

        @Override
        public ApiResult<TopicData> createRequest() {
            // Asks for pageNumber with PAGE_SIZE items for this theme, using TopicRequest to parse
            // the reply.
            return MoviesHttpApi.loadTheme(new TopicRequest(), pageNumber, PAGE_SIZE,
                themeId);
        }

        @Override
        public void onSuccess(int statusCode, TopicData data) {
            // A replacing load rebuilds the adapter around the new data and re-enables paging;
            // otherwise the page is appended to the existing adapter.
            showContent();
            if (replace) {
                page = 1;
                topicData = data;
                adapter = new TopicPosterAdapter(TopicDetailActivity.this, topicData);
                gridView.setAdapter(adapter);
                enablePullRefresh();
                showTopicData(data);
            } else {
                adapter.appendData(data);
            }
            // With 18 items more pages stay possible; with 7 paging stops, and with pageNumber 1
            // all pulling is disabled.
            if (data.getTopics().size() < PAGE_SIZE) {
                disableLoadMore(pageNumber);
            }
            // Runs after both branches, so page always points at the next page to request.
            page++;
        }

    }

    @Override
    public void showFirstStatus() {
        newActionLayout.setBackgroundResource(R.drawable.home_title_bg_shape);
        leftBackIcon.setImageResource(R.drawable.left_back_white_icon_selector);
        titleText.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void showSecondStatus() {
        // Header at its second state: bordered background with dark title and back icon.
        newActionLayout.setBackgroundResource(R.drawable.rectangle_with_bottom_border);
        leftBackIcon.setImageResource(R.drawable.left_back_icon_selector);
        titleText.setTextColor(getResources().getColor(R.color.black));

    }

    @Override
    public void showGradientChange(int alpha) {
        // Values outside 0 to 255 are clamped to fully opaque, so both -5 and 300 give 255.
        if (alpha < 256 && alpha >= 0) {
            newActionLayout.getBackground().setAlpha(alpha);
        } else {
            newActionLayout.getBackground().setAlpha(255);
        }
    }

    @Override
    public void onLeavePage() {

    }

    @Override
    public void onEnterPage() {
        // Reports the page view with the theme name and the application's recorded page source.
        UmengEventPoster.postEventWithNameFrom("page_show_topic_detail",
            themeName, MoviesApplication.getInstance().getPageSource());
    }

    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // 网络状态变化，需要判断是否是同类型网络状态变化
                    SharedPreferences sp = getSharedPreferences(
                        "priornetstate", Context.MODE_PRIVATE);
                    // Compares the broadcast with the state saved last time, using 2 when nothing
                    // is saved yet, and stores the result for the next broadcast.
                    int currentState = NetworkUtils2.resolveNetState(intent, sp.getInt(
                        "netstate", 2));
                    // 保存当前网络状态，供下次判断使用
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("netstate", currentState);
                    // commit writes synchronously, so the next broadcast reads the state just
                    // stored.
                    editor.commit();
                }
                // The custom storage action registered alongside connectivity shows the
                // storage-full dialog on this activity.
                if (intent.getAction().equals("com.kuaikan.SDCARDNOSPACE")) {
                    DialogHelper.createWith(TopicDetailActivity.this)
                        .showSdcardFullDialog();
                }
            }
        }
    }
}
