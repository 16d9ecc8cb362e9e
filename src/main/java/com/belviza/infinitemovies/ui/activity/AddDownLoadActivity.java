/*
 * Shows the episodes of one video, taken from the starting Intent, in a pull-to-refresh grid or
 * list, and queues single episodes or all of them for download. onCreate reads the Intent extras
 * and binds the views. onResume then picks a clarity from the source's pls codes and rebuilds the
 * adapter for the mode given by the video type. A tap or download-all decides for each episode
 * whether it can be added, checks free space and the mobile-download setting, builds a
 * DownloadEntity, hands it to the application's download manager and marks the item. These paths
 * share currentClarity, isGridMode, the adapters and the static containSizeManager, and a
 * connectivity receiver lives from onResume to onStop.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.adapter.DownloadGridAdapter;
import com.belviza.infinitemovies.adapter.DownloadListAdapter;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.database.DownloadRecordDao;
import com.belviza.infinitemovies.download.ContainSizeManager;
import com.belviza.infinitemovies.download.DownloadEntity;
import com.belviza.infinitemovies.download.DownloadHelper;
import com.belviza.infinitemovies.download.DownloadUtils;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.model.VideoDetail2;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.WebsitePagingParser;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.ui.activity.play.PlayerUtils;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.NetworkUtils2;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvolin.http.bean.ApiResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements View.OnClickListener itself only for the top-bar back view registered in initViews;
 * clarity, download-all, menu and dialog clicks go to separate listener objects that receive this
 * activity.
 */
public class AddDownLoadActivity extends ActionBarActivity implements
		View.OnClickListener {

	private String title;

	private String videoType;
	private ArrayList<Episode> episodeList;
	/**
	 * Public and static, and replaced on every onCreate; the item and download-all paths read
	 * getFreeSize() from it and proceed only when it exceeds 100.
	 */
	public static ContainSizeManager containSizeManager;
	VideoDetail2 playSource;
	PullToRefreshGridView gridView;
	DownloadGridAdapter gridAdapter;
	DownloadListAdapter listAdapter;
	/**
	 * Set by updateListView and read by finishRefresh and addSelectedDownloads to pick which
	 * adapter to refresh; as a Boolean it stays null until updateListView first runs in onResume,
	 * so unboxing it earlier would throw.
	 */
	Boolean isGridMode;
	PlaySourceTask playSourceTask;
	DownloadRecordDao downloadHelper;
	private SharedPreferences settingPrefs;
	SharedPreferences.Editor settingEditor;
	/**
	 * These defaults are overwritten in initData by the Intent extras pageIndex and pageSize,
	 * which PlaySourceTask then sends with its play-source request.
	 */
	int pageIndex = 1;
	private int pageSize = 100;

	private LinearLayout clarityBar;

	private TextView fluencyView;
	private TextView commonClarityView;
	private TextView highClarityView;
	/**
	 * Holds one of the three codes compared in updateClarityButtons; chooseDefaultClarity may
	 * lower it when the source lacks it, and it is passed to the adapters and, for letv sources,
	 * into each DownloadEntity.
	 */
	String currentClarity = "252022";
	private LinearLayout allDownloadLayout;

	public ActionBar actionBar;
	private TextView selectView;
	private ImageView backView;
	private TextView titleView;
	PullToRefreshListView listView;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item closes this screen, but the call still falls through to super so the
		// default handling also runs.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.channel_detail, menu);
		// Uses the edit item's action view as the manage button, so this assignment replaces the
		// top-bar view that initViews stored in selectView when it runs later.
		selectView = (TextView) MenuItemCompat.getActionView(menu.findItem(R.id.edit));
		selectView.setText("管理");
		selectView.setOnClickListener(new ManageClickListener(this));
		return true;
	}

	static String logTag = "dyf";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is fetched before initViews because initViews sets its title, and
		// initData must run before initViews because initViews reads title and playSource.
		setContentView(R.layout.adddownload);
		// 父类这个actionBar是支持回退按钮的
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffffff")));
		actionBar.setIcon(R.drawable.button_title_download_detail);
		actionBar.setDisplayOptions(14);
		initData();
		initViews();
		containSizeManager = new ContainSizeManager(this);
		MoviesApplication.getInstance().addActivity(this);
		downloadHelper = DownloadRecordDao.getInstance(this);
		settingPrefs = this.getSharedPreferences(
				"setting_relative_sharepreference", MODE_PRIVATE);
		settingEditor = settingPrefs.edit();
	}

	protected void onResume() {
		super.onResume();
		// Clarity is resolved first because updateListView hands currentClarity to the adapter it
		// builds.
		updateClarityButtons();

		updateListView();
		// Paired with the unregister in onStop; each resume creates a new receiver instance.
		registerNetReceiver();
	};

	@Override
	protected void onStop() {
		super.onStop();
		unregisterNetReceiver();
	}

	private void initData() {
		// Requires a VideoDetail2 under the extra dyf; if it is absent, the next line fails with a
		// NullPointerException.
		playSource = (VideoDetail2) getIntent().getSerializableExtra(
				"dyf");
		episodeList = playSource.getEpisodeList();
		title = (String) getIntent().getSerializableExtra(
				"title");
		videoType = playSource.getVt();
		// The casts unbox Integer extras, so a missing pageIndex or pageSize throws
		// NullPointerException here.
		pageIndex = (Integer) getIntent().getSerializableExtra(
				"pageIndex");
		pageSize = (Integer) getIntent().getSerializableExtra(
				"pageSize");
	}

	private void initViews() {
		selectView = (TextView) this.findViewById(R.id.add_download_topbar_select);
		backView = (ImageView) this.findViewById(R.id.add_download_topbar_back);
		backView.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.add_download_topbar_title);
		titleView.setText(title);
		actionBar.setTitle(title);
		gridView = ((PullToRefreshGridView) findViewById(R.id.download_grid_view));
		listView = ((PullToRefreshListView) findViewById(R.id.download_list_view));
		// Both containers start hidden; updateListView makes exactly one of them visible,
		// depending on videoType.
		listView.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);

		// 清晰度调整
		clarityBar = (LinearLayout) findViewById(R.id.clarity_bar);
		fluencyView = (TextView) findViewById(R.id.adddownload_definition_fluency);
		commonClarityView = (TextView) findViewById(R.id.adddownload_definition_common);
		highClarityView = (TextView) findViewById(R.id.adddownload_definition_highclear);
		allDownloadLayout = (LinearLayout) findViewById(R.id.alldownload);

		allDownloadLayout.setOnClickListener(allDownloadClickListener);
		fluencyView.setOnClickListener(clarityClickListener);
		commonClarityView.setOnClickListener(clarityClickListener);
		highClarityView.setOnClickListener(clarityClickListener);
		// The clarity bar is shown only for the letv sub-source, the same case in which
		// buildDownloadEntity records currentClarity.
		if ("letv".equals(playSource.getSubsrc())) {
			clarityBar.setVisibility(View.VISIBLE);
		} else {
			clarityBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Steps down through the codes in a fixed order: for a list holding only 252009 with current
	 * 252022, a missing 252022 gives 252021, and a missing 252021 gives 252009. The last step is
	 * taken without checking the list, so a list holding none of the three also ends at 252009.
	 */
	private void chooseDefaultClarity(List<String> definitionList) {
		// 匹配当前默认清晰度，没有就向下选择
		if (!definitionList.contains(currentClarity))
			currentClarity = "252021";
		if (!definitionList.contains(currentClarity))
			currentClarity = "252009";
		LogUtil.logError("dyf", "cur mdefaultClarity is " + currentClarity);
	}

	/**
	 * Created by a field initializer, which runs before onCreate, so the listener already exists
	 * when initViews registers it on the three clarity views.
	 */
	private View.OnClickListener clarityClickListener = new ClarityClickListener(
			this);

	final void updateClarityButtons() {
		// 获取当前分辩率列表
		String definitions = playSource.getPls();
		// With no pls string on the detail, it uses the first episode's pls if that episode is
		// non-null and writes it back into playSource, so later calls read it directly.
		if (TextUtils.isEmpty(definitions) && episodeList != null
				&& episodeList.size() > 0) {
			if (episodeList.get(0) != null) {
				String newDefinitions = episodeList.get(0).getPls();
				playSource.setPls(newDefinitions);
				definitions = playSource.getPls();
			}
		}
		// With no pls at all, none of the buttons change. Otherwise 252022 maps to
		// highClarityView, 252021 to commonClarityView and 252009 to fluencyView. A present code
		// is highlighted if current and given the normal selector if not, while an absent code
		// makes its view unclickable with the disabled look; for example, pls 252021,252009 with
		// current 252022 leaves high disabled, common highlighted and fluency normal.
		if (!TextUtils.isEmpty(definitions)) {
			List<String> definitionList = Arrays.asList(definitions.split(","));
			chooseDefaultClarity(definitionList);
			if (definitionList.contains("252022")) {
				if ("252022".equals(currentClarity)) {
					highClarityView.setTextColor(getResources().getColor(
							R.color.color_26a4e3));
					highClarityView
							.setBackgroundResource(R.drawable.btn_dlstream_on);
				} else {
					highClarityView.setTextColor(getResources().getColor(
							R.color.download_clarity_textview));
					highClarityView
							.setBackgroundResource(R.drawable.download_clarity_selector);
				}
			} else {
				highClarityView.setClickable(false);
				highClarityView
						.setTextColor(getResources().getColor(R.color.color_d2d2d2));
				highClarityView
						.setBackgroundResource(R.drawable.btn_dlstream_disabled);

			}

			if (definitionList.contains("252021")) {
				if ("252021".equals(currentClarity)) {
					commonClarityView.setTextColor(getResources().getColor(
							R.color.color_26a4e3));
					commonClarityView
							.setBackgroundResource(R.drawable.btn_dlstream_on);
				} else {
					commonClarityView.setTextColor(getResources().getColor(
							R.color.download_clarity_textview));
					commonClarityView
							.setBackgroundResource(R.drawable.download_clarity_selector);
				}
			} else {
				commonClarityView.setClickable(false);
				commonClarityView
						.setTextColor(getResources().getColor(R.color.color_d2d2d2));
				commonClarityView
						.setBackgroundResource(R.drawable.btn_dlstream_disabled);

			}
			if (definitionList.contains("252009")) {
				if ("252009".equals(currentClarity)) {
					fluencyView.setTextColor(getResources().getColor(
							R.color.color_26a4e3));
					fluencyView
							.setBackgroundResource(R.drawable.btn_dlstream_on);

				} else {
					fluencyView.setTextColor(getResources().getColor(
							R.color.download_clarity_textview));
					fluencyView
							.setBackgroundResource(R.drawable.download_clarity_selector);

				}
			} else {
				fluencyView.setClickable(false);
				fluencyView.setTextColor(getResources().getColor(R.color.color_d2d2d2));
				fluencyView
						.setBackgroundResource(R.drawable.btn_dlstream_disabled);

			}

		}
	}

	/**
	 * Loads one page of episodes: createCall requests the play source for this detail's sub-source
	 * and aid with pageIndex and pageSize, and each failure callback keeps the base handling
	 * before showing the same init-failed toast.
	 */
	class PlaySourceTask extends BaseLoader<VideoDetail2> {
		@Override
		public void onSuccess(int type,
				VideoDetail2 result) {
			onPlaySourceLoaded(type, result);
		}

		public PlaySourceTask(Context context) {
			super(context);
		}

		@Override
		public void onNetworkUnavailable() {
			super.onNetworkUnavailable();
			ToastUtils.showToastRes(context,
					R.string.video_playsrc_init_failed);
		}

		@Override
		public void onRequestError(int currentPage, String url) {
			super.onRequestError(currentPage, url);
			ToastUtils.showToastRes(context,
					R.string.video_playsrc_init_failed);
		}

		@Override
		public void onDataNull(int currentPage, String object) {
			super.onDataNull(currentPage, object);
			ToastUtils.showToastRes(context,
					R.string.video_playsrc_init_failed);
		}

		@Override
		public ApiResult<VideoDetail2> createCall() {
			return MoviesHttpApi.requestPlaySource(new WebsitePagingParser(playSource.getSubsrc(),
					playSource), playSource.getSubsrc(),
					playSource.getAid(), pageIndex, pageSize);
		}

		/**
		 * The loaded detail is not read here; success only ends the pull-to-refresh and has the
		 * current adapter refresh its download states through finishRefresh.
		 */
		public void onPlaySourceLoaded(int type, VideoDetail2 playSrc) {
			finishRefresh();
		}

	}

	private void updateListView() {
		// Video types 1 and 3 use the grid and every other type uses the list; a new adapter and
		// click listener are built on each resume, and both views refresh only when pulled from
		// the end.
		if (videoType.equals("1") || videoType.equals("3")) {
			gridView.setOnItemClickListener(new EpisodeItemClickListener());
			gridAdapter = new DownloadGridAdapter(AddDownLoadActivity.this,
					episodeList, playSource.getSubsrc());
			gridView.setAdapter(gridAdapter);
			gridAdapter.setCurrentClarity(currentClarity);
			gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			gridView.setOnRefreshListener(gridRefreshListener);
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);

			isGridMode = true;
		} else {
			listView.setOnItemClickListener(new EpisodeItemClickListener());
			listAdapter = new DownloadListAdapter(AddDownLoadActivity.this,
					episodeList, playSource.getSubsrc());
			listView.setAdapter(listAdapter);
			listAdapter.setCurrentClarity(currentClarity);
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			listView.setOnRefreshListener(listRefreshListener);
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			isGridMode = false;
		}
	}

	/**
	 * Reads the same preference file that onCreate opens; returns false unless downloading on the
	 * mobile network has been enabled there.
	 */
	public boolean isDownloadOn3g() {
		SharedPreferences sp = this.getSharedPreferences(
				"setting_relative_sharepreference",
				MODE_PRIVATE);
		return sp.getBoolean("is_downloadcan_3g", false);
	}

	private void show3gDialog(final int urlIndex,
			SparseArray<Boolean> definitionList, final String albumId,
			final Episode episode, final String flag,
			final int addTime) {
		// The continue listener receives every argument needed to call addDownloadTask later, so
		// nothing is added from this dialog until the user confirms.
		AlertDialog.Builder builder = new AlertDialog.Builder(AddDownLoadActivity.this);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.wireless_tip);
		builder.setPositiveButton(R.string.continue_download,
				new ContinueDownloadClickListener(this, urlIndex, definitionList, albumId, episode, flag, addTime));
		builder.setNegativeButton(R.string.pause_download, new PauseDownloadClickListener(this));
		builder.setOnKeyListener(new DialogKeyListener(this));

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/** True while download-all runs again after "continue" in its one mobile-network dialog. */
	private boolean isDownloadAllConfirmed;

	/**
	 * The mobile-network dialog of download-all: one question for all the episodes, and "continue"
	 * runs download-all again without asking.
	 */
	private void showDownloadAll3gDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AddDownLoadActivity.this);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.wireless_tip);
		builder.setPositiveButton(R.string.continue_download, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isDownloadAllConfirmed = true;
				addSelectedDownloads();
				isDownloadAllConfirmed = false;
			}
		});
		builder.setNegativeButton(R.string.pause_download, new PauseDownloadClickListener(this));
		builder.setOnKeyListener(new DialogKeyListener(this));
		builder.create().show();
	}

	/**
	 * Handles a tap on one episode. Only the adapter for the current mode is ever created, since
	 * videoType is fixed after initData, so just one of the grid and list blocks runs; the list
	 * block subtracts one from position to map the list row onto episodeList.
	 */
	private class EpisodeItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent,
				View itemView, int position, long id) {

			if (containSizeManager.getFreeSize() > 100) {
				boolean isAdded = false;
				// 由当前时间戳截取生成添加序号
				String addTime = System.currentTimeMillis() + "";
				Log.d("dyf1", addTime);
				String sortValueStr = addTime.substring(2);
				Log.i("dyf1", sortValueStr);
				int sortValue = Integer.parseInt("1"
						+ sortValueStr.substring(2, sortValueStr.length()));
				Log.d("dyf1", sortValue + "");
				if (gridAdapter != null && !gridAdapter.isDownloaded(position)) {
					final Episode episode = episodeList
							.get(position);
					if (episode == null) {
						return;

					}
					// A letv episode can be added only if the adapter allows it; with a nets
					// source, or an episode whose isdownload flag equals DownloadUtils.ISDOWNLOAD,
					// it always can; anything else gets the addfailure toast.
					if ("letv".equals(playSource.getSubsrc())) {

						isAdded = gridAdapter.canDownload(position);
					} else if ("nets".equals(playSource
							.getSubsrc())
							|| DownloadUtils.ISDOWNLOAD.equals(episode
									.getIsdownload())) {
						isAdded = true;
					} else {
						isAdded = false;
					}
					if (isAdded) {
						// Network type 2 with the mobile-download setting off hands the add to
						// show3gDialog; otherwise the task is added and the result toast shown at
						// once.
						if (NetworkUtils2.getNetworkType(AddDownLoadActivity.this) == 2 && !isDownloadOn3g()) {

							show3gDialog(position, null,
									playSource.getAid(),
									episode, playSource.getSubsrc(),
									sortValue);
						} else {

							addDownloadTask(position, null,
									playSource.getAid(),
									episode, playSource.getSubsrc(),
									sortValue);
							showAddResult(position);
						}
					}
					else {
						ToastUtils.showToastRes(MoviesApplication
								.getInstance(),
								R.string.addfailure);
					}
				}
				// The cell is marked whenever the episode was judged addable, whether it was added
				// now or handed to the dialog.
				if (gridAdapter != null && isAdded) {
					gridAdapter.markDownloaded(position,
							itemView);
				}
				if (listAdapter != null && !listAdapter
						.isDownloaded(position - 1)) {
					final Episode episode = episodeList
							.get(position - 1);
					if (episode == null) {
						return;

					}

					if ("letv".equals(playSource.getSubsrc())) {

						isAdded = listAdapter
								.canDownload(position - 1);
					} else if ("nets".equals(playSource
							.getSubsrc())
							|| DownloadUtils.ISDOWNLOAD.equals(episode
									.getIsdownload())) {
						isAdded = true;
					} else {
						isAdded = false;
					}

					if (isAdded) {
						if (NetworkUtils2.getNetworkType(AddDownLoadActivity.this) == 2 && !isDownloadOn3g()) {

							show3gDialog(position - 1, null,
									playSource.getAid(),
									episode, playSource.getSubsrc(),
									sortValue);
						} else {

							addDownloadTask(position - 1, null,
									playSource.getAid(),
									episode, playSource.getSubsrc(),
									sortValue);
							showAddResult(position - 1);

						}
					}
					else {
						ToastUtils.showToastRes(MoviesApplication
								.getInstance(),
								R.string.addfailure);
					}

				}

				if (listAdapter != null && isAdded) {
					listAdapter.markDownloaded(position - 1,
							itemView);
				}
				// Used only for the analytics event; it applies the same minus-one shift in list
				// mode so the event names the tapped episode.
				int episodePosition = position;
				if (listAdapter != null) {
					episodePosition = position - 1;

				}
				String videoName = episodeList.get(episodePosition)
						.getName();
				String aid = playSource.getAid();

				// Records success, or faild with reason outofurl, depending on whether the episode
				// was judged addable.
				UmengEventPoster.postDownloadStart(videoName, aid, aid
						+ episodeList.get(episodePosition).getPorder(),
						isAdded ? "success" : "faild",
						isAdded ? "" : "outofurl");
			} else {
				// Free space of 100 or less blocks the whole tap, and no event is posted.
				ToastUtils.showToastRes(
								AddDownLoadActivity.this,
								R.string.sdcard_nospace);

			}

		}
	}

	/**
	 * position is not read; the toast depends only on whether saveAndDownload finds entities in
	 * the download manager.
	 */
	public void showAddResult(int position) {

		if (!this.saveAndDownload("chinese", "tv")) {
			ToastUtils.showToastRes(MoviesApplication.getInstance(),
					R.string.addfailure);
		} else {
			ToastUtils.showToastRes(this,
					R.string.addok);

		}

	}

	/**
	 * @return 是否下载成功
	 */
	public boolean saveAndDownload(String definition,
			String videotype) {
		// The result is true only when the manager's entity list is non-empty, and download() is
		// then started; a null or empty list returns false and starts nothing.
		boolean result = false;
		ArrayList<DownloadEntity> list = MoviesApplication.getInstance().getDownloadManager().entitys;
		if (list != null && list.size() > 0) {
			result = true;

			for (int i = 0; i < list.size(); i++) {
			}
			MoviesApplication.getInstance().getDownloadManager().entitys = list;
			MoviesApplication.getInstance().getDownloadManager().download();
		}

		return result;
	}

	public boolean addDownloadTask(int position, SparseArray<Boolean> definitionList, String albumId, Episode episode,
			String flag, int addTime) {
		// buildDownloadEntity returns null for an empty albumId or a null episode; only an entity
		// that was built is passed to the download manager.
		DownloadEntity downloadEntity = buildDownloadEntity(position, albumId, episode, flag, addTime);
		if (downloadEntity != null) {
			MoviesApplication.getInstance().getDownloadManager().add(downloadEntity);
		} else {
			Log.i(logTag, "添加失败 -- position == " + position);
			return false;
		}
		return false;
	}

	private DownloadEntity buildDownloadEntity(int position, String albumId, Episode episode,
			String flag, int addTime) {
		DownloadEntity downloadEntity = null;
		if (!TextUtils.isEmpty(albumId) && episode != null) {
			String mediaName = PlayerUtils.getVideoName(videoType, title, episode);
			downloadEntity = new DownloadEntity();
			downloadEntity.setPorder(episode.getPorder());
			downloadEntity.setMid(albumId);
			downloadEntity.setMedianame(mediaName);
			downloadEntity.setSite(flag);
			downloadEntity.setLVideoMid(episode.getMid());
			downloadEntity.setRequest_site(episode.getRequest_site());
			downloadEntity.setAddTime(addTime);
			downloadEntity.setFolderName(title);
			downloadEntity.setVt(videoType);
			downloadEntity.setPath(DownloadHelper.getDownloadPath());
			downloadEntity.setSnifferUrl(episode.getPlay_url());
			downloadEntity.setGlobaVid(episode.getGlobaVid());
			downloadEntity.setSrc(playSource.getSrc());
			downloadEntity.setCategory(playSource.getCategory());
			downloadEntity.setMp4Slice("0");
			// Clarity is stored only for letv and the cloud id only for nets, matching the
			// per-source rules in the item and download-all paths.
			if ("letv".equals(playSource.getSubsrc())) {
				downloadEntity.setCurrClarity(currentClarity);
			}
			if ("nets".equals(playSource.getSubsrc())) {
				downloadEntity.setCloudId(episode.getCloudId());
			}
			if (episode != null) {
				downloadEntity.setId(episode.getSerialid());
				downloadEntity.setTaskname(episode.getPorder());
				// The index comes from porder with dashes and underscores removed: 12_3 gives 123,
				// and a decimal such as 3.5 is rounded up to 4. A string longer than 10 characters
				// keeps only its last 9, so 123456789012 gives 456789012, and a result that is
				// still not numeric makes the parse throw NumberFormatException.
				String orderNum = episode.getPorder().replace("-", "").replace("_", "");
				if (orderNum.length() > 10) {
					orderNum = orderNum.substring(orderNum.length() - 9);
				}
				int index = Integer.parseInt(orderNum.contains(".") ? ("" + (int) Math.ceil(Double.parseDouble(orderNum)))
						: orderNum);
				downloadEntity.setIndex(index);
				LogUtil.logError("downLocal", "AddDownLoadActivity setindex");
			}
		}
		return downloadEntity;
	}

	// broadcast receiver for network select states
	private NetStateReceiver netStateReceiver;

	protected void registerNetReceiver() {
		// Listens for connectivity changes while the activity is resumed.
		netStateReceiver = new NetStateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netStateReceiver, intentFilter);
	}

	protected void unregisterNetReceiver() {
		if (netStateReceiver != null) {
			try {
				// Only the not-registered case is swallowed and logged; any other
				// IllegalArgumentException is rethrown.
				unregisterReceiver(netStateReceiver);
			} catch (IllegalArgumentException e) {
				if (e.getMessage().contains("Receiver not registered")) {
					// Ignore this exception. This is exactly what is desired
					LogUtil.logError(logTag,
							"!!!!!!!!!!!!!!!!!ignore incorrect unregisterCheckNetwork!!!!!!!!!!!!!!!!!");
				} else {
					// unexpected, re-throw
					throw e;
				}
			}
		}
	}

	/**
	 * Keeps the latest network type in the priornetstate preferences. The stored value, or 2 when
	 * none is stored, is passed to getNetTypeFromIntent, and its result is written back with
	 * commit, which writes synchronously.
	 */
	class NetStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {

				SharedPreferences netstateSp = AddDownLoadActivity.this
						.getSharedPreferences(
								"priornetstate",
								Context.MODE_PRIVATE);

				int newState = NetworkUtils2
						.getNetTypeFromIntent(intent,
								netstateSp.getInt(
										"netstate",
										2));
				SharedPreferences.Editor editor = netstateSp.edit();
				editor.putInt(
						"netstate",
						newState);
				editor.commit();

			}

		}
	}

	@Override
	public void onClick(View v) {
		// In this class only backView registers this listener; the other ids fall through with no
		// action.
		switch (v.getId()) {
		case R.id.iv_shadow:
			break;
		case R.id.add_download_topbar_select:
			break;
		case R.id.add_download_topbar_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Both refresh listeners are created by field initializers, before onCreate, so they exist
	 * when updateListView attaches them.
	 */
	PullToRefreshBase.OnRefreshListener<ListView> listRefreshListener = new ListRefreshListener(
			this);
	PullToRefreshBase.OnRefreshListener<GridView> gridRefreshListener = new GridRefreshListener(
			this);

	/**
	 * Posts DelayRefreshRunnable after 100 ms on a Handler bound to the calling thread's Looper,
	 * so it must be called from a thread that has one, such as the UI thread.
	 */
	final void refreshDelayed() {
		new Handler().postDelayed(new DelayRefreshRunnable(
				this), 100);
	}

	/**
	 * Adds at most the first 100 episodes. It stops early when free space drops to 100 or below,
	 * and returns without refreshing the views if an episode is null. On the mobile network with
	 * mobile downloads off, the first episode it could add asks once for all of them, and nothing
	 * is added or marked until "continue".
	 */
	final void addSelectedDownloads() {
		boolean result = false;
		for (int i = 0; i < episodeList.size(); i++) {
			// Free space is checked before each episode, so the loop can stop part way, with the
			// episodes before it already queued.
			if (!(containSizeManager.getFreeSize() > 100)) {
				ToastUtils.showToastRes(
						AddDownLoadActivity.this,
						R.string.sdcard_nospace);
				break;
			}
			// The cap is checked after the space check, so the 101st iteration shows
			// downloadtoomuch and ends the loop.
			if (i >= 100) {
				ToastUtils.showToastRes(
								MoviesApplication.getInstance(),
								R.string.downloadtoomuch);
				break;
			}
			// Each episode gets its own sort value from the current time, computed as in the item
			// listener; episodes handled within the same millisecond get equal values.
			String addTime = System.currentTimeMillis() + "";
			String sortValueStr = addTime.substring(2);
			int sortValue = Integer.parseInt("1"
					+ sortValueStr.substring(2, sortValueStr.length()));
			Log.i("dyf", addTime + "");
			Log.d("dyf", sortValue + "");
			if (gridAdapter != null && !gridAdapter.isDownloaded(i)) {
				final Episode episode = episodeList.get(i);
				if (episode == null) {
					return;
				}
				if ("letv".equals(playSource.getSubsrc())) {

					result = gridAdapter.canDownload(i);
				} else if ("nets".equals(playSource.getSubsrc())
						|| DownloadUtils.ISDOWNLOAD.equals(episode
								.getIsdownload())) {
					result = true;
				} else {
					result = false;
				}
				if (result) {
					if (NetworkUtils2.getNetworkType(AddDownLoadActivity.this) == 2 && !isDownloadOn3g() && !isDownloadAllConfirmed) {

						showDownloadAll3gDialog();
						return;
					} else {

						addDownloadTask(i, null, playSource.getAid(),
								episode, playSource.getSubsrc(),
								sortValue);
						showAddResult(i);
					}
				}
			} else {
				// In list mode gridAdapter is null, so result is reset here before the list block
				// decides it again; in grid mode an already downloaded cell is not marked a second
				// time.
				result = false;
			}
			if (gridAdapter != null && result) {
				gridAdapter.markDownloaded(i);
			}
			if (listAdapter != null && !listAdapter.isDownloaded(i)) {
				final Episode episode = episodeList.get(i);
				if (episode == null) {
					return;
				}

				if ("letv".equals(playSource.getSubsrc())) {

					result = listAdapter.canDownload(i);
				} else if ("nets".equals(playSource.getSubsrc())
						|| DownloadUtils.ISDOWNLOAD.equals(episode
								.getIsdownload())) {
					result = true;
				} else {
					result = false;
				}

				if (result) {
					if (NetworkUtils2.getNetworkType(AddDownLoadActivity.this) == 2 && !isDownloadOn3g() && !isDownloadAllConfirmed) {

						showDownloadAll3gDialog();
						return;
					} else {

						addDownloadTask(i, null,
								playSource.getAid(), episode,
								playSource.getSubsrc(), sortValue);
						showAddResult(i);

					}
				}

			}

			if (listAdapter != null && result) {
				listAdapter.markDownloaded(i);
			}

		}
		// Reached only when the loop ends or breaks; the early returns skip this refresh.
		if (isGridMode) {
			gridAdapter.notifyDataSetChanged();
		} else {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Relies on isGridMode and the matching adapter built by updateListView; the views are
	 * null-checked but the adapter is not, so this must not run before onResume has built it.
	 */
	private void finishRefresh() {
		if (isGridMode) {
			if (gridView != null && gridView.isRefreshing()) {
				gridView.onRefreshComplete();
			}
			gridAdapter.refreshDownloadState();
			gridAdapter.notifyDataSetChanged();
		} else {
			if (listView != null && listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			listAdapter.refreshDownloadState();

			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Created by a field initializer, so the listener exists before initViews attaches it to the
	 * download-all layout.
	 */
	private View.OnClickListener allDownloadClickListener = new AllDownloadClickListener(
			this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (episodeList != null) {
			// clear() empties the list object itself, not just this reference, so any other holder
			// of the same list sees it empty too.
			episodeList.clear();
			episodeList = null;
		}
		if (playSource != null) {
			playSource = null;
		}
	}

}
