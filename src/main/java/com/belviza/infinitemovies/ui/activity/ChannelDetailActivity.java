/*
 * Shows one channel's video grid with a bar of header filters and a popup of filter groups, and
 * reloads the grid from the server whenever a selection changes. onCreate reads the ChannelData
 * extra, builds the header bar, and starts two loaders: ChannelInfoTask fetches the filter groups
 * that fill the popup, and ChannelListTask fetches pages of videos. Header clicks and popup clicks
 * both rewrite the shared siftFilters list, and ChannelListTask.buildQuery turns that list into
 * request parameters, so the grid follows whichever source changed last. pageNumber, canLoadMore
 * and loadTask are shared by the pull-to-refresh listener and the loader callbacks, which together
 * drive paging.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.adapter.ChannelDetailAdapter;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.ChannelInfoRequest;
import com.belviza.infinitemovies.network.parser.ChannelListRequest;
import com.belviza.infinitemovies.listener.PullRefreshHandler;
import com.belviza.infinitemovies.model.ChannelCategory;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.model.ChannelFilter;
import com.belviza.infinitemovies.model.ChannelParams;
import com.belviza.infinitemovies.model.FilterItem;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.utils.DialogHelper;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.NetworkUtils2;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.view.MyHorizontalScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belnodex.video.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChannelDetailActivity extends BaseActionBarActivity {
    public static final String TAG = "ChannelDetailActivity";
    private PullToRefreshGridView channelGrid = null;

    private ChannelDetailAdapter gridAdapter = null;
    private ChannelCategory channelData = null;
    private ChannelData channelInfo;
    /**
     * The single list load in flight. Every path that starts a new ChannelListTask first cancels
     * the one held here, and then replaces it.
     */
    private ChannelListTask loadTask;
    /**
     * A snapshot of the starting filters, cloned in onCreate. showFilterPopup uses it to preselect
     * matching popup options. The first popup option click clears it and sets it to null, so later
     * rebuilds of the popup no longer preselect from it.
     */
    private ArrayList<FilterItem> currentFilters;
    private String channelType;
    private String channelName;

    private NetworkStateReceiver networkReceiver;
    private boolean showLoading;
    private boolean showError = true;

    private View loadingView, loadFailedView;
    private ImageView loadingProgress;
    private AnimationDrawable loadingAnimation;
    private Button refreshButton;

    private boolean needsReload;

    private LayoutInflater inflater;

    private final String defaultCategory = "";
    private final String defaultTag = "";
    private final String defaultUnit = "";
    private final String defaultValueV = "";
    private final String defaultValueW = "";
    private final String defaultValueX = "";
    /**
     * These four values are keys for View.setTag(int, Object). That method rejects keys whose top
     * byte is below 2, and shifting by 24 puts 5 to 8 in the top byte. collectFilterTags reads a
     * header view's filters back through these same keys.
     */
    private final int tagKeyOrderby = (5 << 24);
    private final int tagKeyArea = (6 << 24);
    private final int tagKeyYear = (7 << 24);
    private final int tagKeySubcategory = (8 << 24);
    /**
     * The four tables from here down are parallel. getChannelTypeIndex picks the row, and column j
     * gives one header option's display name, orderby id, value id and filter key. Row 3 has four
     * columns and the others have five. Loops take their length from the filterNames row, so a new
     * column must be added to the same row of all four tables.
     */
    private final String[][] filterNames = {
            {defaultCategory, defaultTag, defaultTag, defaultTag, defaultTag},
            {defaultCategory, defaultUnit, defaultUnit, defaultUnit, defaultUnit},
            {defaultCategory, defaultUnit, defaultUnit, defaultUnit, defaultUnit},
            {defaultCategory, defaultUnit, defaultUnit, defaultUnit},
            {defaultCategory, defaultUnit, defaultUnit, defaultUnit, defaultUnit}
    };

    private final String[][] filterIds = {
            {defaultCategory, "1", "3", "1", "8"},
            {defaultCategory, "3", "3", "3", "3"},
            {defaultCategory, "3", "3", "3", "3"},
            {defaultCategory, "1", "1", "1"},
            {defaultCategory, "8", "3", "3", "3"}
    };

    //汇总条件使用的关键字
    private final String orderbyKey = "orderby";
    private final String areaKey = "area";
    private final String yearKey = "year";
    private final String subcategoryKey = "subcategory";
    private final String[][] filterValues = {
            {defaultCategory, "2016", "50042", "50071", "all"},
            {defaultCategory, "all", "50071", "50042", "50041"},
            {defaultCategory, "all", "all", "50041", "30089"},
            {defaultCategory, "50001", "30075", "30057"},
            {defaultCategory, "all", "30112", "30153", "30114"}
    };

    /**
     * Each entry names the request parameter that the matching filterValues entry feeds in
     * buildQuery: year, area or subcategory.
     */
    private final String[][] filterKeys = {
            {defaultCategory, "year", "area", "area", "year"},
            {defaultCategory, "area", "area", "area", "area"},
            {defaultCategory, "year", "year", "area", "subcategory"},
            {defaultCategory, "area", "subcategory", "subcategory"},
            {defaultCategory, "year", "subcategory", "subcategory", "subcategory"}
    };

    private MyHorizontalScrollView filterScrollView;
    private LinearLayout filterOptionsLayout;
    private TextView[] filterViews;
    private ArrayList<FilterItem> orderbyItems = null;
    private ArrayList<FilterItem> valueItems = null;
    private int selectedIndex = 0;
    private String selectedKey;
    private String selectedSubKey;

    /**
     * Holds, for each popup group, the id of its highlighted option, and filterViews holds the
     * matching TextView. showFilterPopup reallocates both arrays with one slot per group each time
     * it runs.
     */
    private String[] selectedFilterIds = null;
    private PopupWindow filterPopup;
    private ChannelFilter filterGroups;
    private ArrayList<FilterItem> siftFilters;
    private View filterView;
    private boolean referrerSent;
    /**
     * The header bar has a single selection slot: the selected option's id and its TextView. A
     * header click compares against them to ignore repeated taps.
     */
    private String[] selectedHeaderIds = null;
    private TextView[] headerViews = null;
    private int unusedIndex = 0;
    /**
     * Set when the popup is shown and cleared by dismissPopup. onStart and onResume reopen the
     * popup while it is still set.
     */
    private boolean popupShowing;
    private boolean initialized;
    /**
     * Cleared by disableLoadMore when a page comes back short and set again by
     * configurePullLabels. onLoadMoreData only starts a request while it is true.
     */
    private boolean canLoadMore = true;
    private boolean unusedFlag = false;
    private TextView filterResultView;
    private ImageView backButton;
    private Handler handler = new Handler();
    /**
     * How far down the grid moves while the popup is open. ChannelInfoTask sets it from the number
     * of filter groups.
     */
    private int filterPopupOffset = 0;
    /**
     * The next page that load-more requests. Failures and user refreshes reset it to 1, and every
     * successful list load increments it.
     */
    public int pageNumber=1;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setPageName(TAG);
        setContentView(R.layout.activity_channel_detail);
        initActionBar();
        filterResultView = (TextView) findViewById(R.id.filter_result);
        titleText.setText("");
        inflater = LayoutInflater.from(this);

        // The extra is expected here: launch always puts a ChannelData under this key, and the
        // lines below read channelInfo without a null check.
        channelInfo = (ChannelData) getIntent().getSerializableExtra("channeldata");
        channelType = channelInfo.getVt();

        channelName = channelInfo.getName();

        // Posts a page-show analytics event chosen by the channel's vt code, together with the
        // page the user came from. Codes other than these five post nothing.
        if ("4".equals(channelType)) {
            UmengEventPoster.postEventWithValue("page_show_variety", MoviesApplication.getInstance().getPageFrom());
        }else if ("2".equals(channelType)){
            UmengEventPoster.postEventWithValue("page_show_movie", MoviesApplication.getInstance().getPageFrom());
        }else if ("3".equals(channelType)){
            UmengEventPoster.postEventWithValue("page_show_cartoon", MoviesApplication.getInstance().getPageFrom());
        }else if ("1".equals(channelType)){
            UmengEventPoster.postEventWithValue("page_show_episodes", MoviesApplication.getInstance().getPageFrom());
        }else if ("16".equals(channelType)){
            UmengEventPoster.postEventWithValue("page_show_documentary", MoviesApplication.getInstance().getPageFrom());
        }

        LogUtil.logError("channel", "cate:" + channelInfo.getCategoryid() + " area:" + channelInfo.getAreaid() + " " + channelName);
        // Starts with three filters: a subcategory and an area from the intent, and an orderby id
        // of "3". When launch is used, the first two ids are "all", and buildQuery skips them.
        siftFilters = new ArrayList<>();
        siftFilters.add(new FilterItem(defaultCategory, channelInfo.getCategoryid(), subcategoryKey));
        siftFilters.add(new FilterItem(defaultCategory, channelInfo.getAreaid(), areaKey));
        siftFilters.add(new FilterItem(defaultCategory, "3", orderbyKey));
        // The clone is taken before buildFilterBar runs. That call may clear siftFilters and
        // refill it from the selected header view, and the clone keeps the original list for
        // preselecting popup options.
        currentFilters = (ArrayList<FilterItem>) siftFilters.clone();

        initTopBar();
        buildFilterBar();
        initGrid();
        hideResultView();

        filterResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlSiftView(filterOptionsLayout.getChildAt(0));
            }
        });

        // filterView is inflated before ChannelInfoTask starts, because that task's onSuccess
        // fills this view with the filter groups.
        filterView = ViewUtils.inflateLayoutInGroup(this, R.layout.filter_layout, null);

        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        filterView.setAnimation(animation);

        // The loading views must be found before reloadData. The ChannelListTask constructor, when
        // asked to show loading, calls showLoadingState, which uses loadingView and
        // loadingProgress at once.
        findLoadingViews();
        new ChannelInfoTask(this).start();
        reloadData(true);
        showLoadingState();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        rightSecondIcon.setImageResource(R.drawable.download_icon_bb_selector);
        rightSecondIcon.setVisibility(View.VISIBLE);
        rightSecondIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChannelDetailActivity.this, DownloadActivity.class);
                startActivity(intent);
            }
        });

        rightFirstIcon.setImageResource(R.drawable.search_icon_bb_selector);
        rightFirstIcon.setVisibility(View.VISIBLE);
        rightFirstIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.launch(ChannelDetailActivity.this);
            }
        });
    }

    private void initTopBar() {
        backButton = (ImageView) findViewById(R.id.channel_detail_topbar_back);
        titleView = (TextView) findViewById(R.id.channel_detail_topbar_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds two FilterItems for each column of the channel's table row. orderbyItems always
     * carries orderbyKey, while valueItems carries the row's own filter key. For example, row 0,
     * column 2 yields an orderby item with id "3" and a value item with id "50042" under "area".
     */
    private void initFilterItems() {
        orderbyItems = new ArrayList<>();
        valueItems = new ArrayList<>();
        int typeIndex = getChannelTypeIndex();

        for (int j = 0; j < filterNames[typeIndex].length; j++) {
            FilterItem ob = new FilterItem(filterNames[typeIndex][j], filterIds[typeIndex][j], orderbyKey);
            orderbyItems.add(ob);

            FilterItem va = new FilterItem(filterNames[typeIndex][j], filterValues[typeIndex][j], filterKeys[typeIndex][j]);
            valueItems.add(va);
        }
    }

    private boolean jumpSelected;

    /**
     * The initialized flag lets this run once, even though onCreate and every ChannelListTask
     * success call it. It also needs channelName to be non-null. Each option's click handler
     * changes the single header selection and reloads the grid.
     */
    private void buildFilterBar() {
        if (channelName != null && !initialized) {
            initialized = true;
            filterScrollView = (MyHorizontalScrollView) findViewById(R.id.hsv_first_filter_scrollview);
            filterOptionsLayout = (LinearLayout) findViewById(R.id.ll_first_filter_options);
            filterOptionsLayout.removeAllViews();

            initFilterItems();

            // Single-slot arrays, so that the header selection can go through collectFilterTags,
            // which takes an array of views.
            selectedHeaderIds = new String[1];
            headerViews = new TextView[1];

            int typeIndex = getChannelTypeIndex();
            if (typeIndex >= 0) {
                for (int i = 0; i < filterNames[typeIndex].length; i++) {
                    // One option view is added for each table column, and with a jump entry there
                    // is one extra view at position 1.
                    LinearLayout viewSegment = (LinearLayout) inflater.inflate(R.layout.filter_options_item, filterScrollView, false);
                    TextView tv = (TextView) viewSegment.findViewById(R.id.text);
                    // A jump entry from ChannelParams takes position 1 and becomes the default
                    // selection. It gets only the keyed tags whose params are non-empty, so
                    // collectFilterTags picks up just those filters.
                    if (i == 1 && channelInfo.getChannelNewParams() != null) {
                        tv.setTag(new FilterItem(channelInfo.getChannelNewParams().getName(), "jump", defaultCategory));
                        if (!TextUtils.isEmpty(channelInfo.getChannelNewParams().getOrderby())) {
                            tv.setTag(tagKeyOrderby, new FilterItem(channelInfo.getChannelNewParams().getName(), channelInfo.getChannelNewParams().getOrderby(), orderbyKey));
                        }
                        if (!TextUtils.isEmpty(channelInfo.getChannelNewParams().getArea())) {
                            tv.setTag(tagKeyArea, new FilterItem(channelInfo.getChannelNewParams().getName(), channelInfo.getChannelNewParams().getArea(), areaKey));
                        }
                        if (!TextUtils.isEmpty(channelInfo.getChannelNewParams().getYear())) {
                            tv.setTag(tagKeyYear, new FilterItem(channelInfo.getChannelNewParams().getName(), channelInfo.getChannelNewParams().getYear(), yearKey));
                        }
                        if (!TextUtils.isEmpty(channelInfo.getChannelNewParams().getSubcategory())) {
                            tv.setTag(tagKeySubcategory, new FilterItem(channelInfo.getChannelNewParams().getName(), channelInfo.getChannelNewParams().getSubcategory(), subcategoryKey));
                        }

                        tv.setText(channelInfo.getChannelNewParams().getName());
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.len_15dp));
                        tv.setPadding(getResources().getDimensionPixelOffset(R.dimen.len_15dp), 0, getResources().getDimensionPixelOffset(R.dimen.len_15dp), 0);
                        jumpSelected = true;
                        headerViews[0] = tv;
                        selectedHeaderIds[0] = "jump";
                        selectedKey = channelInfo.getChannelNewParams().getName();
                        headerViews[0].setTextColor(getResources().getColor(R.color.color_ff00a0e9));
                        collectFilterTags(headerViews, true);
                        // Clearing the params sends the repeated pass at index 1 into the regular
                        // branch, so the regular item is still added after the jump item and the
                        // loop then continues normally.
                        channelInfo.setChannelNewParams(null);
                        // the jump item is inserted before the regular item at this index
                        i--;
                    } else {
                        // Regular options store orderbyItems[i] both as the plain tag and under
                        // tagKeyOrderby. valueItems[i] goes under tagKeyArea even when its filter
                        // key is year or subcategory, so collectFilterTags picks up both items for
                        // a header selection.
                        tv.setTag(orderbyItems.get(i));
                        tv.setTag(tagKeyOrderby, orderbyItems.get(i));
                        tv.setTag(tagKeyArea, valueItems.get(i));
                        tv.setText(filterNames[typeIndex][i]);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.len_15dp));
                        tv.setPadding(getResources().getDimensionPixelOffset(R.dimen.len_15dp), 0, getResources().getDimensionPixelOffset(R.dimen.len_15dp), 0);
                    }

                    filterOptionsLayout.addView(viewSegment);

                    // Without a jump entry, option 1 is selected by default, and its tags seed
                    // siftFilters before the first list request is built.
                    if (i == 1 && !jumpSelected) {
                        jumpSelected = true;
                        headerViews[0] = tv;
                        selectedHeaderIds[0] = orderbyItems.get(1).getId();
                        selectedKey = orderbyItems.get(1).getKey();
                        headerViews[0].setTextColor(getResources().getColor(R.color.color_ff00a0e9));
                        collectFilterTags(headerViews, true);
                    }

                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            LogUtil.logError(TAG, "onClick " + ((FilterItem) v.getTag()).getId() + " " + ((FilterItem) v.getTag()).getKey() + " " + selectedHeaderIds[0] + " " + selectedKey);

                            FilterItem fi = (FilterItem) v.getTag();
                            // A tag whose getKey() equals defaultCategory does not filter. It
                            // moves the highlight, clears the header selection, refreshes the
                            // summary and toggles the popup, with no reload.
                            if (defaultCategory.equals(fi.getKey())) {
                                headerViews[0].setTextColor(getResources().getColor(R.color.color_ff393939));
                                selectedHeaderIds[0] = "";
                                selectedKey = "";
                                headerViews[0] = (TextView) v;
                                headerViews[0].setTextColor(getResources().getColor(R.color.color_ff00a0e9));
                                updateFilterSummary();
                                controlSiftView(v);
                            } else {
                                // A tap on the option that is already selected, matched by id and
                                // by key ignoring case, does nothing, so it causes no reload.
                                if (fi.getId().equals(selectedHeaderIds[0]) && fi.getKey().equalsIgnoreCase(selectedKey)) {
                                    return;
                                }
                                if (isPopupShowing()) {
                                    dismissPopup();
                                }
                                filterResultView.setVisibility(View.GONE);

                                headerViews[0].setTextColor(getResources().getColor(R.color.color_ff393939));

                                headerViews[0] = (TextView) v;
                                headerViews[0].setTextColor(getResources().getColor(R.color.color_ff00a0e9));
                                selectedHeaderIds[0] = fi.getId();
                                selectedKey = fi.getKey();
                                // Reports the header choice to the stats service with the current
                                // statPageName before the reload.
                                Map<String, String> map = StatsReporter.buildParamMap("0", "subtitle=" + selectedKey, "0", "-", "", "-");
                                map.put("cur_url", statPageName);
                                StatsReporter.reportMappedAction(map, ChannelDetailActivity.this);

                                // This rebuilds siftFilters from the header view alone, which
                                // drops any popup selections. The reload that follows then filters
                                // by the header option only.
                                collectFilterTags(headerViews, true);

                                needsReload = true;
                                applyFilters();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The adapter starts on an empty ChannelCategory, and ChannelListTask.onSuccess later gives it
     * data through setChannelData or appendChannelData.
     */
    private void initGrid() {
        channelGrid = (PullToRefreshGridView) findViewById(R.id.channel_detail_grid);
        gridAdapter = new ChannelDetailAdapter(this, new ChannelCategory());
        channelGrid.setAdapter(gridAdapter);

        channelGrid.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float upX = motionEvent.getX();
                        float upY = motionEvent.getY();
                        // A move above the touch-down point, that is a drag upward, closes the
                        // popup and updates the summary. If no summary is showing, the grid's
                        // padding is removed.
                        if (upY - downY < 0) {
                            dismissPopup();
                            updateFilterSummary();
                            if (filterResultView != null && filterResultView.getVisibility() == View.GONE) {
                                channelGrid.setPadding(0, 0, 0, 0);
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the grid, so scrolling still works while
                // this listener watches.
                return false;
            }
        });

        channelGrid.setOnRefreshListener(new PullRefreshListener());
        configurePullLabels();

        channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LogUtil.debug("channelGrid", "click position " + position);
                // Reads from channelData, which the refresh path of ChannelListTask.onSuccess
                // assigns. Position indexes that list directly.
                String aid = channelData.getChannelDetails().get(position).getAid();
                String name = channelData.getChannelDetails().get(position).getName();
                String src = channelData.getChannelDetails().get(position).getSrc();

                VideoDetailActivity.launch(ChannelDetailActivity.this, aid, channelType, name, src, "", "", "0");

            }
        });
        channelGrid.getRefreshableView().requestFocus();
    }

    private void findLoadingViews() {
        loadingView = findViewById(R.id.channel_loading);
        loadingProgress = (ImageView) findViewById(R.id.loading_progressBar);
        loadFailedView = findViewById(R.id.channel_loading_failed);
    }

    /**
     * Shows the failure panel in place of the grid and spinner, and resets paging to page 1. The
     * retry button starts both loaders again: the list from page 1 with the loading screen, and
     * the filter groups.
     */
    private void showLoadFailed() {
        pageNumber = 1;
        loadingView.setVisibility(View.GONE);
        loadingAnimation = (AnimationDrawable) loadingProgress.getDrawable();
        loadingAnimation.stop();
        channelGrid.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.VISIBLE);
        setLoadingState(false, showError);
        dismissPopup();

        refreshButton = (Button) loadFailedView.findViewById(R.id.bn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loadTask != null) {
                    loadTask.cancel();
                }
                pageNumber = 1;
                loadTask = new ChannelListTask(ChannelDetailActivity.this, true, true);
                loadTask.start();
                new ChannelInfoTask(ChannelDetailActivity.this).start();
                showLoadingState();

            }
        });

    }

    /**
     * Switches to the spinner view, starting its frame animation, and hides both the grid and the
     * failure panel.
     */
    private void showLoadingState() {
        setLoadingState(showLoading, false);
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation = (AnimationDrawable) loadingProgress.getDrawable();
        loadingAnimation.start();
        channelGrid.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);
    }

    // 加载完成
    private void showContent() {
        setLoadingState(true, true);
        loadingView.setVisibility(View.GONE);
        loadingAnimation = (AnimationDrawable) loadingProgress.getDrawable();
        loadingAnimation.stop();
        channelGrid.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);
    }

    /**
     * Builds the ChannelData extra that onCreate requires. Category and area are set to "all",
     * which buildQuery skips, so only the params and the header choice filter the first load.
     */
    public static void launch(Activity from, String vt, String name, ChannelParams params) {
        Intent intent = new Intent(from, ChannelDetailActivity.class);
        ChannelData channelData = new ChannelData();
        channelData.setVt(vt);
        channelData.setName(name);
        channelData.setChannelNewParams(params);
        channelData.setAreaid("all");
        channelData.setCategoryid("all");
        Bundle bundle = new Bundle();
        bundle.putSerializable("channeldata", channelData);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    /**
     * Fills the popup body with one scrollable row for each non-empty filter group, each row
     * preceded by a 1px separator line, and makes a new PopupWindow around it. This does not show
     * the popup; showPopupAt does that later. The method ends by replacing siftFilters with each
     * row's selected option.
     */
    private void showFilterPopup(View rootView) {
        if (rootView != null) {
            filterPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setFocusable(false);
            filterPopup.setBackgroundDrawable(new BitmapDrawable());

            LinearLayout filterBody = (LinearLayout) rootView.findViewById(R.id.filter_body);
            filterBody.removeAllViews();

            final int count = filterGroups.getCount();
            selectedFilterIds = null;
            this.filterViews = null;
            selectedFilterIds = new String[count];
            this.filterViews = new TextView[count];

            LogUtil.logError(TAG, "count is " + count);

            for (int i = 0; i < count; i++) {

                final int groupIndex = i;

                final ArrayList<FilterItem> filterList = filterGroups.getChannelSubList(i);
                // A group with no options gets no row, and its filterViews slot stays null.
                if (filterList == null || filterList.size() <= 0) {
                    continue;
                }
                RelativeLayout viewGroup = (RelativeLayout) inflater.inflate(R.layout.filter_layout_item, filterBody, false);
                viewGroup.setVisibility(View.VISIBLE);
                final MyHorizontalScrollView scrollView = (MyHorizontalScrollView) viewGroup.findViewById(R.id.filter_scrollview);
                LinearLayout containerView = (LinearLayout) viewGroup.findViewById(R.id.filter_options);
                scrollView.setScreenWidth(ViewUtils.getScreenWidth());
                int allSize = filterList.size();
                for (int j = 0; j < allSize; j++) {
                    final FilterItem item = filterList.get(j);
                    LinearLayout viewSegment = (LinearLayout) inflater.inflate(R.layout.filter_options_item, filterBody, false);
                    TextView tv = (TextView) viewSegment.findViewById(R.id.text);

                    tv.setTag(item);
                    tv.setText(item.getKey());
                    containerView.addView(viewSegment);

                    final int optionIndex = j;

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FilterItem fi = (FilterItem) v.getTag();
                            // A tap on the option already selected in this group, compared by id
                            // and by key ignoring case, is ignored.
                            if (fi.getId().equals(selectedFilterIds[groupIndex]) && fi.getKey().equalsIgnoreCase(selectedSubKey)) {
                                return;
                            }
                            filterViews[groupIndex].setTextColor(getResources().getColor(R.color.color_ff393939));

                            filterViews[groupIndex] = (TextView) v;
                            filterViews[groupIndex].setTextColor(getResources().getColor(R.color.color_ff00a0e9));

                            // Scrolls the row so that the tapped option is in view. optionIndex is
                            // that option's index within its row.
                            scrollFilterTo(scrollView, (View) v.getParent(), optionIndex);

                            selectedFilterIds[groupIndex] = fi.getId();
                            selectedSubKey = fi.getKey();
                            // Once the user has picked a popup option, the starting snapshot no
                            // longer applies, so it is dropped.
                            if (currentFilters != null) {
                                currentFilters.clear();
                                currentFilters = null;
                            }
                            collectFilterTags(filterViews,false);

                            needsReload = true;
                            applyFilters();
                        }
                    });

                    // The first option of each row is highlighted and recorded by default, in case
                    // no later option matches currentFilters.
                    if (j == 0) {
                        selectedFilterIds[i] = item.getId();
                        if (filterViews[i] == null) {
                            filterViews[i] = tv;
                        }
                        this.filterViews[i].setTextColor(getResources().getColor(R.color.color_ff00a0e9));
                    }

                    // A currentFilters entry with the same filter key (or this item's replacement
                    // key) and the same id marks this option as the row's selection.
                    if (currentFilters != null && currentFilters.size() > 0) {
                        for (FilterItem fi : currentFilters) {
                            if (!(fi.getFilterKey().equals(item.getFilterKey())) && !(fi.getFilterKey().equals(item.getKeyReplace()))) {
                                continue;
                            }
                            if (fi.getId().equals(item.getId())) {
                                selectedFilterIds[i] = item.getId();
                                selectedSubKey = item.getKey();
                                break;
                            }
                        }
                    }

                    // When this option's id is the recorded selection, the earlier highlighted
                    // view turns grey and this one takes the highlight. If several options match,
                    // the last one wins.
                    if (item.getId().equals(selectedFilterIds[i])) {
                        selectedIndex = j;
                        if (filterViews[i] != null) {
                            filterViews[i].setTextColor(getResources().getColor(R.color.color_ff393939));
                        }
                        filterViews[i] = tv;
                        filterViews[i].setTextColor(getResources().getColor(R.color.color_ff00a0e9));
                    }
                }

                if (i < count) {
                    final ImageView line = new ImageView(this);
                    line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    line.setPadding(ViewUtils.dpToPx(12), 0, 0, 0);
                    line.setBackgroundResource(R.color.color_ffdfdfdf);
                    filterBody.addView(line);
                }

                filterBody.addView(viewGroup);
            }
            collectFilterTags(this.filterViews,false);
        }
    }

    /**
     * Clears siftFilters and refills it from the given selected views. Header views give up to
     * four keyed tags, in the order orderby, area, year, subcategory, and popup views give their
     * plain tag. Order matters, because buildQuery lets a later item overwrite an earlier one with
     * the same filter key.
     */
    private void collectFilterTags(TextView views[], boolean isHeader) {
        if (views != null && views.length > 0) {
            if (siftFilters == null) {
                siftFilters = new ArrayList<>();
            }
            siftFilters.clear();
            for (int idx = 0; idx < views.length; idx++) {
                TextView curView = views[idx];
                if (curView == null) {
                    // a filter group sent with no options has no view
                    continue;
                }
                if (isHeader) {
                    FilterItem ob = (FilterItem) curView.getTag(tagKeyOrderby);
                    FilterItem va = (FilterItem) curView.getTag(tagKeyArea);
                    FilterItem yr = (FilterItem) curView.getTag(tagKeyYear);
                    FilterItem sub = (FilterItem) curView.getTag(tagKeySubcategory);
                    if(ob != null) {
                        siftFilters.add(ob);
                    }
                    if(va != null) {
                        siftFilters.add(va);
                    }
                    if(yr != null) {
                        siftFilters.add(yr);
                    }
                    if(sub != null) {
                        siftFilters.add(sub);
                    }
                } else {
                    FilterItem fi = (FilterItem) curView.getTag();
                    if(fi != null) {
                        siftFilters.add(fi);
                    }
                }
            }
        }
    }

    /**
     * True only after ChannelInfoTask has delivered at least one filter group.
     */
    public boolean hasFilters() {
        return filterGroups != null && filterGroups.getCount() > 0;
    }

    /**
     * Joins the text of each popup selection whose id is not "all" and shows the result above the
     * grid, pushing the grid down 20dp. When the result is empty, the summary is hidden.
     */
    private void updateFilterSummary() {
        String summary = "";
        if (filterViews != null) {
            for (int i = 0; i < filterViews.length; i++) {
                if (filterViews[i] == null) {
                    continue;
                }
                LogUtil.logError(TAG, "SiftKVp tag is " + (((FilterItem) filterViews[i].getTag()).getId()));
                if (!"all".equals(((FilterItem) filterViews[i].getTag()).getId())) {
                    summary += "";
                    summary += filterViews[i].getText();
                }
            }
            summary = summary.length() > 0 ? summary.substring(1) : "";
            if (filterResultView != null && !"".equals(summary)) {
                channelGrid.setPadding(0, ViewUtils.dpToPx(20), 0, 0);
                filterResultView.setVisibility(View.VISIBLE);
                filterResultView.setText(summary);
            } else if (filterResultView != null) {
                filterResultView.setVisibility(View.GONE);
            }
        }
    }

    private void hideResultView() {
        if (filterResultView != null) {
            filterResultView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the popup only when one exists and is hidden, then moves the grid down by
     * filterPopupOffset. It uses setY on API 11 and later and a top margin on older versions.
     */
    private void showPopupAnimated(View parent) {
        if (filterPopup != null && !filterPopup.isShowing()) {
            showPopupAt(parent);
            if (Build.VERSION.SDK_INT >= 11) {
                channelGrid.setY(filterPopupOffset);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, filterPopupOffset, 0, 0);
                channelGrid.setLayoutParams(lp);
            }
            popupShowing = true;
        }
    }

    private boolean isPopupShowing() {
        return filterPopup != null ? filterPopup.isShowing() : false;
    }

    /**
     * Dismisses the popup and puts the grid back at 62dp from the top, the same way, by setY or by
     * margin. It clears popupShowing so that onStart and onResume do not reopen it.
     */
    public void dismissPopup() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            if (Build.VERSION.SDK_INT >= 11) {
                channelGrid.setY(ViewUtils.dpToPx(62));
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, ViewUtils.dpToPx(62), 0, 0);
                channelGrid.setLayoutParams(lp);
            }
            popupShowing = false;
        }
    }

    /**
     * Scrolls the grid back to the first item before reloading, so the new results are seen from
     * the top.
     */
    private void applyFilters() {
        channelGrid.requestFocus();
        channelGrid.getRefreshableView().smoothScrollToPosition(0);

        LogUtil.logError(TAG, "mChannelSiftKVP size is " + siftFilters.size());
        loadChannelData(channelType, siftFilters);
    }

    /**
     * Replaces any running list load with a page-1 load that shows the loading screen. The new
     * task builds its query from the siftFilters field when createRequest runs.
     */
    private void loadChannelData(String typeId, ArrayList<FilterItem> sifts) {
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = new ChannelListTask(this, true, true);
        loadTask.start();
    }

    /**
     * Places the popup 30dp below the anchor's window position, aligned at the top left. The
     * isFinishing check keeps it from being shown over an activity that is closing.
     */
    private void showPopupAt(View anchor) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        filterView.setAnimation(animation);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int pX = location[0];
        int pY = location[1] + (int) ViewUtils.dpToPxFloat(30);
        filterPopup.setAnimationStyle(R.style.popwin_anim_style);
        if (!isFinishing()) {
            filterPopup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, pX, pY);
        }
    }

    /**
     * Toggles the popup. It is called by the summary text and by header options whose key equals
     * defaultCategory.
     */
    public void controlSiftView(View view) {
        if (!isPopupShowing()) {
            showPopupAnimated(view);
        } else {
            dismissPopup();
        }
    }

    @Override
    protected void onStart() {
        // Reopens a popup that was left open before the activity stopped. onResume does the same.
        if (popupShowing) {
            showPopupAnimated(rightFirstText);
        }
        super.onStart();
    }

    /**
     * Unlike loadChannelData, this lets the caller choose whether the loading screen is shown.
     */
    private void reloadData(boolean loadCache) {
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = new ChannelListTask(this, loadCache, true);
        loadTask.start();
    }

    /**
     * Called when a page comes back short. After page 1, both pull directions are disabled. After
     * a later page, only the pull-up indicator is blanked, and the false canLoadMore makes
     * onLoadMoreData simply finish the refresh.
     */
    private void disableLoadMore(int pageIndex) {
        canLoadMore = false;
        if (pageIndex == 1) {
            channelGrid.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        channelGrid.setLoadingDrawable(getResources().getDrawable(R.drawable.transparent), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        channelGrid.setRefreshingLabel("", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        channelGrid.setReleaseLabel("", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        channelGrid.setPullLabel("", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    }

    /**
     * Turns both pull directions back on and restores the pull-up spinner and the labels "pull up
     * to load more" and "release to load more".
     */
    private void configurePullLabels() {
        canLoadMore = true;
        channelGrid.setMode(PullToRefreshBase.Mode.BOTH);
        channelGrid.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        channelGrid.setRefreshingLabel("", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        channelGrid.setReleaseLabel("松开加载更多", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        channelGrid.setPullLabel("上拉加载更多", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        if (popupShowing) {
            showPopupAnimated(rightFirstIcon);
        }
        super.onResume();
        MobclickAgent.onResume(this);
        // The receiver is registered on every resume and unregistered in onStop.
        registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        if (isPopupShowing()) {
            filterPopup.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isPopupShowing()) {
            dismissPopup();
        } else {
            finish();
        }
    }

    /**
     * Unregisters first, so repeated resumes never leave two receivers registered.
     */
    protected void registerNetworkReceiver() {
        unregisterNetworkReceiver();
        networkReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.kuaikan.SDCARDNOSPACE");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Swallows only the "Receiver not registered" IllegalArgumentException and rethrows any other
     * one. The field is cleared only when no exception escapes.
     */
    protected void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            try {
                unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException ex) {
                if (ex.getMessage().contains("Receiver not registered")) {
                    // Ignore this exception. This is exactly what is desired
                    // anyway. The reference to the receiver should have
                    // already been released before this point happens.
                    LogUtil.logError(TAG, "!!!!!!!!!!!!!!!!!ignore incorrect unregisterCheckNetwork!!!!!!!!!!!!!!!!!");
                } else {
                    throw ex;
                }
            }
            networkReceiver = null;
        }
    }

    /**
     * Stores the two flags that later calls reuse: showLoadingState passes showLoading on, and
     * showLoadFailed passes showError on. Both branches hide rightFirstText.
     */
    private void setLoadingState(boolean isshowTab, boolean isRightPageEnable) {
        this.showLoading = isshowTab;
        this.showError = isRightPageEnable;
        if (isshowTab) {
            rightFirstText.setVisibility(View.GONE);
        } else {
            rightFirstText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterNetworkReceiver();
    }

    /**
     * On a connectivity change, saves the resolved network state to private preferences. On the
     * storage-full action, shows a dialog.
     */
    class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                SharedPreferences preferences = getSharedPreferences("priornetstate", Context.MODE_PRIVATE);
                // The last saved state, 2 if none has been saved, is passed to resolveNetState,
                // which uses it as the fallback when working out the new state.
                int defaultState = preferences.getInt("netstate", 2);

                int currentConnMode = NetworkUtils2.resolveNetState(intent, defaultState);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("netstate", currentConnMode);
                editor.commit();
            }

            if (intent.getAction().equals("com.kuaikan.SDCARDNOSPACE")) {
                DialogHelper.createWith(ChannelDetailActivity.this).showSdcardFullDialog();
            }
        }
    }

    /**
     * Posts a page-leave analytics event chosen by comparing channelName. The branches are tested
     * in order, and the first match wins.
     */
    @Override
    public void onLeavePage() {
        LogUtil.debug(TAG, "dealWithUmeng " + channelName);
        if ("".equals(channelName)) {
            UmengEventPoster.postEvent("page_leave_variety");
        } else if ("".equals(channelName)) {
            UmengEventPoster.postEvent("page_leave_movie");
        } else if ("".equals(channelName)) {
            UmengEventPoster.postEvent("page_leave_cartoon");
        } else if ("".equals(channelName)) {
            UmengEventPoster.postEvent("page_leave_episodes");
        } else if ("".equals(channelName)) {
            UmengEventPoster.postEvent("page_leave_documentary");
        }
    }

    @Override
    public void onEnterPage() {
    }

    /**
     * Gives the row index into the four filter tables. With the comparisons shown, every
     * channelName yields 0, so row 0 drives the header bar.
     */
    public int getChannelTypeIndex() {
        int i = 0;
        if ("".equals(channelName)) {
            i = 0;
        } else if ("".equals(channelName)) {
            i = 1;
        } else if ("".equals(channelName)) {
            i = 2;
        } else if ("".equals(channelName)) {
            i = 3;
        } else if ("".equals(channelName)) {
            i = 4;
        }

        return i;
    }

    /**
     * Scrolls to the option's left edge minus the width of the option before it. For example, an
     * option at left 300 whose previous sibling is 80 wide scrolls to 220. The first option
     * scrolls to its own left edge.
     */
    public void scrollFilterTo(MyHorizontalScrollView view, View v, int seq) {
        int offSet = 0;
        int size = v.getLeft();
        LinearLayout layout = (LinearLayout) v.getParent();

        if (seq > 0) {
            offSet = size - layout.getChildAt(seq - 1).getWidth();
        } else {
            offSet = size;
        }
        view.smoothScrollTo(offSet, 0);
    }

    /**
     * Sets statPageName, which the stat reports use. It runs after each list success, once
     * channelName has been taken from the response.
     */
    private void updateChannelUrl() {
        if ("".equals(channelName)) {
            statPageName = StatConfig2.VARIETY_PAGE;
        } else if ("".equals(channelName)) {
            statPageName = StatConfig2.MOVIE_PAGE;
        } else if ("".equals(channelName)) {
            statPageName = StatConfig2.CARTOON_PAGE;
        } else if ("".equals(channelName)) {
            statPageName = StatConfig2.EPISODES_PAGE;
        } else if ("".equals(channelName)) {
            statPageName = StatConfig2.DOCUMENTARY_PAGE;
        }
    }

    /**
     * Loads one page of channel videos for the current siftFilters. The constructor picks the
     * page, and onSuccess either replaces or appends grid data and then updates paging.
     */
    private class ChannelListTask extends BaseLoader<ChannelCategory> {

        private int pageIndex = 1;
        private boolean isRefresh = false;
        private boolean showLoadingFlag = false;

        /**
         * A user-started load (fromUser) always asks for page 1, and a load-more asks for
         * pageNumber. The loading screen is shown at once, inside the constructor, when requested.
         */
        public ChannelListTask(Context context, boolean needShowLoading, boolean fromUser) {
            super(context);
            if (fromUser) {
                pageIndex = 1;
            } else {
                pageIndex = pageNumber;
            }
            isRefresh = fromUser;
            showLoadingFlag = needShowLoading;
            if (needShowLoading) {
                showLoadingState();
            }
        }

        @Override
        public ApiResult<ChannelCategory> createRequest() {
            return buildQuery(pageIndex, siftFilters);
        }

        @Override
        public void onSuccess(int taskId, ChannelCategory d) {
            titleView.setText(d.getName());
            titleText.setText(d.getName());
            channelName = d.getName();
            updateChannelUrl();

            // The referrer page is reported only for the first successful load of this activity.
            if (referrerSent == false) {
                // report the referrer once
                Map<String, String> extraParams = new HashMap<String, String>();
                extraParams.put("ref", MoviesApplication.getInstance().getRefPage());
                StatsReporter.reportNamedEvent(statPageName, extraParams, ChannelDetailActivity.this);
                referrerSent = true;
            }
            buildFilterBar();

            // initGrid always creates an adapter, so after onCreate the else branch handles every
            // response.
            if (gridAdapter == null) {
                channelData = d;
                gridAdapter = new ChannelDetailAdapter(getApplicationContext(), channelData);
                channelGrid.setAdapter(gridAdapter);
                channelGrid.onRefreshComplete();
            } else {
                // A refresh replaces the adapter's data. A load-more appends the page and scrolls
                // by the footer size to show the new rows.
                if (isRefresh) {
                    pageNumber = 1;
                    channelData = d;
                    gridAdapter.setChannelData(channelData);
                    channelGrid.onRefreshComplete();
                } else {
                    int position = gridAdapter.getCount();
                    gridAdapter.appendChannelData(d);
                    channelGrid.getRefreshableView().smoothScrollBy(channelGrid.footerSize(), 500);
                    channelGrid.onRefreshComplete();
                }
                // pageNumber ends one past the page just shown. For example, a refresh resets it
                // to 1 and then makes it 2, so the next load-more asks for page 2.
                pageNumber++;
                gridAdapter.notifyDataSetChanged();
                showContent();
                // 18 is the page size passed in buildQuery, so a shorter page means no more
                // results remain.
                if (d.getChannelDetails().size() <18) {
                    disableLoadMore(pageIndex);
                } else {
                    configurePullLabels();
                }
            }
        }

        @Override
        public void onNetworkUnavailable() {
            super.onNetworkUnavailable();
            if (showLoadingFlag) {
                pageNumber = 1;
                showLoadFailed();
            } else {
                ViewUtils.showToastRes(R.string.net_error);
            }
            channelGrid.onRefreshComplete();
        }

        @Override
        public void onRequestFailed(int type, String errorMessage) {
            super.onRequestFailed(type, errorMessage);
            if (showLoadingFlag) {
                pageNumber = 1;
                showLoadFailed();
            } else {
                ViewUtils.showToastRes(R.string.net_error);
            }
            channelGrid.onRefreshComplete();
        }

        /**
         * Turns the filter list into query parameters, skipping any item whose id is "all". For
         * example, an orderby "3" item and an area "50042" item give typeId "3", area "50042", and
         * an empty year and type. The page size is 18, and channelType is passed through.
         */
        private ApiResult<ChannelCategory> buildQuery(int page, ArrayList<FilterItem> siftTagsKvpList) {
            String year = "";
            String type="";
            String area="";
            String typeId = "";
            
            if (siftTagsKvpList != null) {
                for (FilterItem item : siftTagsKvpList) {
                    if ("all".equals(item.getId())) {
                        LogUtil.logError(TAG, "filter all " + item.getId());
                    } else if (yearKey.equals(item.getFilterKey())) {
                        LogUtil.logError(TAG, "filter year " + item.getFilterKey() + " " + item.getId());
                        year = item.getId();
                    } else if (subcategoryKey.equals(item.getFilterKey())) {
                        LogUtil.logError(TAG, "filter subcategory " + item.getFilterKey() + " " + item.getId());
                        type = item.getId();
                    }else if (areaKey.equals(item.getFilterKey())) {
                        LogUtil.logError(TAG, "filter area " + item.getFilterKey() + " " + item.getId());
                        area = item.getId();
                    } else if (orderbyKey.equals(item.getFilterKey())) {
                        LogUtil.logError(TAG, "filter orderby " + item.getFilterKey() + " " + item.getId());
                        typeId = item.getId();
                    }
                }
            }
            return MoviesHttpApi.loadListNew(new ChannelListRequest(),typeId,page,type,18,area,channelType,year);
        }

    }

    /**
     * Fetches the filter groups for channelType. On success it prepares the popup contents without
     * showing them.
     */
    private class ChannelInfoTask extends BaseLoader<ChannelFilter> {
        public ChannelInfoTask(Context context) {
            super(context);
        }

        @Override
        public ApiResult<ChannelFilter> createRequest() {
            return MoviesHttpApi.loadSubCategory(new ChannelInfoRequest(), channelType);
        }

        @Override
        public void onSuccess(int id, ChannelFilter siftKvpGroupList) {
            // For example, 3 groups give an offset of (3 + 1) × 44dp = 176dp, which
            // showPopupAnimated uses when the popup opens.
            filterGroups = siftKvpGroupList;
            showFilterPopup(filterView);
            filterPopupOffset = ((filterGroups.getCount() + 1) * ViewUtils.dpToPx(44));
        }

        @Override
        public void onNetworkUnavailable() {
            super.onNetworkUnavailable();
        }

        @Override
        public void onRequestFailed(int type, String errorMessage) {
            super.onRequestFailed(type, errorMessage);
            rightFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    private class PullRefreshListener extends PullRefreshHandler {
        @Override
        protected void onRefreshData() {
            if (loadTask != null) {
                if (loadTask.isCancelled() == false) {
                    loadTask.cancel();
                    loadTask = null;
                }
            }
            loadTask = new ChannelListTask(getApplicationContext(), false, true);
            loadTask.start();
        }

        @Override
        public void onLoadMoreData() {
            if (canLoadMore) {
                if (loadTask != null) {
                    if (loadTask.isCancelled() == false) {
                        loadTask.cancel();
                        loadTask = null;
                    }
                }
                loadTask = new ChannelListTask(getApplicationContext(), false, false);
                loadTask.start();
            } else {
                channelGrid.onRefreshComplete();
            }
        }
    }

    private class GridScrollListener implements AbsListView.OnScrollListener {
        private int lastVisibleItem;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Index of the last visible item. For example, first 6 with 12 visible gives 17.
            lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Compares that index with the adapter's item count when scrolling stops.
            if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == gridAdapter.getCount()) {
            }
        }
    }
}
