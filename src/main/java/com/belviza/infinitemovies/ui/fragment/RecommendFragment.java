/*
 * Builds and runs one home channel page: a focus carousel, a continue-watching bar, a list of
 * recommended sections with a banner slot, and a floating layer ad. A HomeDataCallback load stores
 * homeData and builds the carousel. It then starts a 100 ms timer, and the timer's handler calls
 * renderHome once ad data has arrived or after three ticks; bindBannerAd stops that timer again.
 * Ad fields come from AdRequestCallback or from the cached AdDataBean in loadAdData, and they
 * drive both the section banner and updateLayerAd. Visibility, resume and pause start or stop
 * carousel auto scroll and send page and section show reports through sectionViews and
 * reportState, which are keyed by section title.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.ixvolin.http.bean.ApiResult;
import com.ixvolin.http.bean.Response;
import com.baidu.mobad.feeds.RequestParameters;
import com.androidquery.AQuery;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.belviza.infinitemovies.adapter.ChannelGridAdapter;
import com.belviza.infinitemovies.adapter.GalleryPagerAdapter;
import com.belviza.infinitemovies.adapter.LiveChannelAdapter;
import com.belviza.infinitemovies.adapter.RecommendGridAdapter;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.model.AdDataBean;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.model.ChannelHeaderBean;
import com.belviza.infinitemovies.model.ChannelItem;
import com.belviza.infinitemovies.model.HomeData;
import com.belviza.infinitemovies.model.LiveChannel;
import com.belviza.infinitemovies.model.LocalPlayItem;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.RecommendBase;
import com.belviza.infinitemovies.model.RecommendGroup;
import com.belviza.infinitemovies.model.SpreadInfo;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.HomeDataService;
import com.belviza.infinitemovies.request.tasks.LocalSyncRequest;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.ui.activity.ChannelDetailActivity;
import com.belviza.infinitemovies.ui.activity.NewMainActivity;
import com.belviza.infinitemovies.ui.activity.SpreadActivity;
import com.belviza.infinitemovies.ui.activity.TopicDetailActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.ui.activity.commonwebview.CommonWebViewActivity;
import com.belviza.infinitemovies.ui.activity.play.PlayActivityLive;
import com.belviza.infinitemovies.ui.activity.play.PlayActivitySelfOwn;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.NetworkUtils2;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.view.NoScrollGridView;
import com.belviza.infinitemovies.view.NoScrollListView;
import com.belviza.infinitemovies.view.PublicLoadLayout;
import com.belviza.infinitemovies.widget.SelfAdaptionViewPager;
import com.handmark.pulltorefresh.library.BDReporter;
import com.handmark.pulltorefresh.library.HeaderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 主页界面   RecommendFragment
 */
public class RecommendFragment extends BaseFragment implements BDReporter {

	/**
	 * Also passed to MoviesApplication as the current page name when the page becomes visible.
	 */
	public static final String TAG = "RecommendFragment";
	/**
	 * loadAdData only requests or applies ads when the header's page value equals this string, so
	 * other channel pages built from this fragment show no ads.
	 */
	private String pageIndexKey = "page_index";

	private Context context;
	// 轮播指示器
	public LinearLayout indicatorLayout;

	private LinearLayout recommendLayout;
	private GridView channelGrid;

	// 下拉刷新
	private PullToRefreshScrollView refreshScrollView;

	private LayoutInflater inflater;
	/**
	 * Cache of inflated section views keyed by section title. A refresh reuses the same view for a
	 * title and fills it again. Sections with an empty title are not cached, so bigDateShowReport
	 * never sees them.
	 */
	private HashMap<String, View> sectionViews;
	/**
	 * Last AdDataBean received. loadAdData reuses it instead of requesting again as long as its ad
	 * type is non-empty.
	 */
	private AdDataBean adData;
	private String adImage;
	private String adUrl;
	private String adId;

	private PublicLoadLayout loadLayout;
	private ArrayList<ImageView> indicatorViews;
	// 首页轮播
	private ArrayList<View> pageViews;
	public SelfAdaptionViewPager headerPager;
	/**
	 * Number of gallery items from the last load; duplicated pages are not counted.
	 */
	private int galleryCount;
	private ArrayList<RecommendBase> galleryDatas;

	private String adType;
	private List<ChannelItem> channelList;
	private RelativeLayout galleryBody;

	// 数据解析service
	private HomeDataService homeService;
	// 网络请求数据的任务
	private HomeDataCallback dataTask;

	private RelativeLayout continueHistoryLayout;
	private RelativeLayout historyPlayLayout;
	private RelativeLayout historyCloseLayout;
	private TextView historyTitleView;
	private View baiduAdView;
	/**
	 * Per-section show-report flags keyed by the same titles as sectionViews: "0" means the
	 * section is waiting for its show report, "1" means it has already been reported during this
	 * visible period.
	 */
	private int pendingCount;
	/**
	 * True when renderGallery doubled a two-item gallery into four pages; loadBaiduAd subtracts
	 * those two copies to get back the real page count.
	 */
	private boolean hasDuplicatePages;
	private AdView bannerAdView;
	private ChannelHeaderBean headerBean;
	private LinearLayout bannerContainer;

	private HomeData homeData;
	private SharedPreferences loginPrefs;
	private List<PlayRecord> historyList;
	private String pageId;
	private Map<String, String> reportState;
	/**
	 * Last scroll offset given to bigDateShowReport, reused when the page becomes visible or
	 * resumes.
	 */
	private int reportOffset = 0;
	private boolean userVisible;
	private RecommendRefreshTask refreshTimer;
	/**
	 * Set by a successful ad response and cleared by a failed or empty-type ad; the timer handler
	 * renders at once when it is true instead of waiting three ticks.
	 */
	private boolean hasAdData;

	private ImageView layerAdView;
	private String layerAdImage;
	private String layerAdUrl;
	private String layerAdType;
	/**
	 * isFileUri requires this prefix followed by "/", and the click handler strips the prefix to
	 * get a local file path.
	 */
	private final String fileUriPrefix = "file://";
	private final String varietyTitle = "综艺";
	private final String movieTitle = "电影";
	private final String animeTitle = "动漫";
	private final String tvSeriesTitle = "电视剧";
	private final String documentaryTitle = "纪录片";


	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public Map<String, String> getReportState() {
		return reportState;
	}

	public void setReportState(Map<String, String> reportState) {
		this.reportState = reportState;
	}

	public int getReportOffset() {
		return reportOffset;
	}

	public void setReportOffset(int reportOffset) {
		this.reportOffset = reportOffset;
	}
	
	
	/**
	 * Stores the header under "headerbean", which onCreate reads back. onCreate dereferences that
	 * header to build pageId, so fragments should be created through this method.
	 */
	public static RecommendFragment newInstance(ChannelHeaderBean header) {

		Bundle bundle = new Bundle();
		bundle.putSerializable("headerbean", header);
		RecommendFragment mFragment = new RecommendFragment();
		mFragment.setArguments(bundle);
		return mFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pageId becomes "home_" plus the header's page value and tags every stats report sent
		// from this page. The load layout is created here, before any view exists, and
		// onCreateView returns this same instance.
		Bundle mArg = getArguments();
		if(mArg!=null){
			headerBean = (ChannelHeaderBean) mArg.getSerializable("headerbean");
		}
		pageId = "home"+"_"+headerBean.getPage();
		super.setPageName("RecommendFragment");
		loadLayout = ViewUtils.createLoadLayout(getActivity(), R.layout.fragment_recommend);
		loadLayout.showLoading(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Picks the history shown in the continue bar. With a stored login token it reads uploaded
		// records (argument 1); without one it first starts a LocalSyncRequest for records whose
		// aids have no poster, then reads records not yet uploaded.
		loginPrefs = getActivity().getSharedPreferences("login_info", Context.MODE_PRIVATE);
		String token = loginPrefs.getString("token", "");
		if (!TextUtils.isEmpty(token)) {
			historyList = new PlayRecordStore(getActivity()).getUploadedRecords(1);
		} else {
			List<String> aids = new PlayRecordStore(getActivity()).getAidsWithoutPoster();
			if (aids != null && aids.size() > 0) {
				new LocalSyncRequest(getActivity(), aids, "record").start();
			}

			historyList = new PlayRecordStore(getActivity()).getUnuploadedRecords();
		}

		initViews(loadLayout);
		return loadLayout;
	}

	/**
	 * Looks up the views of the load layout and wires their listeners. The pull-to-refresh scroll
	 * view gets the activity as header view and this fragment as reporter only when hosted by
	 * NewMainActivity.
	 */
	private void initViews(View v) {
		context = getActivity();
		layerAdView = (ImageView) v.findViewById(R.id.home_layer_ad);
		layerAdView.setOnClickListener(new RecommendClickListener());
		indicatorLayout = (LinearLayout) v.findViewById(R.id.layout_indicator);
		refreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.recommend_scrollview);
		FragmentActivity mAct = getActivity();
		if (mAct instanceof NewMainActivity) {
			refreshScrollView.setmHeaderView((HeaderView) getActivity());
			refreshScrollView.setmBDReporter(this);
		}
		refreshScrollView.setOnRefreshListener(refreshListener);
		
		recommendLayout = (LinearLayout) v.findViewById(R.id.recommendlayout);
		headerPager = (SelfAdaptionViewPager) v.findViewById(R.id.header_viewpager);
		galleryBody = (RelativeLayout) v.findViewById(R.id.gallery_body);
		channelGrid = (GridView) v.findViewById(R.id.channel_entrance_gv);
		continueHistoryLayout = (RelativeLayout) v.findViewById(R.id.rl_continue_history);
		historyPlayLayout = (RelativeLayout) v.findViewById(R.id.rl_history_continue_play);
		historyTitleView = (TextView) v.findViewById(R.id.tv_history_continue);
		historyPlayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (historyList != null && historyList.size() > 0) {
					PlayRecord record = historyList.get(0);
					if (record != null) {
						// 点击继续播放，上报数据给大数据
						Map<String, String> hismap = StatsReporter.buildParamMap("0", "", "0", "-", record.getAid(), "-");
						hismap.put("rank", "0");
						hismap.put("cur_url", StatConfig2.historyPage);
						StatsReporter.reportMappedAction(hismap, getActivity());
						String playUrl = record.getUrl();
						if (isFileUri(playUrl)) {
							String filePath = playUrl.replace(fileUriPrefix, "").trim();
							File file = new File(filePath);
							if (file != null && file.exists()) {
								VideoInfo videoInfo = buildLocalPlayData(playUrl, record);
								startLocalPlay(videoInfo);
							}
						} else {
							VideoDetailActivity.launch(getActivity(), record.getAid(), record.getVt(), record.getName(), "", "", "", record.getPorder());
						}
					}

				}
			}
		});

		historyCloseLayout = (RelativeLayout) v.findViewById(R.id.rl_history_close);
		historyCloseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				continueHistoryLayout.setVisibility(View.GONE);
			}
		});
	}

	private boolean isFileUri(String playUrl) {
		return !TextUtils.isEmpty(playUrl) && (playUrl.startsWith(fileUriPrefix + "/"));
	}

	/**
	 * Wraps one local file into the VideoInfo shape the player expects: a one-item list of
	 * LocalPlayItem whose play URL list holds the path, plus aid, porder and the original record.
	 */
	private VideoInfo buildLocalPlayData(String filePath, PlayRecord record) {
		ArrayList<String> playUrl = new ArrayList<String>();
		playUrl.add(filePath);

		LocalPlayItem mLocalVideo = new LocalPlayItem();
		mLocalVideo.setAid(record.getAid());
		mLocalVideo.setPorder(record.getPorder());
		mLocalVideo.setName(record.getName());
		mLocalVideo.setVt(record.getVt());
		mLocalVideo.setPlay_url(playUrl);

		ArrayList<LocalPlayItem> mLocalDataLists = new ArrayList<LocalPlayItem>(1);
		mLocalDataLists.add(mLocalVideo);

		VideoInfo mVideoInfo = new VideoInfo();
		mVideoInfo.setIsLocalVideo(true);
		mVideoInfo.setmLocalDataLists(mLocalDataLists);
		mVideoInfo.setPorder(record.getPorder());
		mVideoInfo.setAid(record.getAid());
		mVideoInfo.setmPlayRecord(record);
		return mVideoInfo;
	}

	/**
	 * PlayActivitySelfOwn reads the VideoInfo from the "play_data" extra.
	 */
	private void startLocalPlay(VideoInfo mVideoInfo) {
		Intent intent = new Intent(getActivity(), PlayActivitySelfOwn.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("play_data", mVideoInfo);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}
	
	/**
	 * Pull-to-refresh stops the carousel, then reloads home data and ads if the network is up.
	 * Without network the spinner is closed at once and a toast is shown, so the view does not
	 * stay in refreshing state.
	 */
	PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// 如果正在轮播，就停止轮播
			stopAutoScroll();
			if (NetworkUtils2.isNetworkAvailable()) {
				reloadHomeData();
				LogUtil.logError(TAG, "on refresh request addata !!!!prepare!!!!");
				loadAdData();
			} else {
				refreshScrollView.onRefreshComplete();
				ToastUtils.showToastRes(getActivity(), R.string.neterror);
			}
		}
	};

	/**
	 * Cancels an unfinished load before starting a new one, so only the newest callback started
	 * here can fill homeData.
	 */
	private void reloadHomeData() {
		if (dataTask != null && !dataTask.isFinished()) {
			dataTask.cancel();
			dataTask = null;
		}
		dataTask = new HomeDataCallback(getActivity());
		dataTask.start();
	}

	/**
	 * Guards onRefreshComplete so a load that started without a pull does not touch a scroll view
	 * that is not refreshing.
	 */
	private void stopRefreshing() {
		LogUtil.logError(TAG, "!!!!!!isRefreshing!!!!!!!!!!!!"+refreshScrollView.isRefreshing());
		if(refreshScrollView.isRefreshing()){
			refreshScrollView.onRefreshComplete();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initCollections();
	}

	/**
	 * Runs after onCreateView, so these collections exist before any load can finish; renderHome
	 * and createCall still create them again if they are null.
	 */
	private void initCollections() {
		inflater = LayoutInflater.from(getActivity());
		sectionViews = new HashMap<String, View>();
		reportState = new HashMap<String, String>();
		homeService = new HomeDataService();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.logError(TAG, "!!!!!!setUserVisibleHint!!!!!!!"+isVisibleToUser);
		LogUtil.logError("lifeCircle","#######################setUserVisibleHint called and isVisibleToUser is "+isVisibleToUser);
		// When the page turns visible it starts the first data load if homeData is still null, or
		// restarts the carousel otherwise. It also refreshes ads, sends the page event and marks
		// the host's current page id.
		if(isVisibleToUser){
			MoviesApplication.getInstance().setCurrentPage(TAG);
			userVisible = true;
			if(homeData==null){
				dataTask = new HomeDataCallback(context);
				dataTask.start();
			}else{
				startAutoScroll();
			}
			Log.i("gggggggggggggggg", "oooooooo");
			LogUtil.logError(TAG, "on Resume request addata !!!!prepare!!!!");
			loadAdData();
			StatsReporter.reportNamedEvent(pageId, new HashMap(), getActivity());
			FragmentActivity mAct = getActivity();
			if (mAct instanceof NewMainActivity) {
				((NewMainActivity) mAct).setCurrentPageId(pageId);
			}
			// Resets every section already reported ("1") back to "0", so each visible period
			// reports the sections on screen again from the last offset.
			if (reportState != null && reportState.size() > 0) {
				for (String key : reportState.keySet()) {
					if ("1".equals(reportState.get(key))) {
						reportState.put(key, "0");
					}
				}

				bigDateShowReport(reportOffset);
			}
		}else{
			userVisible = false;
			stopAutoScroll();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopAutoScroll();
		LogUtil.logError(TAG, "!!!!!!onPause!!!!!!!");
	}
	
	/**
	 * The first onResume skips the page event and show report, so only later resumes send them
	 * here.
	 */
	private boolean firstResume = true;
	@Override
	public void onResume() {
		super.onResume();

		String currPage = "home";
		FragmentActivity mAct = getActivity();
		if (mAct instanceof NewMainActivity) {
			currPage = ((NewMainActivity) mAct).getCurrentTab();
		}

		// Work is done only when this page is the visible tab of the "home" tab in
		// NewMainActivity. Outside that activity currPage stays "home", so only userVisible
		// decides.
		if (userVisible && "home".equals(currPage)) {
			startAutoScroll();
			updateLayerAd();
			if(!firstResume){
				Log.i("gggggggggggggg", "resume");
				if (mAct instanceof NewMainActivity) {
					((NewMainActivity) mAct).setCurrentPageId(pageId);
				}
				StatsReporter.reportNamedEvent(pageId, new HashMap(), getActivity());
				if (reportState != null && reportState.size() > 0) {
					for (String key : reportState.keySet()) {
						if ("1".equals(reportState.get(key))) {
							reportState.put(key, "0");
						}
					}
					bigDateShowReport(reportOffset);
				}
		
			}
		}

		if (firstResume) {
			firstResume = false;
		}
		
		LogUtil.logError(TAG, "!!!!!!onResume!!!!!!!");
		LogUtil.logError("lifeCircle","#######################onResume called#######################");
	}

	/**
	 * A new ad request is made when no ad data is cached or its ad type is empty. Otherwise the
	 * cached values are copied back into the fields and only the layer ad is refreshed, without a
	 * network call.
	 */
	private void loadAdData(){
		if (this.pageIndexKey.equals(headerBean.getPage())) {
			if (adData == null) {
				MoviesApplication.getInstance().getAdManager().requestAdData("home", new AdRequestCallback());
				LogUtil.logError(TAG, "request addata !!!!end!!!!");
			} else {
				if (TextUtils.isEmpty(adData.getAdType())) {
					MoviesApplication.getInstance().getAdManager().requestAdData("home", new AdRequestCallback());
					LogUtil.logError(TAG, "modify backdata request addata !!!!end!!!!");
				} else {
					adImage = adData.getAdImage();
					adUrl = adData.getAdUrl();
					adType = adData.getAdType();
					layerAdImage = adData.getLayerAdImage();
					layerAdUrl = adData.getLayerAdUrl();
					layerAdType = adData.getLayerAdType();
					adId = adData.getAdId();
					updateLayerAd();
					LogUtil.logError(TAG, "---------------onResume called and no need ad request");
				}

			}
		}
	}
	
	/**
	 * Keeps the indicator dots in step with the carousel and pauses auto scroll while the user
	 * drags.
	 */
	private class IndicatorPageListener implements ViewPager.OnPageChangeListener {

		private ArrayList<ImageView> indicators = null;

		public IndicatorPageListener(ArrayList<ImageView> mIndicators) {
			indicators = mIndicators;
		}

		// 页面滚动状态改变
		@Override
		public void onPageScrollStateChanged(int state) {
			// Dragging stops auto scroll and sets scrollingPaused; only the next idle state after
			// such a drag restarts it, so idle states from automatic scrolling do not restart it
			// twice.
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				// 滑动结束，即切换完毕或者加载完毕
				// 开始自动滚动
				if (scrollingPaused) {
					startAutoScroll();
					scrollingPaused = false;
				}
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				// 手势滑动，开始滑动
				// 停止自动滚动
				scrollingPaused = true;
				stopAutoScroll();
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				// 惯性滑动，被抛下

				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (indicatorLayout != null) {
				indicatorLayout.invalidate();
			}
		}

		@Override
		public void onPageSelected(int positon) {
			if (indicators != null) {
				int count = indicators.size();
				for (int i = 0; i < count; i++) {
					if (i == positon % indicators.size()) {
						indicators.get(i).setSelected(true);
					} else {
						indicators.get(i).setSelected(false);
					}
				}

				if (!isOnScreen(headerPager, refreshScrollView)) {
					stopAutoScroll();
				}
			}
		}
	}

	/**
	 * Caps the channel entries at five by taking a subList view of the list from the last load.
	 */
	private void showChannelGrid() {
		channelGrid.setVisibility(View.VISIBLE);
		if (channelList.size() > 5) {
			channelList = channelList.subList(0, 5);
		}
		ChannelGridAdapter channelAdapter = new ChannelGridAdapter(getActivity(), channelList, true);
		channelGrid.setAdapter(channelAdapter);
	}

	/**
	 * Rebuilds the carousel with a native ad page inserted before the real page at position. For
	 * example, with three pages and position 1 the adapter gets page0, ad, page1, page2 and four
	 * dots. A position at or beyond the real page count inserts nothing. Duplicated pages from a
	 * two-item gallery are left out, and the carousel restarts before the ad request returns.
	 */
	private void loadBaiduAd(String AdCodeId, int position) {
		if (indicatorLayout == null || indicatorViews == null || pageViews == null) {
			return;
		}
		baiduAdView = (RelativeLayout) inflater.inflate(R.layout.home_focus_baidu_ad_item, null, false);
		ArrayList<View> dataLists = new ArrayList<View>();
		ArrayList<ImageView> indicatorViewsNew = new ArrayList<ImageView>();
		indicatorLayout.removeAllViews();

		final int size = hasDuplicatePages ? (pageViews.size() - 2) : pageViews.size();
		for (int i = 0; i < size; i++) {
			if (i == position) {
				ImageView imageView = (ImageView) inflater.inflate(R.layout.indicator_item, indicatorLayout, false);
				indicatorLayout.addView(imageView);
				indicatorViewsNew.add(imageView);
				dataLists.add(baiduAdView);
			}
			ImageView imageView = (ImageView) inflater.inflate(R.layout.indicator_item, indicatorLayout, false);
			if (i == 0) {
				imageView.setSelected(true);
			}
			indicatorLayout.addView(imageView);
			indicatorViewsNew.add(imageView);
			dataLists.add(pageViews.get(i));
		}

		GalleryPagerAdapter galleryAdapter = new GalleryPagerAdapter(dataLists);
		headerPager.setAdapter(galleryAdapter);

		IndicatorPageListener onPageChangeListener = new IndicatorPageListener(indicatorViewsNew);
		headerPager.setOnPageChangeListener(onPageChangeListener);
		startAutoScroll();

		BaiduNative baiduNative = new BaiduNative(context, AdCodeId, new BaiduNative.BaiduNativeNetworkListener() {

			@Override
			public void onNativeLoad(List<NativeResponse> responses) {
				// Only the first native response is bound into the ad page; a failed request
				// leaves that page empty.
				if (responses.size() > 0) {
					bindNativeAd(responses.get(0), baiduAdView);
				}
			}

			@Override
			public void onNativeFail(NativeErrorCode errorCode) {
			}
		});
		
		RequestParameters requestParameters = new RequestParameters.Builder().confirmDownloading(true).build();
		baiduNative.makeRequest(requestParameters);

	}

	public void setTestLocation() {
		Location location = new Location("example");
		location.setLatitude(23.1);
		location.setLongitude(42.1);
		location.setAccuracy(100f);
	}

	/**
	 * Loads the ad image into iv_main through AQuery, records the impression at bind time, and
	 * forwards clicks on the view to the native response.
	 */
	public void bindNativeAd(final NativeResponse nativeResponse, View view) {
		AQuery mAq = new AQuery(view);
		mAq = mAq.id(R.id.iv_main);
		mAq.image(nativeResponse.getImageUrl());
		nativeResponse.recordImpression(view); // 曝光请求
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nativeResponse.handleClick(view); // 点击请求
			}
		});
	}

	/**
	 * Builds the section list from the loaded data. A focus ad of type "5" is inserted into the
	 * carousel first. Empty recommend data stops the refresh timer and renders nothing, and
	 * existing sections stay on screen.
	 */
	private void renderHome(ArrayList<RecommendGroup> recommendDatas, ArrayList<LiveChannel> liveDatas) {
		if (adData != null) {
			if (!(TextUtils.isEmpty(adData.getFocusAdId()))) {
				String focusType = adData.getFocusType();
				if ("5".equals(focusType)) {
					String adId = adData.getFocusAdId();
					int position = adData.getFocusAdIndex();
					loadBaiduAd(adId, position);
				}
			}
		}
		if (recommendDatas == null || recommendDatas.size() <= 0) {
			stopRefreshTimer();
			return;
		}
		if (recommendLayout == null) {
			return;
		}
		recommendLayout.removeAllViews();
		// 渲染直播数据
		if (liveDatas != null && liveDatas.size() > 0) {
			// The live section is stored under the "living" string title. Building it replaces
			// reportState with a new map, so flags from an earlier render are dropped only when
			// live data is present.
			if (sectionViews == null) {
				sectionViews = new HashMap<String, View>();
			}
			reportState = new HashMap<String, String>();
			String sectionTitle = getString(R.string.living);
			View sectionView = sectionViews.get(sectionTitle);
			if (sectionView == null) {
				sectionView = inflater.inflate(R.layout.recommend_home_live_list, null);
				sectionViews.put(sectionTitle, sectionView);
			}
			reportState.put(sectionTitle, "0");
			NoScrollListView listView = (NoScrollListView) sectionView.findViewById(R.id.recommend_live_list);
			LiveChannelAdapter mLiveAdapter = new LiveChannelAdapter(getActivity(), liveDatas);
			listView.setAdapter(mLiveAdapter);
			recommendLayout.addView(sectionView);
		}
		// 渲染首页推荐数据
		int len = recommendDatas.size();
		String sectionTitle = "";
		String sectionPage = "";
		// Each group's section view is reused by title and filled again, then appended in server
		// order. Every title, empty ones included, is set to "0" in reportState.
		for (int i = 0; i < len; i++) {
			RecommendGroup recommendData = recommendDatas.get(i);
			if (sectionViews == null) {
				sectionViews = new HashMap<String, View>();
			}
			if(reportState == null){
				reportState = new HashMap<String, String>();
			}
			View sectionView = null;
			sectionTitle = recommendData.getRecname();
			sectionPage = recommendData.getRecnum();
			if (!TextUtils.isEmpty(sectionTitle)) {
				sectionView = sectionViews.get(sectionTitle);
				if (sectionView == null) {
					sectionView = inflater.inflate(R.layout.recommend_home_grid, null);
					sectionViews.put(sectionTitle, sectionView);
				}
			}else{
				sectionView = inflater.inflate(R.layout.recommend_home_grid, null);
			}

			reportState.put(sectionTitle, "0");
			TextView sectionView_title = (TextView) sectionView.findViewById(R.id.recommend_grid_header_title);
			LinearLayout sectionView_more = (LinearLayout) sectionView.findViewById(R.id.more);
			if (!TextUtils.isEmpty(sectionTitle)) {
				sectionView_title.setVisibility(View.VISIBLE);
				sectionView_title.setText(sectionTitle);
			} else {
				sectionView_title.setVisibility(View.GONE);
			}

			// A non-empty vt shows the "more" link. The link carries a ChannelData with vt, area,
			// category and sort, which RecommendClickListener passes to ChannelDetailActivity.
			String topicVT = recommendData.getVt();
			if (!TextUtils.isEmpty(topicVT)) {
				sectionView_more.setVisibility(View.VISIBLE);
				ChannelData channeldata = new ChannelData();
				channeldata.setVt(topicVT);
				channeldata.setAreaid(recommendData.getAreaid());
				channeldata.setCategoryid(recommendData.getCategoryid());
				channeldata.setSort(recommendData.getSort());
				sectionView_more.setTag(channeldata);
				sectionView_more.setOnClickListener(new RecommendClickListener());
			} else {
				sectionView_more.setVisibility(View.GONE);
			}

			ArrayList<RecommendBase> recommendList = recommendData.getRecommendDataLists();
			if (recommendList != null && recommendList.size() > 0) {
				// 首项作为大图展示，其余按列数截齐
				String isthrough = recommendData.getIsThrough();
				// With isThrough "1" the first item becomes the big picture and is removed from
				// the group's own list. The rest is trimmed from the end to a multiple of the
				// column count: 2 columns for picsize "34", 3 otherwise. For example, 8 items with
				// "34" leave 7, and 7 % 2 = 1 removes one more, so 6 remain.
				if ("1".equals(isthrough)) {
					RecommendBase data = recommendList.get(0);
					bindBigPic(sectionView, data,sectionTitle);
					recommendList.remove(0);
					int removeCount = 0;
					if("34".equals(recommendData.getPicsize())){
						removeCount = recommendList.size() % 2;
					}else{
						removeCount = recommendList.size() % 3;
					}
					for(int k=0; k<removeCount; k++){
						recommendList.remove(recommendList.size()-1);
					}
				}
				RecommendGridAdapter mRecommendAdapter = new RecommendGridAdapter(getActivity(), recommendList, sectionTitle, i, sectionPage,pageId);
				NoScrollGridView noScrollGridView = (NoScrollGridView) sectionView.findViewById(R.id.recommend_home_grid);
				String picsize = recommendData.getPicsize();
				if (!TextUtils.isEmpty(picsize) && picsize.equals("34")) {
					noScrollGridView.setNumColumns(2);
				} else {
					noScrollGridView.setNumColumns(3);
				}
				
				mRecommendAdapter.setType(picsize);
				noScrollGridView.setAdapter(mRecommendAdapter);
			}
			// 绑定Banner广告
			bindBannerAd(i, sectionView);
			recommendLayout.addView(sectionView);

		}
		// The show report waits one second so the new sections have been laid out and have
		// positions before they are measured.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 渲染完毕后计算首屏上报
				if (reportState != null && reportState.size() > 0) {
					bigDateShowReport(reportOffset);
				}
			}
		}, 1000);
	}

	/**
	 * Fills the big-picture header of a section and routes its click by the item's display kind.
	 * Album and theme kinds open their detail pages, "link" opens the web view, and any other kind
	 * opens the video detail page without a stats report. The corner tag shows only when both its
	 * title and color are set.
	 */
	private void bindBigPic(View sectionView, final RecommendBase data,final String recName) {
		if (data == null) {
			return;
		}
		RelativeLayout mBigPic = (RelativeLayout) sectionView.findViewById(R.id.recommend_bigpic_rl);
		ImageView mBigPic_v = (ImageView) sectionView.findViewById(R.id.recommend_bigpic_iv);
		TextView earayTv = (TextView) sectionView.findViewById(R.id.bigpic_tag_tv);
		TextView mBigPicIntro = (TextView) sectionView.findViewById(R.id.bigpic_episode_count);
		TextView mBigPicTitle = (TextView) sectionView.findViewById(R.id.bigpic_title);
		TextView mBigPicIntroTitle = (TextView) sectionView.findViewById(R.id.bigpic_title_intro);
		mBigPic.setVisibility(View.VISIBLE);
		String pich = data.getPich();
		ImageLoader.getInstance().displayImage(pich, mBigPic_v);
		mBigPicTitle.setText(data.getName());
		mBigPicIntroTitle.setText(data.getSubname());
		String episodeStr = data.getEpisodeInfoInString(context);
		if (!TextUtils.isEmpty(episodeStr)) {
			mBigPicIntro.setText(episodeStr);
		}
		String title = data.getCornerTitle();
		String color = data.getCornerColor();
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(color)) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse as a
			// color.
			earayTv.setBackgroundColor(Color.parseColor(color));
			earayTv.setText(title);
			earayTv.setVisibility(View.VISIBLE);
		} else {
			earayTv.setVisibility(View.INVISIBLE);
		}
		mBigPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String showWith = data.getDisplay();
				Map<String, String> recomBigMap;
				if (DeviceUtils2.albumType.equals(showWith)) {
					recomBigMap = StatsReporter.buildParamMap("0", "recnum=" + recName, "0", "-", data.getAid(), "-");
					recomBigMap.put("rank", "0");
					recomBigMap.put("cur_url", pageId);
					StatsReporter.reportMappedAction(recomBigMap, context);
					VideoDetailActivity.launch((Activity) context, data.getAid(), data.getVt(), data.getName(), "", data.getThemeid(), "", "0");
				} else if ("link".equals(showWith)) {
					Intent mIntent = new Intent();
					ChannelData mChannelData = new ChannelData();
					mChannelData.setName(data.getName());
					mChannelData.setPlayUrl(data.getPlayurl());
					Bundle bundle = new Bundle();
					bundle.putSerializable("channeldata", mChannelData);
					bundle.putSerializable("channeldata", mChannelData);
					mIntent.putExtras(bundle);
					mIntent.setClass(context, CommonWebViewActivity.class);
					recomBigMap = StatsReporter.buildParamMap("0", "recnum=" + recName, "0", "-", data.getPlayurl(), "-");
					recomBigMap.put("rank", "0");
					recomBigMap.put("cur_url", pageId);
					StatsReporter.reportMappedAction(recomBigMap, context);
					context.startActivity(mIntent);
				} else if (DeviceUtils2.themeType.equals(showWith)) {
					Intent mIntent = new Intent();
					ChannelData mChannelData = new ChannelData();
					mChannelData.setName(data.getName());
					mChannelData.setThemeid(data.getThemeid());

					Bundle bundle = new Bundle();
					bundle.putSerializable("theme_data", mChannelData);
					bundle.putSerializable("channeldata", mChannelData);
					mIntent.putExtras(bundle);
					mIntent.setClass(context, TopicDetailActivity.class);
					recomBigMap = StatsReporter.buildParamMap("0", "recnum=" + recName, "0", "-", "", data.getThemeid());
					recomBigMap.put("rank", "0");
					recomBigMap.put("cur_url", pageId);
					StatsReporter.reportMappedAction(recomBigMap, context);
					context.startActivity(mIntent);
				} else {
					VideoDetailActivity.launch((Activity) context, data.getAid(), data.getVt(), data.getName(), "", data.getThemeid(), "", "0");
				}
				UmengEventPoster.postRecomClick(0, recName, data.getName());
			}
		});
	}
	
	/**
	 * One listener class shared by the "more" links, the section banner image, carousel images and
	 * the layer ad; it dispatches on the clicked view's id.
	 */
	private class RecommendClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more: {
				FragmentActivity mActivity = getActivity();
				Intent intent = new Intent();
				ChannelData data = (ChannelData) v.getTag();
				LogUtil.logInfo(TAG, "channel's name is " + data.getName());
				intent.setClass(mActivity, ChannelDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("channeldata", data);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
				break;
			}
			case R.id.home_banner_ad:
				if (!TextUtils.isEmpty(adUrl)) {
					DeviceUtils2.openWebViewActivity(context, adUrl, "");
				}
				StatsReporter.reportSimpleStat("0", "ad_home_banner_click",getActivity());
				UmengEventPoster.postSimpleEvent("ad_home_banner_click");
				break;
			case R.id.imageView1: {
				// The image's tag is its index into galleryDatas, set in renderGallery. Duplicated
				// pages carry indices 0 and 1 again, so they open the same items. Stats ids count
				// from 1, so index 0 reports "ad_home_focus_1_click".
				int index = (Integer) v.getTag();
				LogUtil.logError(TAG, "!!!!用户点击位置!!position!!!!!!!!!" + index);
				if (galleryDatas != null) {
					RecommendBase data_2 = galleryDatas.get(index);
					// 统计项ID中的位置从1开始
					String id = "ad_home_focus_" + String.valueOf(index + 1) + "_click";
					StatsReporter.reportSimpleStat("0", id, getActivity());
					UmengEventPoster.postSimpleEvent(id);
					UmengEventPoster.postFocusClick(index + 1, data_2.getDisplay(), data_2.getName());
					String showWith = data_2.getDisplay();
					Intent mIntent = new Intent();
					ChannelData mChannelData = new ChannelData();
					mChannelData.setName(data_2.getName());
					Serializable serializable = null;
					String serName = "";
					Bundle bundle = new Bundle();
					Map<String, String> focusMap;
					// Album, theme and link kinds fill a ChannelData and store it under
					// "channeldata" too. "activity" launches SpreadActivity with id 99 and returns
					// early, "live" stores a VideoInfo under "play_data", and any other kind
					// returns without starting an activity.
					if (DeviceUtils2.albumType.equals(showWith)) {
						MoviesApplication.getInstance().setCurrentPage(TAG + "_FOCUS_M_INDEXPAGA " + index);
						mChannelData.setAid(data_2.getAid());
						mChannelData.setName(data_2.getName());
						mIntent.setClass(context, VideoDetailActivity.class);
						bundle.putSerializable("album_data", mChannelData);
						focusMap = StatsReporter.buildParamMap("0", "recnum=focus", "0", "-", data_2.getAid(), "-");
						focusMap.put("rank", "" + (index + 1));
						focusMap.put("cur_url", pageId);
						StatsReporter.reportMappedAction(focusMap, getActivity());
						serializable = mChannelData;
						serName = "channeldata";
					} else if (DeviceUtils2.themeType.equals(showWith)) {
						mChannelData.setThemeid(data_2.getThemeid());
						mIntent.setClass(context, TopicDetailActivity.class);
						bundle.putSerializable("theme_data", mChannelData);
						focusMap = StatsReporter.buildParamMap("0", "recnum=focus", "0", "-", "-", "-");
						focusMap.put("rank", "" + (index + 1));
						focusMap.put("zid", data_2.getThemeid());
						focusMap.put("cur_url", pageId);
						StatsReporter.reportMappedAction(focusMap, getActivity());
						serializable = mChannelData;
						serName = "channeldata";
					} else if ("link".equals(showWith)) {
						mChannelData.setPlayUrl(data_2.getPlayurl());
						mChannelData.setShareTitle(data_2.getShareTitle());
						mChannelData.setSharePic(data_2.getSharePic());
						mChannelData.setShareDesc(data_2.getShareDesc());
						mIntent.setClass(context, CommonWebViewActivity.class);
						mIntent.putExtra("isNeedShare", true);// h5地址跳转，需要分享功能
						bundle.putSerializable("channeldata", mChannelData);
						focusMap = StatsReporter.buildParamMap("0", "recnum=focus", "0", "-", data_2.getPlayurl(), "-");
						focusMap.put("rank", "" + (index + 1));
						focusMap.put("cur_url", pageId);
						StatsReporter.reportMappedAction(focusMap, getActivity());
						serializable = mChannelData;
						serName = "channeldata";
					}else if("activity".equals(showWith)){
						SpreadInfo mSpreadInfo = new SpreadInfo();
						mSpreadInfo.setUrl(data_2.getPlayurl());
						mSpreadInfo.setId(99);
						SpreadActivity.launch(context, mSpreadInfo);
						return;
					} else if("live".equals(showWith)){
			            mIntent.setClass(context, PlayActivityLive.class);
			            VideoInfo mData = new VideoInfo();
			            serializable = mData;
			            mData.setmViewName(data_2.getName());
			            mData.setLiveStreams(data_2.getStreams());
			            serName = "play_data";
					} else {
						return;
					}
					bundle.putSerializable(serName, serializable);
					mIntent.putExtras(bundle);
					context.startActivity(mIntent);
				}
				break;
			}
			case R.id.home_layer_ad:
				if(!TextUtils.isEmpty(layerAdUrl)){
					DeviceUtils2.openWebViewActivity(context, layerAdUrl, "");
				}
				StatsReporter.reportSimpleStat("0", "ad_home_post_click",getActivity());
				UmengEventPoster.postSimpleEvent("ad_home_post_click");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends one show event per hot slot, numbered from 1. For example, count 3 sends
	 * ad_home_hot_1_show through ad_home_hot_3_show; 0 or a negative count sends nothing.
	 */
	private void reportHotAdShows(int count) {

		if (count == 0) {
			return;
		}
		for (int i = 1; i <= count; i++) {
			String id = "ad_home_hot_" + i + "_show";
			StatsReporter.reportSimpleStat("41", id,getActivity());
			UmengEventPoster.postSimpleEvent(id);
		}
	}

	/**
	 * Decides the banner in section 0 by adType. "5" creates one AdView the first time, using adId
	 * or the fixed literal id, and adds it at the top of the section's linear layout. "2" hides
	 * that view and shows adImage with a show event. "1" hides both. An empty type hides the
	 * image. Every other section hides its banner image.
	 */
	private void bindBannerAd(int index,View sectionView){
		final ImageView sectionView_ad = (ImageView)sectionView.findViewById(R.id.home_banner_ad);
		sectionView_ad.setOnClickListener(new RecommendClickListener());
		if(index==0){
			LogUtil.logError(TAG, "!!!!!!!!!!!mBannerAdType is "+adType);
			if (!TextUtils.isEmpty(adType)) {
				if ("5".equalsIgnoreCase(adType)) {
					if(sectionView_ad!=null){
						sectionView_ad.setVisibility(View.GONE);
					}
						
					AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_RED_THEME);
					if (bannerAdView == null) {
						if(sectionView_ad!=null){
							sectionView_ad.setVisibility(View.GONE);
						}
							
						if(!TextUtils.isEmpty(adId)){
							bannerAdView = new AdView(context, adId);
						}else{
							bannerAdView = new AdView(context, "BAIDU_BANNER_AD_PLACE_ID");
						}
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
						bannerAdView.setVisibility(View.VISIBLE);
						bannerContainer = (LinearLayout)sectionView.findViewById(R.id.linear_layout_recommend);
						bannerContainer.addView(bannerAdView, lp);
						bannerAdView.setListener(new AdViewListener() {
							@Override
							public void onAdReady(AdView adView) {
								LogUtil.logError("", "recommend onAdready");
							}

							@Override
							public void onAdShow(JSONObject info) {
								LogUtil.logError("", "recommend onAdShow");
								StatsReporter.reportSimpleStat("41", "ad_home_banner_show",getActivity());
								UmengEventPoster.postSimpleEvent("ad_home_banner_show");
							}

							@Override
							public void onAdClick(JSONObject info) {
								LogUtil.logError("", "recommend onAdClick");
								UmengEventPoster.postSimpleEvent("baidu_ad_home_banner_click");
								StatsReporter.reportSimpleStat("0", "ad_home_banner_click",getActivity());
								UmengEventPoster.postSimpleEvent("ad_home_banner_click");
								
							}

							@Override
							public void onAdFailed(String reason) {
								LogUtil.logError("", "recommend onFail");
							}

							@Override
							public void onAdSwitch() {
								LogUtil.logError("", "VideoDetail onAdSwitch");
							}

							@Override
							public void onAdClose(JSONObject info) {
								LogUtil.logError("", "Topic onAdSwitch");
							}
						});
						
					} 
				}
				if ("2".equalsIgnoreCase(adType)) {
					if(bannerAdView!=null){
						bannerAdView.setVisibility(View.GONE);
					}
					sectionView_ad.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(adImage,sectionView_ad);
					StatsReporter.reportSimpleStat("41", "ad_home_banner_show",getActivity());
					UmengEventPoster.postSimpleEvent("ad_home_banner_show");
				}
				if ("1".equalsIgnoreCase(adType)) {
					if(bannerAdView!=null){
						bannerAdView.setVisibility(View.GONE);
					}
					sectionView_ad.setVisibility(View.GONE);
				}
			}else{
				LogUtil.logError(TAG, "!!!!!!!!!!!!!!!!!!!!!!!maybe server exception or 地域策略屏蔽当前城市"); 
				sectionView_ad.setVisibility(View.GONE);
			}
		}else{
			sectionView_ad.setVisibility(View.GONE);
		}
			
		LogUtil.logError("RecFrgTimer", "stop timer");
		stopRefreshTimer();
	}
	
	/**
	 * Handles the home ad request. A non-null bean is cached and its values copied into the banner
	 * and layer fields. A null bean clears hasAdData, and a failed request also hides the layer
	 * ad.
	 */
	private class AdRequestCallback implements
	RequestCallback {

		@Override
		public void onPreRequest() {
		}

		@Override
		public void onRequestSuccess(int requestCode, Response response) {
			handleAdData(requestCode, (AdDataBean) response);
		}

		@Override
		public boolean onRequestFailed() {
			LogUtil.logError(TAG, "!!!!!!!!!!!!!!请求广告数据失败!!!!!!!!!!!!!!");
			onAdRequestFailed();
			return false;
		}

		public void handleAdData(int requestCode, AdDataBean adBean) {
			LogUtil.logError(TAG, "!!!!!!!!!!!!!!AdDataBean："+adBean);
			if (adBean != null) {
				hasAdData = true;
				LogUtil.logError(TAG, "!!!!请求广告数据成功!!!!");
				adData = adBean;
				adImage = adBean.getAdImage();
				adUrl = adBean.getAdUrl();
				adType = adBean.getAdType();
				layerAdImage = adBean.getLayerAdImage();
				layerAdUrl = adBean.getLayerAdUrl();
				layerAdType = adBean.getLayerAdType();
				adId = adBean.getAdId();
				updateLayerAd();
			} else {
				hasAdData = false;
			}
		}
	}
	
	
	/**
	 * Shows the error state and hides the scroll view. The retry hook cancels any unfinished load,
	 * starts a new one, requests ads again and shows loading.
	 */
	private void showLoadError() {

		stopRefreshing();
		if(loadLayout!=null){
			loadLayout.showError(true, false);
			refreshScrollView.setVisibility(View.GONE);
			loadLayout.setmRefreshData(new PublicLoadLayout.RefreshData() {

				@Override
				public void refreshData() {
					if (dataTask != null && !dataTask.isFinished()) {
						dataTask.cancel();
						dataTask = null;
					}
					dataTask = new HomeDataCallback(getActivity());
					dataTask.start();
					// 重新更新广告数据
					loadAdData();
					loadLayout.showLoading(false);
				}
			});
		}

	}

	/**
	 * Loader for one home page. Network, empty and error results all go to showLoadError, and
	 * success stores the data, builds the carousel and starts render polling.
	 */
	private class HomeDataCallback extends
			BaseLoader<HomeData> {

		private Context context;

		public HomeDataCallback(Context context) {
			super(context);
			this.context = context;

		}

		@Override
		public void onNetworkUnavailable() {
			super.onNetworkUnavailable();
			LogUtil.logError(TAG, "!!!!请求首页数据出错!!!!");
			showLoadError();
		}

		@Override
		public void onDataNull(int statusCode, String responseString) {
			super.onDataNull(statusCode, responseString);
			LogUtil.logError(TAG, "!!!!请求首页数据出错!!!!");
			showLoadError();
		}

		@Override
		public void onRequestError(int statusCode, String responseString) {
			super.onRequestError(statusCode, responseString);
			LogUtil.logError(TAG, "!!!!请求首页数据出错!!!!");
			showLoadError();
		}

		@Override
		public ApiResult<HomeData> createCall() {
			// Requests the page named by the header's page value and parses it with the shared
			// HomeDataService.
			if(homeService==null){
				homeService = new HomeDataService();
			}
			return MoviesHttpApi.loadPage(homeService, headerBean.getPage());
		}

		@Override
		public void onSuccess(int statusCode, HomeData result) {
			LogUtil.logError(TAG, "!!!!请求首页数据成功!!!!");
			// The refresh spinner closes before the null check, so an empty result ends refreshing
			// but leaves the old content.
			stopRefreshing();
			if (result == null) {
				return;
			}
			refreshScrollView.setVisibility(View.VISIBLE);
			homeData = result;
			if (galleryDatas != null) {
				galleryDatas.clear();
				galleryDatas = null;
			}
			// The new load's gallery list replaces the old one; the old list is cleared before it
			// is dropped.
			galleryDatas = result.getmGralleryDatas();

			if (galleryDatas != null && galleryDatas.size() > 0) {
				renderGallery(galleryDatas);
			}
			if (channelList != null) {
				channelList.clear();
				channelList = null;
			}
			channelList = result.getmChannelsList();
			channelGrid.setVisibility(View.GONE);

			LogUtil.logError("RecFrgTimer", "start timer");
			// Sections are not rendered here. The timer lets renderHome wait for the ad request,
			// so the first section's banner can use the ad type.
			startRefreshTimer();
			// The continue bar appears only on the header named "推荐", when history exists and the
			// application flag allows it. It hides itself after 2 seconds unless it was already
			// closed.
			if(headerBean!=null && "推荐".equals(headerBean.getName())){
				if (historyList.size() > 0 && MoviesApplication.getInstance().showContinueHistory) {
					continueHistoryLayout.setVisibility(View.VISIBLE);
					refreshHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (continueHistoryLayout.getVisibility() == View.VISIBLE) {
								continueHistoryLayout.setVisibility(View.GONE);
							}
						}
					}, 2000);

					if (historyList != null && historyList.size() > 0) {
						historyTitleView.setText(historyList.get(0).getName());
					}
				}
			}
			loadLayout.finishLoading();
		}

		/**
		 * Builds one carousel page and one dot per gallery item. Each page's image is tagged with
		 * its item index for the click handler. With exactly two items the pages are built twice,
		 * giving four pages but still two dots.
		 */
		private void renderGallery(ArrayList<RecommendBase> galleryDatas) {
			if (galleryDatas == null || galleryDatas.size() <= 0) {
				return;
			}
			if (getActivity() == null) {
				return;
			}
			int len = galleryDatas.size();
			galleryCount = len;
			indicatorViews = new ArrayList<ImageView>();
			pageViews = new ArrayList<View>();
			if (indicatorLayout != null) {
				indicatorLayout.removeAllViews();
				for (int i = 0; i < len; i++) {
					ImageView indicatorView = (ImageView) inflater.inflate(
							R.layout.indicator_item, indicatorLayout, false);
					if (i == 0) {
						indicatorView.setSelected(true);
					}
					indicatorLayout.addView(indicatorView);
					indicatorViews.add(indicatorView);
					View pageView = inflater.inflate(
							R.layout.channel_main_gallery_mode, null);
					ImageView page_img = (ImageView) pageView
							.findViewById(R.id.imageView1);
					page_img.setTag(i);
					ImageLoader.getInstance().displayImage(
							galleryDatas.get(i).getPic(), page_img);
					page_img.setOnClickListener(new RecommendClickListener());
					TextView page_tv = (TextView) pageView
							.findViewById(R.id.focus_item_tv);
					page_tv.setText(galleryDatas.get(i).getName());
					pageViews.add(pageView);
				}
				if (len == 2) {// 只有两页时再追加一份相同的页面
					for (int i = 0; i < len; i++) {
						View pageView = inflater.inflate(
								R.layout.channel_main_gallery_mode, null);
						ImageView page_img = (ImageView) pageView
								.findViewById(R.id.imageView1);
						page_img.setTag(i);
						ImageLoader.getInstance().displayImage(
								galleryDatas.get(i).getPic(), page_img);
						page_img.setOnClickListener(new RecommendClickListener());
						TextView page_tv = (TextView) pageView
								.findViewById(R.id.focus_item_tv);
						page_tv.setText(galleryDatas.get(i).getName());
						pageViews.add(pageView);
					}
					hasDuplicatePages = true;
				} else {
					hasDuplicatePages = false;
				}
			}
			GalleryPagerAdapter galleryAdapter = new GalleryPagerAdapter(
					pageViews);
			headerPager.setAdapter(galleryAdapter);
			// Starts far into the adapter's positions at a multiple of the page count, so dot 0 is
			// selected. For example, three pages start at 300 and 300 % 3 = 0.
			if (pageViews.size() > 1) {
				headerPager.setCurrentItem(pageViews.size() * 100);
			}

			IndicatorPageListener onPageChangeListener = new IndicatorPageListener(
					indicatorViews);
			headerPager.setOnPageChangeListener(onPageChangeListener);
			startAutoScroll();
		}

	}

	/**
	 * Drives carousel auto scroll. It holds the fragment through a WeakReference, and its handling
	 * of messages 1 and 2 lives in CarouselHandler.
	 */
	public CarouselHandler refreshHandler = new CarouselHandler(
			new WeakReference<RecommendFragment>(this));
	private boolean scrollingPaused = false;

	/**
	 * Sets the current page id, enables auto play and replaces any pending message 2 with a fresh
	 * one, so repeated starts queue only one.
	 */
	public void startAutoScroll() {
		if (refreshHandler != null) {
			refreshHandler.setCurrentUrl(pageId);
			refreshHandler.setAutoPlay(true);
			if (refreshHandler.hasMessages(2)) {
				refreshHandler.removeMessages(2);
			}
			refreshHandler.sendEmptyMessage(2);
		} else {
			LogUtil.logError(TAG, "mHandler is null");
		}
	}

	/**
	 * Disables auto play and drops pending message 1; a queued message 2 is not removed here.
	 */
	public void stopAutoScroll() {
		if (refreshHandler != null) {
			refreshHandler.setCurrentUrl(pageId);
			refreshHandler.setAutoPlay(false);
			if (refreshHandler.hasMessages(1)) {
				refreshHandler.removeMessages(1);
			}
		}
	}

	public ArrayList<RecommendBase> getGalleryDatas() {
		return galleryDatas;
	}
	
	/**
	 * Types "5" and "2" show layerAdImage. "1" hides the layer ad. Any non-empty type other than
	 * "1" sends a show event, even one not handled above. An empty type goes through the failure
	 * path and clears hasAdData, so a cached bean without a layer type makes the timer wait three
	 * ticks.
	 */
	private void updateLayerAd(){
		LogUtil.logError(TAG, "!!!!!!!!!!!mLayerAdType is "+layerAdType);
		if (!TextUtils.isEmpty(layerAdType)) {
			if ("5".equalsIgnoreCase(layerAdType)) {
				layerAdView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(layerAdImage, layerAdView);
			}
			if ("2".equalsIgnoreCase(layerAdType)) {
				layerAdView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(layerAdImage, layerAdView);
			}
			if ("1".equalsIgnoreCase(layerAdType)) {
				hideLayerAd();
			}else{
				StatsReporter.reportSimpleStat("41", "ad_home_post_show",getActivity());
				UmengEventPoster.postSimpleEvent("ad_home_post_show");
			}
		}else{
			onAdRequestFailed();
		}
	}

	private void onAdRequestFailed() {
		hideLayerAd();
		hasAdData = false;
		LogUtil.logError(TAG, "Frag!!!!!!!!!!!requestAdDataFailed!!!!!!!!!!!");
		
	}

	private void hideLayerAd() {
		LogUtil.logError(TAG, "!!!!!!!!!!!hideLayerAd!!!!!!!!!!!");
		layerAdView.setVisibility(View.GONE);
	}

	/**
	 * Runs on the Timer's thread and only posts a message with the given what, so the work happens
	 * on the handler's thread.
	 */
	public class RecommendRefreshTask extends TimerTask{
		Handler mHandler = null;
		int what = 0;
		public RecommendRefreshTask(Handler h,int what){
			this.what = what;
			mHandler = h;
		}
		@Override
		public void run() {
		 	Message m = new Message();
		 	m.what = what;
		 	mHandler.sendMessage(m);
		}
		
	}
	
	/**
	 * Stops any running task first, then schedules a new one on a new Timer to fire right away and
	 * then every 100 ms.
	 */
	private void startRefreshTimer(){
		stopRefreshTimer();
		if(refreshTimer==null){
			refreshTimer = new RecommendRefreshTask(timerHandler, 666);
			new Timer().schedule(refreshTimer, 0, 100);
		}
	}
	
	/**
	 * Cancels the task and removes queued 666 messages, so no render runs from a tick already
	 * posted.
	 */
	private void stopRefreshTimer(){
		try {
			if(refreshTimer!=null){
				refreshTimer.cancel();
				refreshTimer = null;
			}
			if(timerHandler!=null){
				if(timerHandler.hasMessages(666)){
					timerHandler.removeMessages(666);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Counts timer ticks and is not reset. After three ticks in the fragment's life, later loads
	 * render on their first tick even without ad data.
	 */
	private int pollCount = 0;
	/**
	 * Created with the no-arg Handler constructor, so it uses the looper of the thread that builds
	 * the fragment. Each 666 message renders from homeData once ads have arrived or three ticks
	 * have passed; the render's bindBannerAd then stops the timer.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			 
			 case 666:
				 pollCount++; 
				 LogUtil.logError("RecFrgTimer", "timer cycle");
				 LogUtil.logError("RecFrgTimer", "timer cycle and "+hasAdData);
				 if(hasAdData){
					 renderHome(homeData.getmRecommendDatas(), homeData.getmLiveDatas());
				 }
				 else if(pollCount>=3){
					 renderHome(homeData.getmRecommendDatas(), homeData.getmLiveDatas());
				 }
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void bigDateShowReport(int offset) {
		this.reportOffset = offset;
		if (sectionViews != null && sectionViews.size() > 0) {
			int screenHeight = refreshScrollView.getHeight();
			for (String key : sectionViews.keySet()) {
				if ("0".equals(reportState.get(key))) {
					float distance = recommendLayout.getY();
					float moduleHeight = sectionViews.get(key).getY() + distance;
					if (!(moduleHeight <= 0)) {
						if (screenHeight + offset > moduleHeight && moduleHeight > offset) {
							reportState.put(key, "1");

							Map<String, String> sectionMap = StatsReporter.buildParamMap("41", "recnum=" + key, "0", "-", "", "-");
							// 大屏展示带上之前的cur_url
							sectionMap.put("cur_url", pageId);
							StatsReporter.reportMappedAction(sectionMap, getActivity());
						}
					}

				}
			}
		}
	}
	
	/**
	 * Moves the view's hit rectangle up by the container's scroll and checks it for overlap with
	 * the container's hit rectangle. It returns true when either view is null.
	 */
	private boolean isOnScreen(View imageView2, View recommendLayout22) {
		Rect imageRect = new Rect();
		Rect scrollRect = new Rect();
		boolean onscreen = true;
		if (imageView2 != null && recommendLayout22 != null) {
			imageView2.getHitRect(imageRect);
			recommendLayout22.getHitRect(scrollRect);
			onscreen = scrollRect.intersect(imageRect.left, imageRect.top - recommendLayout22.getScrollY(), imageRect.right, imageRect.bottom - recommendLayout22.getScrollY());

		}
		return onscreen;
	}
	
}
