/*
 * Shows a ranking grid with a single banner ad slot above it. A RankDataTask loader fetches the
 * ranking list from both onCreateView and setUserVisibleHint, but only while rankData is still
 * null. It fills the grid through RankHomeAdapter and switches the load layout from the spinner to
 * the content, or to an error page whose retry restarts the loader. In parallel, loadAd either
 * requests ad data for the rank banner slot or reuses the cached AdDataBean, copying its fields
 * into adImageUrl, adClickUrl, adType and adId. showAdByType then chooses among an SDK AdView, a
 * plain image loaded by ImageLoader, or hiding the slot. onResume repeats showAdByType only while
 * the fragment is marked visible.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.ixvolin.http.bean.ApiResult;
import com.ixvolin.http.bean.Response;
import com.belviza.infinitemovies.adapter.RankHomeAdapter;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.RankRequest;
import com.belviza.infinitemovies.model.AdDataBean;
import com.belviza.infinitemovies.model.RankInfo;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.view.NoScrollGridView;
import com.belviza.infinitemovies.view.PublicLoadLayout;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 排行榜
 */
public class RankFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "RankFragment";

    private NoScrollGridView gridView;
    private RankHomeAdapter rankAdapter;
    private RankInfo rankData;
    private PublicLoadLayout loadLayout;
    private RankDataTask dataTask;

    private ImageView adImageView;
    /**
     * Created at most once, on the first display of type "5", and then kept for later calls.
     */
    private AdView bannerAdView;
    private String adClickUrl;
    private String adImageUrl;
    private String adType;
    private String adId;
    /**
     * Mirrors the last value passed to setUserVisibleHint; onResume redraws the ad only while this
     * is true.
     */
    private boolean isVisibleToUser;
    private boolean isAdShowing;
    /**
     * Cached ad response; once set, loadAd copies its fields and renders instead of requesting
     * again.
     */
    private AdDataBean adData;
    private ImageView adImageBackup;
    private int pendingCount = 0;
    private LinearLayout adContainer;
    private ScrollView scrollView;

    /**
     * Returns a fragment carrying an empty argument bundle.
     */
    public static RankFragment newInstance(int index) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setPageTag(TAG);
        // The load layout is built once here rather than in onCreateView, so every view creation
        // returns the same layout instance and the views found inside it.
        loadLayout = ViewUtils.createLoadLayout(getActivity(),
                R.layout.fragment_rank);
        loadLayout.showLoading(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        setupViews(loadLayout);
        // Skips the network fetch when ranking data has already arrived, for example when the view
        // is created again after the first load.
        if (rankData == null) {
            dataTask = new RankDataTask(getActivity());
            dataTask.start();
        }
        LogUtil.logError(TAG, "on reResume request addata !!!!" + "prepare" + "!!!!");
        // Runs on every view creation; once adData is cached it only renders again and makes no
        // new request.
        loadAd();
        return loadLayout;
    }

    private void setupViews(View view) {
        gridView = (NoScrollGridView) view.findViewById(R.id.rank_home_grid);

        adImageView = (ImageView) loadLayout.findViewById(R.id.rank_ad);
        adImageView.setOnClickListener(this);
        scrollView = (ScrollView) loadLayout.findViewById(R.id.rank_scrollView);
        Rect outRect1 = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
        // Pushes the scroll view below the action bar by giving it a top margin equal to the
        // action bar height. The host activity must have a framework action bar, because
        // getActionBar() returns null otherwise.
        int topMargin = getActivity().getActionBar().getHeight();
        LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollViewLayoutParams.setMargins(0, topMargin, 0, 0);
        scrollView.setLayoutParams(scrollViewLayoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_ad:
                // The click statistics below are reported even when there is no URL to open.
                if (!TextUtils.isEmpty(adClickUrl)) {
                    DeviceUtils2.openWebViewActivity(getActivity(), adClickUrl, "");
                }
                StatsReporter.reportSimpleStat("0", "ad_rank_banner_click", getActivity());
                UmengEventPoster.postSimpleEvent("ad_rank_banner_click");
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible repeats the fetch and ad steps of onCreateView, and relies on the same
        // rankData and adData guards to avoid repeating work once results exist.
        if (isVisibleToUser) {
            MoviesApplication.getInstance().setCurrentPage(TAG);
            this.isVisibleToUser = true;
            if (rankData == null) {
                dataTask = new RankDataTask(getActivity());
                dataTask.start();
            }
            LogUtil.logError(TAG, "on reResume request addata !!!!" + "prepare" + "!!!!");
            loadAd();
        } else {
            this.isVisibleToUser = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logError(TAG, "onResume reload ad");
        if (isVisibleToUser) {
            showAdByType();
        }
    }

    private void loadAd() {
        // Without cached data, an asynchronous request is made and RankAdCallback renders when it
        // returns; with cached data the fields are refreshed from the bean and rendered at once.
        if (adData == null) {
            MoviesApplication.getInstance().getAdDataManager().requestAdData("rank_banner", new RankAdCallback());
            LogUtil.logError(TAG, "request addata !!!!" + "end" + "!!!!");
        } else {
            adImageUrl = adData.getAdImage();
            adClickUrl = adData.getAdUrl();
            adType = adData.getAdType();
            adId = adData.getAdId();
            showAdByType();
        }
    }

    private void logStatus() {
        LogUtil.logError(TAG, "");
    }

    /**
     * Receives the ad-data response. Only a success with a non-null bean changes any state; a
     * failure just logs and returns false.
     */
    private class RankAdCallback implements RequestCallback {
        @Override
        public void onPreRequest() {

        }

        @Override
        public void onRequestSuccess(int tag, Response response) {
            // The response must be an AdDataBean; any other Response subtype makes this cast throw
            // ClassCastException.
            handleAdData(tag, (AdDataBean) response);
        }

        @Override
        public boolean onRequestFailed() {
            LogUtil.logError(TAG, "");
            logStatus();
            return false;
        }

        public void handleAdData(int tag, AdDataBean adData) {
            LogUtil.logError(TAG, "!!!!!!!!!!!!!!AdDataBean：" + adData);
            if (adData != null) {
                LogUtil.logError(TAG, "!!!!" + "请求广告数据成功" + "!!!!");
                // Caching the bean here is what lets later loadAd calls skip the request.
                RankFragment.this.adData = adData;
                adImageUrl = adData.getAdImage();
                adClickUrl = adData.getAdUrl();
                adType = adData.getAdType();
                adId = adData.getAdId();
                showAdByType();
            }
        }
    }

    /**
     * Loads the ranking list and updates the grid and load layout from its callbacks. Each failure
     * path installs a retry action that replaces dataTask with a fresh task.
     */
    private class RankDataTask extends BaseLoader<RankInfo> {

        public RankDataTask(Context context) {
            super(context);
        }

        @Override
        public ApiResult<RankInfo> createCall() {
            // All four request parameters are empty strings.
            String[] params = {"", "", "", ""};
            return MoviesHttpApi.loadRank(new RankRequest(), params);
        }

        @Override
        public void onSuccess(final int tag, RankInfo result) {
            // Setting rankData stops later onCreateView and visibility calls from starting another
            // load.
            rankData = result;
            rankAdapter = new RankHomeAdapter(getActivity(), result);
            gridView.setAdapter(rankAdapter);
            loadLayout.finishLoading();
        }

        @Override
        public void onNetworkUnavailable() {
            super.onNetworkUnavailable();
            loadLayout.showError(false, false);
            loadLayout.setmRefreshData(new PublicLoadLayout.RefreshData() {

                @Override
                public void refreshData() {
                    // A previous task that is not yet canceled is canceled and dropped before the
                    // replacement starts.
                    if (dataTask != null && !dataTask.isTaskCanceled()) {
                        dataTask.cancelTask();
                        dataTask = null;
                    }
                    dataTask = new RankDataTask(getActivity());
                    dataTask.start();
                }
            });
        }

        @Override
        public void onRequestFailed(final int tag, String message) {
            super.onRequestFailed(tag, message);
            loadLayout.showError(false, false);
            loadLayout.setmRefreshData(new PublicLoadLayout.RefreshData() {

                @Override
                public void refreshData() {
                    if (dataTask != null && !dataTask.isTaskCanceled()) {
                        dataTask.cancelTask();
                        dataTask = null;
                    }
                    dataTask = new RankDataTask(getActivity());
                    dataTask.start();
                }
            });
        }

        @Override
        public void onRequestError(final int tag, String message) {
            loadLayout.showError(false, false);
            loadLayout.setmRefreshData(new PublicLoadLayout.RefreshData() {

                @Override
                public void refreshData() {
                    if (dataTask != null && !dataTask.isTaskCanceled()) {
                        dataTask.cancelTask();
                        dataTask = null;
                    }
                    dataTask = new RankDataTask(getActivity());
                    dataTask.start();
                    // Unlike the other two retry actions, this one also shows the spinner again
                    // after restarting.
                    loadLayout.showLoading(false);
                }
            });
            // Here super runs after the error page and retry are set up, whereas the other two
            // failure callbacks call super first.
            super.onRequestError(tag, message);
        }
    }

    /**
     * Hides the image view and, if one was created, the SDK banner view; the ad data itself is
     * kept.
     */
    private void hideBannerAd() {
        LogUtil.logError(TAG, "!!!!!!!!!!!hideBannerAd!!!!!!!!!!!");
        adImageView.setVisibility(View.GONE);
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the presentation from adType, comparing case-insensitively. "5" uses an SDK AdView,
     * "2" shows adImageUrl in adImageView, and "1" hides both. An empty or null type also hides
     * both, while any other value leaves the views as they are.
     */
    private void showAdByType() {
        LogUtil.logError(TAG, "!!!!!!!!!!!mBannerAdType is " + adType);
        if (!TextUtils.isEmpty(adType)) {
            if ("5".equalsIgnoreCase(adType)) {
                if (adImageView != null)
                    adImageView.setVisibility(View.GONE);
                // Sets the ad SDK's action bar color theme before the AdView is created.
                AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_RED_THEME);
                // When an AdView already exists, this branch changes nothing further.
                if (bannerAdView == null) {
                    if (!TextUtils.isEmpty(adId)) {
                        bannerAdView = new AdView(getActivity(), adId);
                    } else {
                        // Without an ad id, the view is built with an empty id string.
                        bannerAdView = new AdView(getActivity(), "");
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    bannerAdView.setVisibility(View.VISIBLE);
                    // The container is looked up on first use and then reused for later additions.
                    if (adContainer == null)
                        adContainer = (LinearLayout) loadLayout.findViewById(R.id.linear_layout_rank);
                    adContainer.addView(bannerAdView, params);
                    bannerAdView.setListener(new AdViewListener() {
                        @Override
                        public void onAdReady(AdView adView) {
                            LogUtil.logError("", "Channel onAdready");
                        }

                        @Override
                        public void onAdShow(JSONObject info) {
                            LogUtil.logError("", "Channel onAdShow");
                            // SDK impressions are reported under the same event names as the image
                            // banner's impressions.
                            StatsReporter.reportSimpleStat("41",
                                    "ad_rank_banner_show", getActivity());
                            UmengEventPoster.postSimpleEvent("ad_rank_banner_show");
                        }

                        @Override
                        public void onAdSwitch() {
                            LogUtil.logError("", "VideoDetail onAdSwitch");
                        }

                        @Override
                        public void onAdFailed(String reason) {
                            LogUtil.logError("", "Channel onAdready");
                        }

                        @Override
                        public void onAdClick(JSONObject info) {
                            LogUtil.logError("", "Channel onAdClick");
                            StatsReporter.reportSimpleStat("0",
                                    "ad_rank_banner_click", getActivity());
                            // An SDK click posts two events, a source-specific one and the shared
                            // banner click event.
                            UmengEventPoster.postSimpleEvent("baidu_ad_rank_banner_click");
                            UmengEventPoster.postSimpleEvent("ad_rank_banner_click");
                        }

                        @Override
                        public void onAdClose(JSONObject info) {
                            LogUtil.logError("", "Topic onAdSwitch");
                        }
                    });
                }
            }
            if ("2".equalsIgnoreCase(adType)) {
                if (bannerAdView != null) {
                    bannerAdView.setVisibility(View.GONE);
                }
                // Every call that reaches this branch reports an impression, including calls from
                // onResume and from repeated loads.
                adImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(adImageUrl, adImageView);
                StatsReporter.reportSimpleStat("41",
                        "ad_rank_banner_show", getActivity());
                UmengEventPoster.postSimpleEvent("ad_rank_banner_show");
            }
            if ("1".equalsIgnoreCase(adType)) {
                hideBannerAd();
            }
        } else {
            // Any missing type hides the slot rather than leaving an earlier ad on screen.
            hideBannerAd();
            LogUtil.logError(TAG, "!!!!!!!!!!!!!!!!!!!!!!!maybe server exception or 地域策略屏蔽当前城市");
        }
    }
}
