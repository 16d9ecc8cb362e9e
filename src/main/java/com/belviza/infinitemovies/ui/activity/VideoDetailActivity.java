/*
 * Shows one album's detail. onCreate reads the ChannelData and episode number the caller passed,
 * wires the title-bar and body buttons, and starts one loader for the album with its first page of
 * episodes. When that arrives, showDetail stores it, builds the PlayRecord shared with the tabs,
 * fills the header and pager, and checks the favourite state. Until then detailData is null, and
 * the play, download and favourite actions return without doing anything. Guests keep favourites
 * on the device and signed-in users on the server; the public methods serve the tab fragments and
 * the play controller.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.adapter.DetailPagerAdapter;
import com.belviza.infinitemovies.database.FavoriteDao;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.ProgramInfo;
import com.belviza.infinitemovies.model.Response;
import com.belviza.infinitemovies.model.VideoDetail2;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.model.VideoInfoBean;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.PlaySrcRequest;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.request.callback.DataCallback;
import com.belviza.infinitemovies.request.tasks.ChannelRequest;
import com.belviza.infinitemovies.request.tasks.ProgramRequest;
import com.belviza.infinitemovies.request.tasks.VideoInfoRequest;
import com.belviza.infinitemovies.share.SharePopupWindow;
import com.belviza.infinitemovies.ui.activity.play.PlayActivitySelfOwn;
import com.belviza.infinitemovies.utils.AppInfoUtil;
import com.belviza.infinitemovies.utils.LiteAppHelper;
import com.belviza.infinitemovies.view.PagerSlidingTabStrip;
import com.ixvolin.http.bean.ApiResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Video detail screen with the album's poster and name, favourite and share buttons, a play
 * button, and the summary, episode and related tabs.
 */
public class VideoDetailActivity extends BaseActionBarActivity {

    public static final String TAG = "VideoDetailActivity";
    /**
     * Number of episodes asked for on the first page of the detail request.
     */
    private static final int EPISODE_PAGE_SIZE = 100;

    /**
     * Built by start from the caller's arguments. Its name fills the title before the detail
     * loads, and its aid feeds the share link and share params.
     */
    private ChannelData albumData;
    private VideoDetail2 detailData;
    private PlayRecord playRecord;
    /**
     * The episode number from the intent, later replaced by setSelectedEpisode; it may be null or
     * "0".
     */
    private String porder;
    private boolean play3g;
    /**
     * Mirrors the favourite button's state and is changed only through setCollected.
     */
    private boolean collected;
    private TextView favoriteView;
    private SharePopupWindow shareHelper;
    private PopupWindow sharePopup;

    /**
     * aid, vt, name, src and themeId are packed into one ChannelData extra, while porder travels
     * as its own extra.
     */
    public static void start(Activity activity, String aid, String vt, String name, String src,
                             String themeId, String site, String porder) {
        ChannelData data = new ChannelData();
        data.setAid(aid);
        data.setVt(vt);
        data.setName(name);
        data.setSrc(src);
        data.setThemeid(themeId);
        Intent intent = new Intent(activity, VideoDetailActivity.class);
        intent.putExtra("album_data", data);
        intent.putExtra("porder", porder);
        activity.startActivity(intent);
    }

    public static void launch(Activity activity, String aid, String vt, String name, String src,
                              String themeId, String site, String porder) {
        start(activity, aid, vt, name, src, themeId, site, porder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(TAG);
        setContentView(R.layout.activity_video_detail);
        initActionBar();
        // the title bar's download button: pick episodes of this video to download
        rightFirstIcon.setImageResource(R.drawable.button_title_download_detail);
        rightFirstIcon.setVisibility(View.VISIBLE);
        rightFirstIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDownload();
            }
        });
        // Read before anything uses it, since the title below and the loader both depend on it.
        albumData = (ChannelData) getIntent().getSerializableExtra("album_data");
        porder = getIntent().getStringExtra("porder");
        titleText.setText(albumData.getName());
        favoriteView = (TextView) findViewById(R.id.video_detail_favorite);
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFavorite();
            }
        });
        findViewById(R.id.video_detail_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        // The popup is built once here and reused for every share click.
        shareHelper = new SharePopupWindow(this, 1);
        sharePopup = shareHelper.createPopupWindow();
        findViewById(R.id.video_detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
        new DetailLoader().start();
    }

    private void showDetail(VideoDetail2 detail) {
        detailData = detail;
        // The detail may lack vt; the caller's vt then fills it, so the play record and a local
        // favourite get one.
        if (detail.getVt() == null) {
            detail.setVt(albumData.getVt());
        }
        playRecord = new PlayRecord();
        playRecord.setAid(detail.getAid());
        playRecord.setName(detail.getName());
        playRecord.setVt(detail.getVt());
        // Null or "0" means no episode was chosen, so play starts at "1". For example, porder "5"
        // stays "5" and null becomes "1".
        playRecord.setPorder(porder == null || "0".equals(porder) ? "1" : porder);
        playRecord.setSite(detail.getSubsrc());
        ((TextView) findViewById(R.id.video_detail_name)).setText(detail.getName());
        ImageLoader.getInstance().displayImage(detail.getPoster(),
                (ImageView) findViewById(R.id.video_detail_poster));
        ViewPager pager = (ViewPager) findViewById(R.id.video_detail_pager);
        // The tabs get this same PlayRecord object, and setSelectedEpisode changes its porder in
        // place, so play() uses the latest choice.
        pager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager(), this, detail, playRecord));
        ((PagerSlidingTabStrip) findViewById(R.id.video_detail_tabs)).setViewPager(pager);
        // Runs last, after detailData is set, because the check reads its aid.
        checkFavorite();
    }

    private void checkFavorite() {
        // a guest's favourites are kept on this device
        if (TextUtils.isEmpty(AppInfoUtil.getToken())) {
            setCollected(new FavoriteDao(this).existsByAid(detailData.getAid()));
            return;
        }
        // The aid is passed in both id positions.
        ProgramRequest request = new ProgramRequest(this, detailData.getAid(), detailData.getAid());
        request.setCallback(new DataCallback<ProgramInfo>() {
            @Override
            public void onSuccess(int status, ProgramInfo response, String path) {
                // The answer's data is searched as raw text for the collected field set to "1".
                // Null data, or any other spelling of that field, reads as not collected.
                setCollected(response.getData() != null && response.getData().contains("\"collected\":\"1\""));
            }

            // On either error the button keeps its current state.
            @Override
            public void onRequestError(String path) {
            }

            @Override
            public void onDataError(String path) {
            }
        });
        request.start();
    }

    private void changeFavorite() {
        if (detailData == null) {
            return;
        }
        // For a guest, the local table changes and the button flips at once, with no round trip.
        if (TextUtils.isEmpty(AppInfoUtil.getToken())) {
            FavoriteDao dao = new FavoriteDao(this);
            if (collected) {
                dao.deleteByAid(detailData.getAid());
            } else {
                VideoInfoBean bean = new VideoInfoBean();
                bean.setAid(detailData.getAid());
                bean.setName(detailData.getName());
                bean.setVt(detailData.getVt());
                bean.setSrc(detailData.getSrc());
                bean.setPoster(detailData.getPoster());
                bean.setNowEpisode(detailData.getNowepisodes());
                bean.setIsend(detailData.getIsend());
                dao.insert(bean);
            }
            setCollected(!collected);
            return;
        }
        // whatever the answer, the favourite state is read back from the server
        DataCallback<Response> callback = new DataCallback<Response>() {
            @Override
            public void onSuccess(int status, Response response, String path) {
                checkFavorite();
            }

            @Override
            public void onRequestError(String path) {
                checkFavorite();
            }

            @Override
            public void onDataError(String path) {
                checkFavorite();
            }
        };
        // The request sent depends on the state shown now. The button is not changed here; only
        // checkFavorite's later answer changes it.
        if (collected) {
            ChannelRequest request = new ChannelRequest(this, detailData.getAid(), detailData.getAid());
            request.setCallback(callback);
            request.start();
        } else {
            // This request also carries the play record's episode number.
            VideoInfoRequest request = new VideoInfoRequest(this, detailData.getAid(), detailData.getAid(), playRecord.getPorder());
            request.setCallback(callback);
            request.start();
        }
    }

    /**
     * Sets the field, the selection state and the label together, so the button always matches
     * collected.
     */
    private void setCollected(boolean collected) {
        this.collected = collected;
        favoriteView.setSelected(collected);
        favoriteView.setText(collected ? R.string.favorite_remove : R.string.favorite_add);
    }

    private void play() {
        // There is nothing to play before the detail has loaded or when it has no episodes.
        if (detailData == null || detailData.getEpisodeList() == null || detailData.getEpisodeList().isEmpty()) {
            return;
        }
        int index = 0;
        // Finds the episode whose porder matches the play record. The loop does not stop early, so
        // the last match wins, and with no match play starts at index 0. With episodes "1" to "10"
        // in order, porder "3" gives index 2.
        for (int i = 0; i < detailData.getEpisodeList().size(); i++) {
            if (detailData.getEpisodeList().get(i).getPorder().equals(playRecord.getPorder())) {
                index = i;
            }
        }
        // a web-only site plays in the web screen, as the episode list does
        if ("2".equals(detailData.getPlaySrcBean().getOpenway())) {
            showWebPlayView(index, detailData.getName(), null, true);
            return;
        }
        // If the lite app takes the play, this screen does nothing more.
        if (LiteAppHelper.getInstance().tryPlayInLiteApp(this, detailData, index, true, true)) {
            return;
        }
        Intent intent = new Intent(this, PlayActivitySelfOwn.class);
        // The player gets the whole detail, the chosen episode number, the shared play record and
        // the episode number list.
        VideoInfo info = new VideoInfo(detailData, playRecord.getPorder(), playRecord, "history");
        info.setmPorderLists(detailData.getmPorderLists());
        info.setSrc(detailData.getSrc());
        intent.putExtra("play_data", info);
        // The flag last set through set3gPlay travels with the intent under "3G_play".
        intent.putExtra("3G_play", play3g);
        startActivity(intent);
    }

    private void addDownload() {
        // Waits for the detail. Unlike play(), an empty episode list still opens the download
        // screen.
        if (detailData == null || detailData.getEpisodeList() == null) {
            return;
        }
        Intent intent = new Intent(this, AddDownLoadActivity.class);
        intent.putExtra("dyf", detailData);
        intent.putExtra("title", detailData.getName());
        // The download screen is asked for page 1 of 100 episodes, the same size as
        // EPISODE_PAGE_SIZE.
        intent.putExtra("pageIndex", 1);
        intent.putExtra("pageSize", 100);
        startActivity(intent);
    }

    public VideoDetail2 getDetailData() {
        return detailData;
    }

    public PlayRecord getPlayRecord() {
        return playRecord;
    }

    public boolean is3gPlay() {
        return play3g;
    }

    public void set3gPlay(boolean play3g) {
        this.play3g = play3g;
    }

    public String getAlbumName() {
        // Falls back to the name the caller passed while the detail is still loading.
        return detailData != null ? detailData.getName() : albumData.getName();
    }

    public String getShareLink() {
        // Built from albumData, so the link is available before the detail loads.
        return MoviesHttpApi.getHost() + MoviesHttpApi.SINGLE_DETAIL_PATH + "?aid=" + albumData.getAid();
    }

    public Map<String, String> getShareParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("aid", albumData.getAid());
        params.put("name", getAlbumName());
        return params;
    }

    /**
     * Hooks of the play controller for a player embedded in this screen. This screen plays in
     * PlayActivitySelfOwn, so they only keep the screen, its chosen episode and the web fallback
     * in step.
     */
    public boolean fromBackground;

    public void enableOrientationListener(boolean enable) {
    }

    /**
     * Orientation 0 means portrait, and any other value means landscape.
     */
    public void setHalfScreen(boolean halfScreen, int orientation) {
        setRequestedOrientation(orientation == 0 ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Episode changes from the player go through the same update as the screen's own.
     */
    public void syncEpisodeSelection(int position) {
        setSelectedEpisode(position);
    }

    public void setSelectedEpisode(int position) {
        // A missing detail or an out-of-range position is ignored. A non-null detailData means
        // showDetail has run, so playRecord is set too. Otherwise the episode's porder replaces
        // both the field and the shared record's.
        if (detailData != null && detailData.getEpisodeList() != null && position >= 0
                && position < detailData.getEpisodeList().size()) {
            porder = detailData.getEpisodeList().get(position).getPorder();
            playRecord.setPorder(porder);
        }
    }

    public void showPlayError() {
        android.widget.Toast.makeText(this, R.string.sniffer_failed, android.widget.Toast.LENGTH_SHORT).show();
    }

    public void showWebPlayTip(int position, String title, String message, boolean canPlay) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_LONG).show();
    }

    public void showWebPlayView(int position, String title, String message, boolean canPlay) {
        // Uses the same bounds check as setSelectedEpisode, then opens the episode's play url in
        // the web play screen under the album's name.
        if (detailData == null || detailData.getEpisodeList() == null || position < 0
                || position >= detailData.getEpisodeList().size()) {
            return;
        }
        Intent intent = new Intent(this, com.belviza.infinitemovies.ui.activity.play.PlayActivityFroWebView.class);
        intent.putExtra("url", detailData.getEpisodeList().get(position).getPlay_url());
        intent.putExtra("title", detailData.getName());
        startActivity(intent);
    }

    @Override
    public void onLeavePage() {
    }

    @Override
    public void onEnterPage() {
    }

    /**
     * Loads the detail once per onCreate.
     */
    private class DetailLoader extends BaseLoader<VideoDetail2> {

        DetailLoader() {
            super(VideoDetailActivity.this);
        }

        @Override
        public ApiResult<VideoDetail2> createRequest() {
            // the album with the episodes of its first site (the site may name the album)
            return MoviesHttpApi.loadWebsitePaging(new PlaySrcRequest(albumData.getAid(), null),
                    albumData.getAid(), albumData.getAid(), 1, EPISODE_PAGE_SIZE);
        }

        @Override
        public void onRequestSuccess(int id, VideoDetail2 response) {
            // A response that arrives after the screen began finishing is dropped, so showDetail
            // never touches views being torn down.
            if (!isFinishing()) {
                showDetail(response);
            }
        }
    }
}
