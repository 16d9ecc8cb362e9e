/*
 * Builds the personal page: a profile header, three horizontal strips for download folders, play
 * history and favorites, and menu rows that open other screens. onCreateView reads the
 * "login_info" preferences, binds the views and fills the strips once through loadContent; an
 * empty "token" means logged out. When logged out, each strip first sends unsynced local ids and
 * then shows local data. When logged in, favorites and (on refresh) history come from server
 * requests whose results return through onSuccess. The static AppConfig.needRefresh flag is
 * checked on resume, when the fragment is shown again and on download events; each check that
 * finds it set posts the three refresh methods on a main-thread Handler and clears it. Taps on
 * strip items arrive in onItemClick, keyed by a tag string, report a stats event, then play a file
 * or open another screen.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.ixvolin.http.bean.ApiResult;
import com.ixvolin.http.bean.Response;
import com.belviza.infinitemovies.adapter.DownloadFolderAdapter2;
import com.belviza.infinitemovies.adapter.FavoriteAdapter;
import com.belviza.infinitemovies.adapter.HistoryAdapter;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.database.FavoriteDao;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.download.DownloadFolderJob;
import com.belviza.infinitemovies.download.DownloadHelper;
import com.belviza.infinitemovies.download.DownloadJob;
import com.belviza.infinitemovies.download.DownloadManager;
import com.belviza.infinitemovies.download.DownloadObserver;
import com.belviza.infinitemovies.parser.UserInfoRequest;
import com.belviza.infinitemovies.request.callback.DataCallback;
import com.belviza.infinitemovies.request.tasks.CollectionRequest;
import com.belviza.infinitemovies.request.tasks.LocalSyncRequest;
import com.belviza.infinitemovies.request.tasks.PlayRecordRequest;
import com.belviza.infinitemovies.listener.ItemClickListener;
import com.belviza.infinitemovies.model.CollectionResponse;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.model.LocalPlayItem;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.PlayRecordPage;
import com.belviza.infinitemovies.model.UserInfo2;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.model.VideoInfoBean;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.ui.activity.DownloadActivity;
import com.belviza.infinitemovies.ui.activity.DownloadJobActivity;
import com.belviza.infinitemovies.ui.activity.FavoriteActivity;
import com.belviza.infinitemovies.ui.activity.LoginActivity;
import com.belviza.infinitemovies.ui.activity.PlayHistoryActivity;
import com.belviza.infinitemovies.ui.activity.SettingActivity;
import com.belviza.infinitemovies.ui.activity.UserMessageActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.ui.activity.commonwebview.CommonWebViewActivity;
import com.belviza.infinitemovies.ui.activity.play.PlayActivitySelfOwn;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.UpdateManager;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.view.CircleImageView;
import com.belviza.infinitemovies.view.PagerSlidingTabStrip;
import com.belviza.infinitemovies.view.PublicLoadLayout;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人模块
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, DownloadObserver, DataCallback,
        ItemClickListener {
    public static final String TAG = "MyFragment";
    /**
     * Page size for history reads and requests and for the refresh-time favorites request; the
     * first favorites request in loadContent passes the literal 20, which equals it.
     */
    private static final int PAGE_SIZE = 20;
    // --------------------------列表型UI用到-----------------------------------
    private DownloadManager downloadManager;
    private RecyclerView downloadRecycler;
    /**
     * Folder jobs are kept in a SparseArray and read with valueAt, so a strip position maps to the
     * folder at that index in ascending key order.
     */
    private SparseArray<DownloadFolderJob> downloadFolderJobs;
    private RecyclerView historyRecycler;
    private HistoryAdapter historyAdapter;
    /**
     * Backs the history strip and is indexed directly by onItemClick positions, so it must always
     * be the same list the adapter is showing; it is replaced by local store reads or by the
     * server page in onSuccess.
     */
    private List<PlayRecord> historyList;
    private RecyclerView favoriteRecycler;
    private FavoriteAdapter favoriteListAdapter;
    /**
     * Backs the favorites strip: local DAO rows when logged out, the server collection list when
     * logged in; onItemClick indexes it with adapter positions.
     */
    private List<VideoInfoBean> favoriteList;
    private DownloadFolderAdapter2 downloadAdapter;
    private FavoriteDao favoriteDao;
    /**
     * Created in onCreateView on the main thread, so the runnables the refresh methods post run on
     * the UI thread and may touch views.
     */
    private Handler handler;
    /**
     * Kept as a field and replaced by each new favorites request; this fragment is set as its
     * callback, so results land in onSuccess.
     */
    private CollectionRequest collectionRequest;
    /**
     * Menu rows; each gets this fragment as its click listener in initViews, and onClick
     * dispatches on the view id.
     */
    RelativeLayout loginLayout, upgradeLayout, lawLayout, downloadManagerLayout, playHistoryLayout, favouritesLayout;
    RelativeLayout feedbackLayout, settingLayout;
    CircleImageView headerIcon;
    /**
     * When logged in, the nickname goes into notLoginNameText and the UID into loginDescText;
     * loginNameText is only ever hidden in the code shown here.
     */
    TextView notLoginNameText, loginNameText, loginDescText;
    private ImageView loginArrow;

    private PublicLoadLayout loadLayout;
    /**
     * Badge on the collection entry, switched only through setRedPopVisible.
     */
    private ImageView redPopIcon;

    /**
     * Opened on "login_info"; "token" decides logged-in state, and "uid" fills the stats maps and
     * the UID label.
     */
    private SharedPreferences sharedPrefs;
    private UserInfo2 userInfo;
    private final String FILE_PREFIX = "file://";
    /**
     * 对应 UserInfo 的对象
     */
    String imageUrl, nickname, gender;

    /**
     * Preference keys for the cached profile; UserInfoTask writes them and onCreateView reads them
     * back, so the header can show before the next server answer.
     */
    public static final String KEY_IMAGE_URL = "infoimageUrl";
    public static final String KEY_GENDER = "infogender";
    public static final String KEY_NICKNAME = "infonickname";
    private PagerSlidingTabStrip tabStrip;

    /**
     * Order matters: sharedPrefs and favoriteDao must exist before loadContent reads the token and
     * local favorites, and the handler must exist before any refresh is posted.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        sharedPrefs = getActivity().getSharedPreferences("login_info", Context.MODE_PRIVATE);
        ScrollView sv = (ScrollView) view
                .findViewById(R.id.sv_my_fragment);
        Rect frame = new Rect();
        handler = new Handler();
        favoriteDao = new FavoriteDao(getActivity());
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int height = getActivity().getActionBar().getHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin equals the action bar height, so the scroll view's content starts below
        // the bar instead of under it.
        lp.setMargins(0, height, 0, 0);
        sv.setLayoutParams(lp);

        initViews(view);
        loadContent();
        // Read after loadContent; empty strings when no profile was ever cached, which makes
        // onResume skip drawing the header until UserInfoTask succeeds.
        imageUrl = sharedPrefs.getString(KEY_IMAGE_URL, "");
        nickname = sharedPrefs.getString(KEY_NICKNAME, "");
        gender = sharedPrefs.getString(KEY_GENDER, "");
        return view;

    }

    /**
     * 初始化View
     */
    private void initViews(View view) {
        /**
         * 箭头
         */
        loginArrow = (ImageView) view.findViewById(R.id.iv_login_arrow);
        // Every row found here registers this fragment, so each needs a matching case in onClick
        // or its taps fall to the empty default.
        redPopIcon = (ImageView) view.findViewById(R.id.collect_redpop);
        loginLayout = (RelativeLayout) view.findViewById(R.id.click_to_login_rl);
        loginLayout.setOnClickListener(this);
        upgradeLayout = (RelativeLayout) view.findViewById(R.id.menu_upgrade);
        upgradeLayout.setOnClickListener(this);
        lawLayout = (RelativeLayout) view.findViewById(R.id.menu_law);
        lawLayout.setOnClickListener(this);
        downloadManagerLayout = (RelativeLayout) view.findViewById(R.id.rl_download_manager);
        downloadManagerLayout.setOnClickListener(this);
        // The three strips only get layout managers and adapters in loadContent, which checks each
        // for null first.
        downloadRecycler = (RecyclerView) view.findViewById(R.id.rv_download);
        historyRecycler = (RecyclerView) view.findViewById(R.id.rv_history);
        favoriteRecycler = (RecyclerView) view.findViewById(R.id.rv_favorite);
        playHistoryLayout = (RelativeLayout) view.findViewById(R.id.rl_play_history);
        playHistoryLayout.setOnClickListener(this);
        favouritesLayout = (RelativeLayout) view.findViewById(R.id.menu_favourites);
        favouritesLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.menu_feedback);
        feedbackLayout.setOnClickListener(this);
        settingLayout = (RelativeLayout) view.findViewById(R.id.menu_setting);
        settingLayout.setOnClickListener(this);
        headerIcon = (CircleImageView) view.findViewById(R.id.user_header_icon_iv);
        notLoginNameText = (TextView) view.findViewById(R.id.tv_user_name_not_login);
        loginNameText = (TextView) view.findViewById(R.id.tv_user_name_login);
        loginDescText = (TextView) view.findViewById(R.id.tv_login_description);


    }


    /**
     * 加载内容
     */
    private void loadContent() {
        // 获取当前UI的DownloadManager
        if (downloadRecycler != null) {
            // The manager comes from the application object; onResume and onPause register and
            // deregister with this same reference, so they rely on this assignment having run.
            downloadManager = MoviesApplication.getInstance().getDownloadManager();
            downloadFolderJobs = downloadManager.getProvider().getFolderJobs();
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            downloadRecycler.setLayoutManager(manager);
            // With no folders the strip is hidden and no adapter is set; refreshDownloads creates
            // the adapter later once folders appear.
            if (downloadFolderJobs.size() > 0) {
                downloadRecycler.setVisibility(View.VISIBLE);
                downloadAdapter = new DownloadFolderAdapter2(getActivity(), downloadFolderJobs);
                downloadRecycler.setAdapter(downloadAdapter);
                downloadAdapter.setItemClickListener(this);
            } else {
                downloadRecycler.setVisibility(View.GONE);

            }
        }
        if (historyRecycler != null) {
            LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
            manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            historyRecycler.setLayoutManager(manager1);
            // Logged in: the first PAGE_SIZE records from the local store. Logged out: send the
            // ids not yet synced, then show every local record.
            if (!TextUtils.isEmpty(sharedPrefs.getString("token", ""))) {
                historyList = new PlayRecordStore(getActivity()).getRecords(PAGE_SIZE);
            } else {
                List<String> recordList = new PlayRecordStore(getActivity()).getUnsyncedIds();
                if (recordList != null && recordList.size() > 0) {
                    // The sync request has no callback set, so the list read below comes from the
                    // store as it is now, without waiting for the sync.
                    LocalSyncRequest request = new LocalSyncRequest(getActivity(), recordList, "record");
                    request.load();
                }
                historyList = new PlayRecordStore(getActivity()).getAllRecords();
            }
            // An empty list sets no adapter and leaves visibility as the layout defines it;
            // refreshHistory later creates the adapter if records appear.
            if (historyList.size() > 0) {
                historyRecycler.setVisibility(View.VISIBLE);
                historyAdapter = new HistoryAdapter(getActivity(), historyList);
                historyAdapter.setItemClickListener(this);
                historyRecycler.setAdapter(historyAdapter);
            }
        }
        if (favoriteRecycler != null) {
            LinearLayoutManager manager2 = new LinearLayoutManager(getActivity());
            manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            favoriteRecycler.setLayoutManager(manager2);
            // When logged in, favorites come from the server, and the result arrives later in
            // onSuccess under COLLECTION_LIST_PATH. The request asks for offset 0 and 20
            // items, the same as PAGE_SIZE.
            if (!"".equals(sharedPrefs.getString("token", ""))) {
                collectionRequest = new CollectionRequest(getActivity(), 0, 20);
                collectionRequest.setCallback(this);
                collectionRequest.load();
            } else {
                // This local id list shadows the favoriteList field, which is why the following
                // lines write this.favoriteList.
                List<String> favoriteList = favoriteDao.getUnsyncedIds();
                if (favoriteList != null && favoriteList.size() > 0) {
                    LocalSyncRequest request = new LocalSyncRequest(getActivity(), favoriteList, "favorite");
                    request.load();
                }
                this.favoriteList = favoriteDao.getFavorites();
                // No adapter is created for an empty list; refreshFavorites or onSuccess creates
                // it later.
                if (this.favoriteList.size() != 0) {
                    favoriteRecycler.setVisibility(View.VISIBLE);
                    favoriteListAdapter = new FavoriteAdapter(getActivity(), this.favoriteList);
                    favoriteListAdapter.setItemClickListener(this);
                    favoriteRecycler.setAdapter(favoriteListAdapter);

                }
            }
        }
    }


    /**
     * Adapters report the tag of their strip ("download", "history" or "favorite") and the
     * position in that strip's list; any other tag does nothing.
     */
    @Override
    public void onItemClick(View view, int position, String tag) {
        if ("download".equals(tag)) {
            // Returns when the array is missing or the value at the position is not a folder job,
            // which also covers a null value.
            if (downloadFolderJobs == null || !(downloadFolderJobs.valueAt(position) instanceof DownloadFolderJob)) {
                return;
            }
            DownloadFolderJob job = downloadFolderJobs.valueAt(position);
            // A folder holding exactly one job plays that job in place; folders with several jobs
            // open the per-folder job list instead.
            if (job.getDownloadJobs().size() == 1) {
                DownloadJob downloadJob = job.getDownloadJobs().valueAt(0);
                // Play is refused with a toast while progress is below 10, e.g. progress 9 shows
                // download_can_play_rate.
                if (downloadJob.getProgress() >= 10) {
                    if (DownloadHelper.getAbsolutePath(downloadJob.getEntity(),
                            downloadJob.getEntity().getPath()) != null) {
                        long downloadFileSize = DownloadHelper.getDownloadedFileSize(downloadJob.getEntity(),
                                downloadJob.getEntity().getPath());
                        // A zero-byte download counts as removed: toast and return before any
                        // stats are sent.
                        if (downloadFileSize == 0) {
                            Toast.makeText(getActivity(), R.string.file_has_been_removed,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String videofilePath = DownloadHelper.getAbsolutePath(downloadJob.getEntity(),
                                downloadJob.getEntity().getPath());
                        // An empty path or a missing file both show the delete tip instead of
                        // playing.
                        if (!TextUtils.isEmpty(videofilePath)) {
                            File videofile = new File(videofilePath);
                            if (videofile.exists()) {
                                // The media id goes in as the fifth argument and as "pid"; "ilu"
                                // is "1" when a non-empty uid is stored and "0" otherwise, e.g.
                                // uid "123" gives "1", and no prefs give "0".
                                Map<String, String> paramsSet = StatsReporter.buildParamMap("0",
                                        "moduleId=download", "0",
                                        "-",
                                        downloadJob.getEntity().getMid(), "-");
                                paramsSet.put("cur_url", StatConfig2.myPage);
                                paramsSet.put("pid", downloadJob.getEntity().getMid());
                                if (sharedPrefs != null) {
                                    paramsSet.put("uid", sharedPrefs.getString("uid", ""));
                                }
                                paramsSet.put("ilu",sharedPrefs!=null && !TextUtils.isEmpty(sharedPrefs.getString("uid", ""))? "1":"0" );
                                StatsReporter.reportMappedAction(paramsSet, getActivity());
                                downloadManager.playVideo(downloadJob);
                                // Tells the registered download observers, which include this
                                // fragment while it is resumed.
                                downloadManager.notifyObservers();
                            } else {
                                ToastUtils.showLongToastRes(getActivity(), R.string.filedeletetip);
                            }

                        } else {
                            ToastUtils.showLongToastRes(getActivity(), R.string.filedeletetip);
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.file_has_been_removed,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.download_can_play_rate, Toast.LENGTH_SHORT).show();
                }
            } else {
                Map<String, String> paramsSet = StatsReporter.buildParamMap("0",
                        "moduleId=download", "0",
                        "-",
                        job.getMediaId(), "-");
                paramsSet.put("cur_url", StatConfig2.myPage);
                paramsSet.put("pid", job.getMediaId());
                if (sharedPrefs != null) {
                    paramsSet.put("uid", sharedPrefs.getString("uid", ""));
                }
                paramsSet.put("ilu",sharedPrefs!=null && !TextUtils.isEmpty(sharedPrefs.getString("uid", ""))? "1":"0" );
                StatsReporter.reportMappedAction(paramsSet, getActivity());
                Intent intent = new Intent(getActivity(), DownloadJobActivity.class);
                // The strip position is passed as "index" along with the folder's media name and
                // id.
                intent.putExtra("index", position);
                intent.putExtra("mediaName", job.getMediaName());
                intent.putExtra("mediaId", job.getMediaId());
                startActivity(intent);
            }
        } else if ("history".equals(tag)) {
            PlayRecord record = null;
            if (historyList != null) {
                // get throws for a position past the end, so positions must come from an adapter
                // built on this same list.
                record = historyList.get(position);
            }
            if (record != null) {
                Map<String, String> paramsSet = StatsReporter.buildParamMap("0",
                        "moduleId=history", "0",
                        "-",
                        record.getAid(), "-");
                paramsSet.put("cur_url", StatConfig2.historyPage);
                paramsSet.put("pid", record.getAid());
                if (sharedPrefs != null) {
                    paramsSet.put("uid", sharedPrefs.getString("uid", ""));
                }
                paramsSet.put("ilu",sharedPrefs!=null && !TextUtils.isEmpty(sharedPrefs.getString("uid", ""))? "1":"0" );
                StatsReporter.reportMappedAction(paramsSet, getActivity());
                String playUrl = record.getUrl();
                // Local file URLs play straight away; anything else opens the detail screen at the
                // record's episode order.
                if (isLocalFile(playUrl)) {// 本地文件直接播放
                    String videofilePath = playUrl.replace(FILE_PREFIX, "").trim();
                    File videofile = new File(videofilePath);
                    // If the file is gone, nothing happens and no message is shown.
                    if (videofile != null && videofile.exists()) {
                        VideoInfo localData = buildLocalPlayData(playUrl, record);
                        startLocalPlay(localData);
                    }
                } else {
                    openVideoDetail(record);
                }
            }
        } else if ("favorite".equals(tag)) {
            VideoInfoBean record = favoriteList.get(position);
            // setUpdate is applied and saved through updateEpisodes before the detail screen
            // opens, so the stored row reflects the visit.
            record.setUpdate();
            favoriteDao.updateEpisodes(record);
            Map<String, String> paramsSet = StatsReporter.buildParamMap("0",
                    "moduleId=favorite", "0",
                    "-",
                    record.getAid(), "-");
            paramsSet.put("cur_url", StatConfig2.collectPage);
            paramsSet.put("pid", record.getAid());
            if (sharedPrefs != null) {
                paramsSet.put("uid", sharedPrefs.getString("uid", ""));
            }
            paramsSet.put("ilu",sharedPrefs!=null && !TextUtils.isEmpty(sharedPrefs.getString("uid", ""))? "1":"0" );
            StatsReporter.reportMappedAction(paramsSet, getActivity());
            // Favorites pass their source and a fixed episode order of "0", unlike history, which
            // passes the record's porder.
            VideoDetailActivity.start(getActivity(), record.getAid(), record.getVt(), record.getName(), record.getSrc(), "", "", "0");
        }
    }


    /**
     * Shared callback for the collection and play-record requests; the path decides which cast
     * applies, and any other path is ignored. An empty list hides the strip but leaves the old
     * data in the adapter; a non-empty one reuses the adapter through setData or creates it once.
     */
    @Override
    public void onSuccess(int what, Response object, String path) {
        if (path.equals(MoviesHttpApi.COLLECTION_LIST_PATH)) {
            // The cast only holds because COLLECTION_LIST_PATH responses are CollectionResponse
            // objects; the next branch relies on the same pairing for PlayRecordPage.
            favoriteList = ((CollectionResponse) object).getCollectionList();
            if (favoriteList.size() == 0) {
                favoriteRecycler.setVisibility(View.GONE);
            } else {
                favoriteRecycler.setVisibility(View.VISIBLE);
                if (favoriteListAdapter != null) {
                    favoriteListAdapter.setData(favoriteList);
                    favoriteListAdapter.notifyDataSetChanged();
                } else {
                    favoriteListAdapter = new FavoriteAdapter(getActivity(), favoriteList);
                    favoriteListAdapter.setItemClickListener(this);
                    favoriteRecycler.setAdapter(favoriteListAdapter);
                }

            }
        } else if (path.equals(MoviesHttpApi.PLAYLIST_PATH)) {
            // Server history replaces the local list, so later onItemClick positions index the
            // server page.
            historyList = ((PlayRecordPage) object).getPlayRecordList();
            if (historyList.size() == 0) {
                historyRecycler.setVisibility(View.GONE);
            } else {
                historyRecycler.setVisibility(View.VISIBLE);
                if (historyAdapter != null) {
                    historyAdapter.setData(historyList);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    historyAdapter = new HistoryAdapter(getActivity(), historyList);
                    historyAdapter.setItemClickListener(this);
                    historyRecycler.setAdapter(historyAdapter);
                    historyAdapter.notifyDataSetChanged();
                }

            }
        }
    }


    /**
     * Failures are ignored, so each strip keeps whatever it last showed.
     */
    @Override
    public void onDataError(String tip) {

    }

    @Override
    public void onRequestError(String error) {

    }

    /**
     * Download events only refresh when the shared flag is set; the flag is cleared right after
     * the three refreshes are posted, so one setting yields one refresh, whichever check sees it
     * first.
     */
    @Override
    public void onDownloadChanged(DownloadManager manager) {
        if (AppConfig.needRefresh) {
            refreshDownloads();
            refreshFavorites();
            refreshHistory();
            AppConfig.needRefresh = false;
        }
    }

    /**
     * Same flag-guarded refresh as onDownloadChanged, run when a download ends.
     */
    @Override
    public void onDownloadEnd(DownloadManager manager) {
        if (AppConfig.needRefresh) {
            refreshDownloads();
            refreshFavorites();
            refreshHistory();
            AppConfig.needRefresh = false;
        }
    }


    private boolean isLocalFile(String playUrl) {
        return !TextUtils.isEmpty(playUrl) && playUrl.startsWith("file:///");
    }


    /**
     * Wraps the single URL in a one-item play list inside one LocalPlayItem, so the player gets a
     * one-entry local playlist that carries the record's id, order, name and vt.
     */
    private VideoInfo buildLocalPlayData(String playUrl, PlayRecord info) {
        ArrayList<String> playStringList = new ArrayList<String>();
        playStringList.add(playUrl);
        LocalPlayItem item = new LocalPlayItem();
        item.setAid(info.getAid());
        item.setPorder(info.getPorder());
        item.setName(info.getName());
        item.setVt(info.getVt());
        item.setPlay_url(playStringList);
        ArrayList<LocalPlayItem> localDataLists = new ArrayList<LocalPlayItem>(1);
        localDataLists.add(item);
        VideoInfo localData = new VideoInfo();
        // Marks the data as local and attaches the original record along with the one-item list.
        localData.setIsLocalVideo(true);
        localData.setmLocalDataLists(localDataLists);
        localData.setPorder(info.getPorder());
        localData.setAid(info.getAid());
        localData.setmPlayRecord(info);
        return localData;
    }

    /**
     * The player reads the serialized VideoInfo from the "play_data" extra.
     */
    private void startLocalPlay(VideoInfo data) {
        Intent intent = new Intent(getActivity(), PlayActivitySelfOwn.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("play_data", data);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * 打开视频详情
     *
     * @param info
     */
    private void openVideoDetail(PlayRecord info) {
        // History passes the record's porder and an empty source, so the detail screen opens at
        // that episode order.
        VideoDetailActivity.start(getActivity(), info.getAid(), info.getVt(), info.getName(), "", "", "", info.getPorder());
    }

    /**
     * 通过handler 延迟重新获取 folderJobs 并刷新下载列表
     */
    public void refreshDownloads() {
        // Re-reads the folder jobs 50 ms later on the handler thread; the adapter is created on
        // the first non-empty result and updated through setData after that.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                downloadFolderJobs = downloadManager.getProvider().getFolderJobs();
                // An empty result hides the strip but leaves any existing adapter untouched.
                if (downloadFolderJobs.size() == 0) {
                    downloadRecycler.setVisibility(View.GONE);
                } else {
                    downloadRecycler.setVisibility(View.VISIBLE);
                    if (downloadAdapter != null) {
                        downloadAdapter.setData(downloadFolderJobs);
                        downloadAdapter.notifyDataSetChanged();
                    } else {

                        downloadAdapter = new DownloadFolderAdapter2(getActivity(), downloadFolderJobs);
                        downloadAdapter.setItemClickListener(MyFragment.this);
                        downloadRecycler.setAdapter(downloadAdapter);

                    }
                }
            }
        }, 50);


    }

    /**
     * 刷新历史记录的adapter
     */
    public void refreshHistory() {
        // Logged-in users get history from the server, which arrives later in onSuccess;
        // logged-out users sync and reload the local store inside this runnable.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // When logged in, history is fetched from the server and delivered in
                // onSuccess under PLAYLIST_PATH. Otherwise the local store is synced and
                // reloaded here.
                if (!TextUtils.isEmpty(sharedPrefs.getString("token", ""))) {
                    // Requests offset 0 and PAGE_SIZE records, i.e. the first 20.
                    PlayRecordRequest playRecordRequest = new PlayRecordRequest(getActivity(), 0, PAGE_SIZE);
                    playRecordRequest.setCallback(MyFragment.this);
                    playRecordRequest.load();

                } else {
                    List<String> recordList = new PlayRecordStore(getActivity()).getUnsyncedIds();
                    if (recordList != null && recordList.size() > 0) {
                        LocalSyncRequest request = new LocalSyncRequest(getActivity(), recordList, "record");
                        request.load();
                    }

                    // All local records are shown, not just one page, matching the logged-out
                    // branch of loadContent.
                    historyList = new PlayRecordStore(getActivity()).getAllRecords();


                    if (historyList.size() == 0) {
                        historyRecycler.setVisibility(View.GONE);
                    } else {
                        historyRecycler.setVisibility(View.VISIBLE);
                        if (historyAdapter != null) {
                            historyAdapter.setData(historyList);
                            historyAdapter.notifyDataSetChanged();
                        } else {
                            historyAdapter = new HistoryAdapter(getActivity(), historyList);
                            historyAdapter.setItemClickListener(MyFragment.this);
                            historyRecycler.setAdapter(historyAdapter);

                        }

                    }
                }
            }
        }, 50);


    }

    /**
     * 刷新收藏
     */
    public void refreshFavorites() {
        // Same pattern as refreshHistory, for favorites: the server list via onSuccess when logged
        // in, otherwise a sync of unsynced ids and then the local list.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Logged-in users get the server list through onSuccess. Logged-out users push
                // unsynced favorite ids and then show the local favorites.
                if (!"".equals(sharedPrefs.getString("token", ""))) {
                    collectionRequest = new CollectionRequest(getActivity(), 0, PAGE_SIZE);
                    collectionRequest.setCallback(MyFragment.this);
                    collectionRequest.load();
                } else {
                    // Again a local id list that shadows the field, hence the MyFragment.this
                    // qualifier below.
                    List<String> favoriteList = favoriteDao.getUnsyncedIds();
                    if (favoriteList != null && favoriteList.size() > 0) {
                        LocalSyncRequest request = new LocalSyncRequest(getActivity(), favoriteList, "favorite");
                        request.load();
                    }
                    MyFragment.this.favoriteList = favoriteDao.getFavorites();
                    if (MyFragment.this.favoriteList.size() == 0) {
                        favoriteRecycler.setVisibility(View.GONE);
                    } else {
                        favoriteRecycler.setVisibility(View.VISIBLE);
                        if (favoriteListAdapter != null) {
                            favoriteListAdapter.setData(MyFragment.this.favoriteList);
                            favoriteListAdapter.notifyDataSetChanged();
                        } else {
                            favoriteListAdapter = new FavoriteAdapter(getActivity(), MyFragment.this.favoriteList);
                            favoriteListAdapter.setItemClickListener(MyFragment.this);
                            favoriteRecycler.setAdapter(favoriteListAdapter);
                        }
                    }
                }
            }
        }, 50);

    }


    /**
     * Dispatches menu rows by view id; each case opens a screen or shows a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_to_login_rl:
                // An empty token opens login; otherwise the user info screen opens with the cached
                // profile values.
                if (TextUtils.isEmpty(sharedPrefs.getString("token", ""))) {
                    // 未登录“点击登录”文案点击统计
                    UmengEventPoster.postSimpleEvent("click_to_login");
                    LoginActivity.start(getActivity());
                } else {
                    // 已登录“个人信息”点击统计
                    UmengEventPoster.postSimpleEvent("click_user_info");
                    // 跳入用户信息界面
                    Intent intent = new Intent(getActivity(), UserMessageActivity.class);
                    // These extras are the values cached from preferences or the last UserInfoTask
                    // success, and may be empty strings.
                    intent.putExtra("headerIcon", imageUrl);
                    intent.putExtra("userName", nickname);
                    intent.putExtra("userSex", gender);
                    startActivity(intent);
                }

                break;
            case R.id.menu_upgrade:
                // The update action runs only when onCheckFailed returns false; otherwise a toast
                // is shown instead.
                if (!UpdateManager.onCheckFailed()) {
                    new UpdateManager(getActivity()).onSkipUpdate();
                } else {
                    ViewUtils.showToast("正在下载更新");
                }
                break;
            case R.id.menu_law:
                // Opens the common web view with a ChannelData that holds a fixed page URL and the
                // law_clause title.
                Intent intent = new Intent();
                ChannelData channeldata = new ChannelData();
                Bundle lawBundle = new Bundle();
                channeldata.setPlayUrl("http://docs.example/app/privacy.html");
                channeldata.setName(getString(R.string.law_clause));
                intent.setClass(getActivity(), CommonWebViewActivity.class);
                lawBundle.putSerializable("channeldata", channeldata);
                intent.putExtras(lawBundle);
                // The "id" extra carries a drawable resource id, not a record id.
                intent.putExtra("id", R.drawable.law_clause);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_download_manager:
                startActivity(new Intent(getActivity(), DownloadActivity.class));
                break;
            case R.id.rl_play_history:
                PlayHistoryActivity.start(getActivity());
                break;
            case R.id.menu_favourites:
                FavoriteActivity.start(getActivity());
                break;
            case R.id.menu_feedback:
                // Opens the feedback screen provided by the bundled feedback library.
                FeedbackAPI.openFeedbackActivity(getActivity());
                break;
            case R.id.menu_setting:
                SettingActivity.start2(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Sets the header for the current login state on every resume, registers for download events,
     * and runs the flag-guarded refresh.
     */
    @Override
    public void onResume() {
        if (TextUtils.isEmpty(sharedPrefs.getString("token", ""))) {
            headerIcon.setImageResource(R.drawable.login_icon);
            notLoginNameText.setText(getResources().getString(
                    R.string.click_to_login));
            notLoginNameText.setVisibility(View.VISIBLE);
            loginDescText.setText(getResources().getString(
                    R.string.login_description));
            loginDescText.setVisibility(View.VISIBLE);
            loginNameText.setVisibility(View.GONE);
            loginArrow.setVisibility(View.GONE);
        } else {
            // The cached header is drawn only when both the image URL and the nickname are
            // non-empty.
            if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(nickname)) {
                ImageLoader.getInstance().displayImage(imageUrl, headerIcon);
                loginArrow.setVisibility(View.VISIBLE);
                notLoginNameText.setText(nickname);
                loginDescText.setText("UID: " + sharedPrefs.getString("uid", ""));
            }
            // Fetches the profile on every resume while logged in; its success updates the header
            // and the cache.
            new UserInfoTask(getActivity(), sharedPrefs.getString("token", "")).load();
        }
        // Paired with deregisterDownloadObserver in onPause, so events arrive only while the
        // fragment is resumed.
        downloadManager.registerDownloadObserver(this);
        if (AppConfig.needRefresh) {
            refreshDownloads();
            refreshFavorites();
            refreshHistory();
            AppConfig.needRefresh = false;
        }
        super.onResume();
    }


    /**
     * 加载用户信息
     */
    public class UserInfoTask extends BaseLoader<UserInfo2> {
        /**
         * onStart, onRequestError and onDataNull only delegate to BaseLoader; errors leave the
         * header as it was.
         */
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onRequestError(int what, String error) {
            super.onRequestError(what, error);
        }

        @Override
        public void onDataNull(int what, String tip) {
            super.onDataNull(what, tip);
        }

        /**
         * Token captured at construction, so the request uses the value read in onResume.
         */
        private String userToken;

        public UserInfoTask(Context context, String token) {
            super(context);
            this.userToken = token;
        }

        /**
         * Builds the profile call from a fresh parser and the stored token.
         */
        @Override
        public ApiResult<UserInfo2> createRequest() {
            return MoviesHttpApi.getUserInfo(new UserInfoRequest(), this.userToken);
        }

        /**
         * As an inner class it writes the fragment's fields directly; a null response changes
         * nothing.
         */
        @Override
        public void onSuccess(int what, UserInfo2 response) {
            userInfo = response;
            if (userInfo != null) {
                imageUrl = userInfo.getImg_url();
                nickname = userInfo.getNick_name();
                gender = userInfo.getSex();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(KEY_IMAGE_URL, imageUrl);
                editor.putString(KEY_NICKNAME, nickname);
                editor.putString(KEY_GENDER, gender);
                // commit writes synchronously, so the next onCreateView reads these values.
                editor.commit();
                // Updates the header only when both the image URL and the nickname are present,
                // the same rule onResume uses.
                if (!TextUtils.isEmpty(imageUrl)
                        && !TextUtils.isEmpty(nickname)) {
                    ImageLoader.getInstance().displayImage(imageUrl, headerIcon);
                    loginArrow.setVisibility(View.VISIBLE);
                    notLoginNameText.setText(nickname);
                    loginDescText.setText("UID: " + sharedPrefs.getString("uid", ""));
                }
            }
        }
    }

    /**
     * Covers the fragment being shown again through hide and show, where onResume is not called.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && AppConfig.needRefresh) {
            refreshDownloads();
            refreshFavorites();
            refreshHistory();
            AppConfig.needRefresh = false;
        }

    }


    @Override
    public void onPause() {
        // Stops download callbacks while paused, so refreshes are not posted for a fragment the
        // user cannot see.
        downloadManager.deregisterDownloadObserver(this);
        super.onPause();
    }

    /**
     * Null-checked because it may be called before onCreateView has bound the badge.
     */
    public void setRedPopVisible(boolean isVisible) {
        if (redPopIcon != null) {
            if (isVisible) {
                redPopIcon.setVisibility(View.VISIBLE);
            } else {
                redPopIcon.setVisibility(View.GONE);
            }
        }
    }
}
