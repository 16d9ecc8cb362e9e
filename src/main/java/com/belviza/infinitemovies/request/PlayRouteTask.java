/*
 * Opens playback for one video through two chained loads. The outer task fetches the detail
 * through loadSimpleDetail. On success it starts SourceResolveTask, which fetches play sources and
 * episodes through loadWebsitePaging and merges them into that detail. The inner task then
 * launches the detail screen and picks playback in order: a web player when the first play
 * source's open way is "2", the lite-app helper when it accepts the video, and otherwise
 * PlayActivitySelfOwn.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.VideoDetail2;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.PlayDetailRequest;
import com.belviza.infinitemovies.parser.PlaySrcRequest;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.ui.activity.play.PlayActivityFroWebView;
import com.belviza.infinitemovies.ui.activity.play.PlayActivitySelfOwn;
import com.belviza.infinitemovies.utils.LiteAppHelper;
import com.belviza.infinitemovies.utils.LogUtil;
import com.ixvolin.http.bean.ApiResult;

public class PlayRouteTask extends BaseLoader<VideoDetail2> {


    Context context2;
    private String aid;
    String episode;
    String themeId;
    Boolean autoPlay;


    /**
     * The context is kept twice, in the inherited field and in context2, which the nested task and
     * openWebPlayer use; an empty themeId is stored as an empty string.
     */
    public PlayRouteTask(Context context, String aid, String episode, String themeId, Boolean autoPlay) {
        super(context);
        this.context2 = context;
        this.aid = aid;
        this.episode = episode;
        this.autoPlay = autoPlay;
        if (themeId.isEmpty()) {
            this.themeId = "";
        } else {
            this.themeId = themeId;
        }

    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
    }

    @Override
    public void onRequestFailed(int httpCode, String msg) {
        super.onRequestFailed(httpCode, msg);
    }

    @Override
    public void onDataNull(int httpCode, String msg) {
        super.onDataNull(httpCode, msg);
    }

    /**
     * This constructor leaves aid, episode, themeId and autoPlay unset.
     */
    public PlayRouteTask(Context context) {
        super(context);
    }


    @Override
    public ApiResult<VideoDetail2> createRequest() {
        // Runs on the pool thread with the stored aid.
        ApiResult<VideoDetail2> apiResult = MoviesHttpApi.loadSimpleDetail(new PlayDetailRequest(), aid, "");

        LogUtil.logError("", "Enter PlayActivitySelfOwn Video Task");
        if (apiResult.getDataType() == 259) {
            VideoDetail2 videoDetail = apiResult.getDataEntity();
            LogUtil.logError("", "Enter PlayActivitySelfOwn Video Task INT");
        }
        return apiResult;
    }

    @Override
    public void onRequestSuccess(int id, VideoDetail2 response) {
        // Runs on the main thread. The detail's own aid replaces the stored one, and the nested
        // task starts its own cache-and-network cycle with this detail.
        this.aid = response.getAid();
        new SourceResolveTask(context2, this.episode, this.themeId, response).start();
    }

    private void openWebPlayer(VideoDetail2 detail) {
        // Uses the first episode's play URL, so the episode list must hold at least one entry.
        Intent intent = new Intent(context2, PlayActivityFroWebView.class);
        intent.putExtra("url", detail.getEpisodeList().get(0).getPlay_url());
        intent.putExtra("title", detail.getName());
        context2.startActivity(intent);
    }


    /**
     * Reuses BaseLoader's flow for the second request; its failure overrides only call super, so
     * they end in BaseLoader's defaults.
     */
    private class SourceResolveTask extends BaseLoader<VideoDetail2> {
        Context context;
        String aid;
        VideoDetail2 detail;
        String episode;

        public SourceResolveTask(Context context, String aid, String episode, VideoDetail2 detail) {
            super(context);
            this.context = context;
            this.detail = detail;
            this.aid = aid;
            this.episode = episode;
        }

        @Override
        public void onNetworkUnavailable() {
            super.onNetworkUnavailable();
        }

        @Override
        public void onRequestFailed(int httpCode, String msg) {
            super.onRequestFailed(httpCode, msg);
        }

        @Override
        public void onDataNull(int httpCode, String msg) {
            super.onDataNull(httpCode, msg);
        }

        @Override
        public ApiResult<VideoDetail2> createRequest() {
            detail.getSrcList();
            // Asks for page 1 with page size 100; PlaySrcRequest receives the task's aid and the
            // detail.
            return MoviesHttpApi.loadWebsitePaging(new PlaySrcRequest(aid, detail), aid,
                    detail.getAid(), 1, 100);
        }

        @Override
        public void onRequestSuccess(int id, VideoDetail2 response) {


            // Copies the episode list and site name from the source response into the held detail,
            // which every launch path below reads.
            detail.setEpisodeList(response.getEpisodeList());
            detail.setSitename(response.getPlaySrcBean().getSitename());
            LogUtil.logError("", "Enter PlayActivitySelfOwn END " + detail.getName() + " " + response.getSitename());

            // The second activity is finished when one exists and either the top activity is the
            // detail screen or autoPlay is set.
            if (MoviesApplication.videoDetailActivityClassName.equals(MoviesApplication.getInstance().getTopActivityClassName()) && MoviesApplication.getInstance().getSecondActivity() != null ||
                    (autoPlay && MoviesApplication.getInstance().getSecondActivity() != null)) {
                MoviesApplication.getInstance().getSecondActivity().finish();
            }

            VideoDetailActivity.launch(MoviesApplication.getInstance().getTopActivity(), detail.getAid(), detail.getVt(), detail.getName(), "", detail.getThemeId(), "", "0");
            // Open way "2" on the first play source sends playback to the web view and skips the
            // other two paths; the detail screen has been launched by then either way.
            if (detail.getSrcList() != null && detail.getSrcList().getPlaySrcList() != null && detail.getSrcList().getPlaySrcList().size() > 0 && "2".equals(detail.getSrcList().getPlaySrcList().get(0).getOpenway())) {
                openWebPlayer(detail);
                return;
            }

            // The episode string is parsed and reduced by one before it is passed, so "3" becomes
            // 2; a non-numeric value throws NumberFormatException here.
            if (LiteAppHelper.getInstance().tryPlayInLiteApp(MoviesApplication.getInstance().getForegroundActivity(), detail, Integer.parseInt(episode) - 1, true, true)) {
                return;
            }


            Intent intent = new Intent(context, PlayActivitySelfOwn.class);
            Bundle bundle = new Bundle();
            // The fallback sends the whole detail, the episode and a fresh PlayRecord to
            // PlayActivitySelfOwn as the serializable "play_data" extra.
            VideoInfo playData = new VideoInfo(detail, episode, new PlayRecord(), "history");
            playData.setmPorderLists(detail.getmPorderLists());
            playData.setSrc(detail.getSrc());

            bundle.putSerializable("play_data", playData);
            bundle.putBoolean("3G_play", true);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }
}
