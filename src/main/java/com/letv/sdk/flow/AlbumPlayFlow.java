/*
 * Drives the play of one video, from a network id pair or from a local file. For network play,
 * start asks the controller for the play info, whose answer reaches onPlayInfo; that picks an
 * address for the chosen level, keeps the other addresses for retryStream, asks the ads library
 * for ads and either hands over to an AdPlayer or goes on to playContent. playAdComple is the
 * point where ads are over, and local files reach it at once. The public fields are shared with
 * the controller and PlayingHandler, and play and retryPlay call format before each new run.
 */
package com.letv.sdk.flow;

import android.content.Context;
import android.os.Bundle;
import android.os.Build;
import android.text.TextUtils;

import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdInfo;
import com.letv.datastatistics.DataStatistics;
import com.letv.pp.func.CdeHelper;
import com.letv.sdk.LetvPlayerSDK;
import com.letv.sdk.ad.AdPlayer;
import com.letv.sdk.api.PlayerViewApi;
import com.letv.sdk.callbacks.LetvPlayer;
import com.letv.sdk.callbacks.LetvPlayerError;
import com.letv.sdk.callbacks.LetvPlayerItemBuilder;
import com.letv.sdk.constant.PlayConstant;
import com.letv.sdk.entity.AlbumPlayInfo;
import com.letv.sdk.entity.AlbumStreamSupporter;
import com.letv.sdk.entity.PayInfo;
import com.letv.sdk.entity.StreamInfo;
import com.letv.sdk.entity.VideoResult;
import com.letv.sdk.entity.VideoSource;
import com.letv.sdk.flowcontrol.AlbumFlowController;
import com.letv.sdk.flowcontrol.AlbumFlowControllerSeparate;
import com.letv.sdk.observable.FlowObservable;
import com.letv.sdk.utils.LogUtils2;
import com.letv.sdk.utils.PlayFlowFactory;
import com.letv.sdk.utils.PlayerConfig;

import java.util.HashMap;
import java.util.UUID;

/**
 * The play of one video: asks the player cloud for its play info (through AlbumFlowController),
 * plays the front ads, picks a stream for the chosen definition, passes it through the local play
 * proxy when that runs, and has the view play it; falls back to the other addresses on errors.
 */
public class AlbumPlayFlow extends BasePlayFlow {
    /** Stream ids of the play levels PlayUtils.PLAY_LEVEL.ARR. */
    public static final String[] STREAM_LEVELS = { "58", "21", "13", "22", "51" };

    /** The stream being played: its address, and its link-shell address (the proxy's tag for it). */
    public static class AlbumUrl {
        public String url;
        public String linkshellUrl;
    }

    /** How far the video was watched, in s; -1 when it played to its end. */
    public static class PlayRecord {
        public long playedDuration;
        public long totalDuration;
    }

    public final AlbumPlayInfo mPlayInfo = new AlbumPlayInfo();
    public final AlbumUrl mAlbumUrl = new AlbumUrl();
    /**
     * Its playedDuration is written each second by PlayingHandler, in s.
     */
    public PlayRecord mPlayRecord = new PlayRecord();
    public PayInfo mPayInfo;
    public AdInfo adInfo;
    public AlbumStreamSupporter mStreamSupporter;
    public PlayConstant.VideoType mVideoType = PlayConstant.VideoType.Normal;
    public String mVid;
    public String mAid;
    public String mCid;
    public String mZid;
    public String mFilePath;
    public String mStreamLevel;
    public int mPlayLevel;
    /**
     * -1 means no stream chosen, so onPlayInfo falls back to PlayerConfig's play level;
     * format(false) sets it back to -1.
     */
    public int mSelectStream = -1;
    public boolean mShouldDeclineStream;
    public boolean mIsDownloadFile;
    public boolean mIsScanVideo;
    public boolean mIsUseCde;
    public boolean mIsCombineAd;
    public boolean mIsCombinFrontAdFinished;
    public boolean mIsCombinMidAdFinished = true;
    public boolean mIsSeparateFrontAdFinished;
    public boolean mIsSeparateMidAdFinished = true;
    public boolean mIsStarted;
    public boolean mIsStartPlay;
    public boolean mIsRetry;
    public boolean isFirst = true;
    public boolean mADHasFinished;
    public boolean mShouldAskAdPrepare;
    public boolean mIsPauseAdIsShow;
    public boolean mIsChangeingStream;

    /**
     * Start position in ms, from the arguments or the item; retries raise it to where playback
     * reached.
     */
    private long mSeek;
    private PlayerViewApi mVideoListener;
    private FlowObservable mObservable;
    private final AlbumFlowController mController;
    /**
     * The addresses left after the chosen one; retryStream takes them one by one.
     */
    private StreamInfo mStreamInfo;
    private AdPlayer mAdPlayer;
    private boolean mDestroyed;
    /**
     * Only ever appended to, so getPlayLog covers every attempt and item of this flow.
     */
    private final StringBuilder mPlayLog = new StringBuilder();

    public AlbumPlayFlow(Context context, int launchMode, Bundle args, LetvPlayer player) {
        super(context, launchMode, player);
        // A missing key reads as 0; for network play vid and aid then become the string "0".
        mSeek = args.getLong("seek");
        if (launchMode == PlayFlowFactory.LAUNCH_LOCAL) {
            mFilePath = args.getString("uri");
            mIsDownloadFile = true;
        } else {
            mVid = String.valueOf(args.getLong("vid"));
            mAid = String.valueOf(args.getLong("aid"));
        }
        mController = new AlbumFlowControllerSeparate(context, this);
    }

    public void setVideoListener(PlayerViewApi listener) {
        mVideoListener = listener;
    }

    public void setObservable(FlowObservable observable) {
        mObservable = observable;
    }

    private void notifyFlow(String event) {
        if (mObservable != null) {
            mObservable.notifyFlow(event);
        }
    }

    /** Sets the flow back to before its start; isRetry keeps the chosen stream. */
    public void format(boolean isRetry) {
        mIsStarted = false;
        mIsStartPlay = false;
        mIsRetry = isRetry;
        mErrorState = ErrorState.NORMAL;
        // Each run gets a new id, dashes removed and "_0" appended, that updatePlayDataStatistics
        // sends with every event.
        mPlayInfo.mUuidTimp = UUID.randomUUID().toString().replace("-", "") + "_0";
        // A start timestamp, not yet a duration.
        mPlayInfo.mTotalConsumeTime = System.currentTimeMillis();
        // A retry keeps the finished ads and the chosen stream, so onPlayInfo skips the ads and
        // replays the same level.
        if (!isRetry) {
            mADHasFinished = false;
            mIsSeparateFrontAdFinished = false;
            mIsCombinFrontAdFinished = false;
            mSelectStream = -1;
        }
    }

    @Override
    public void start() {
        notifyFlow("start");
        mPlayer.getPlayerMonitor().onStartLoading();
        statisticsLaunch(false);
        // A local file needs neither play info nor ads and goes straight to playback.
        if (isLocalFile()) {
            playAdComple();
        } else {
            mController.start();
        }
    }

    /** Plays another item of the play list. */
    public void play(LetvPlayerItemBuilder item) {
        // Drops the previous item's request before anything is reset.
        mController.cancel();
        mVideoListener.playAnotherVideo(false);
        mSeek = item.seek;
        if (!TextUtils.isEmpty(item.uri)) {
            mFilePath = item.uri;
            mIsDownloadFile = true;
        } else {
            // Clearing the path is what makes isLocalFile false for a network item.
            mFilePath = null;
            mIsDownloadFile = false;
            mVid = String.valueOf(item.vid);
            mAid = String.valueOf(item.aid);
        }
        format(false);
        start();
    }

    public void onPlayInfo(VideoResult data, boolean fromCde) {
        VideoSource source = data == null ? null : data.source;
        // A source with a message is an error answer even when it is present.
        if (source == null || !TextUtils.isEmpty(source.message)) {
            mErrorState = ErrorState.DATA_ERROR;
            addPlayInfo("播放数据无效", source == null ? "" : source.message);
            mPlayer.getPlayerMonitor().onError(LetvPlayerError.DATA_GET_FAILED);
            return;
        }
        mPlayer.getPlayerMonitor().onLoadSuccess();
        mPayInfo = data.payInfo;
        if (data.video != null) {
            mCid = String.valueOf(data.video.cid);
            // Seconds to ms: a duration of 125 gives 125000.
            mPlayInfo.videoTotalTime = data.video.duration * 1000;
            mPlayRecord.totalDuration = data.video.duration;
        }
        mStreamSupporter = new AlbumStreamSupporter(source);
        mStreamInfo = new StreamInfo();
        // E.g. with mSelectStream 3 level 3 is asked for; with -1 the configured level is.
        int level = mSelectStream >= 0 ? mSelectStream : PlayerConfig.getInstance().getPlayLevel();
        VideoSource.AddressLevel address = source.getVideoSchedulingAddress(source.mainAddresses, level, mStreamInfo);
        if (address == null) {
            mErrorState = ErrorState.DATA_ERROR;
            mPlayer.getPlayerMonitor().onError(LetvPlayerError.NOSURPORT);
            return;
        }
        // the chosen address is the first of the list; the rest are for retryStream
        mStreamInfo.poll();
        mPlayLevel = address.level;
        // The level must be 0 to 4; level 2, for example, gives "13".
        mStreamLevel = STREAM_LEVELS[address.level];
        // True only when getDeclineStreamLevel() is set and lies below the chosen level: 1 with
        // level 3 gives true, -1 gives false.
        mShouldDeclineStream = source.getDeclineStreamLevel() >= 0 && source.getDeclineStreamLevel() < address.level;
        mAlbumUrl.url = address.address.mainUrl;
        // The proxy is used only when the source allows it and the SDK's proxy is running at this
        // moment.
        mIsUseCde = source.cdeEnabled && LetvPlayerSDK.getInstance().isCdeStarting();
        addPlayInfo("播放数据来源", fromCde ? "cde" : "cdn");
        notifyFlow("data");
        // Retries and runs whose ads are done go straight to the stream, without asking for ads
        // again.
        if (mIsRetry || mADHasFinished) {
            playContent();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vid", mVid);
        params.put("aid", mAid);
        // mCid keeps its earlier value, null on the first run, when the answer had no video.
        params.put("cid", mCid);
        adInfo = AdSDKManagerProxy.getInstance(mContext).playStartAndGetData(params);
        if (needPlayAd()) {
            mAdPlayer = new AdPlayer();
            mAdPlayer.attach(this);
            mAdPlayer.loadAds();
        } else {
            playAdComple();
        }
    }

    /** The front ads are over (or there were none): the video plays. */
    public void playAdComple() {
        // All three flags are set, so needPlayAd and getADIsPlaying return false until
        // format(false) clears them.
        mADHasFinished = true;
        mIsSeparateFrontAdFinished = true;
        mIsCombinFrontAdFinished = true;
        mPlayer.getPlayerMonitor().onADFinish();
        if (isLocalFile()) {
            mVideoListener.initVideoView(false, false);
            mVideoListener.startPlayLocal(mFilePath, mSeek, false);
        } else {
            playContent();
        }
    }

    private void playContent() {
        String url = mAlbumUrl.url;
        if (mIsUseCde) {
            CdeHelper helper = LetvPlayerSDK.getInstance().getCdeHelper();
            // The proxy first maps the address to a link-shell url, kept in mAlbumUrl, and the
            // play url is built from that.
            mAlbumUrl.linkshellUrl = helper.getLinkshellUrl(url);
            url = helper.getPlayUrl(mAlbumUrl.linkshellUrl);
        }
        addPlayInfo("播放地址", url);
        // The view is set up before playback starts; a retry passes true to both the resume flag
        // and forceSeek.
        mVideoListener.initVideoView(mIsRetry, mIsChangeingStream);
        mVideoListener.startPlayNet(url, mSeek, mIsChangeingStream, mIsRetry);
    }

    /** Plays the next address of the stream list; false when none is left. */
    public boolean retryStream() {
        // mStreamInfo is null before any play info arrives.
        String next = mStreamInfo == null ? null : mStreamInfo.getDispatchUrl();
        if (TextUtils.isEmpty(next)) {
            return false;
        }
        addPlayInfo("切换播放地址", next);
        mAlbumUrl.url = next;
        mIsRetry = true;
        // Never goes back: from 30000 with playback at 45000 it resumes at 45000, and a failure at
        // 0 keeps 30000.
        mSeek = Math.max(mSeek, mVideoListener.getCurrentPosition());
        playContent();
        return true;
    }

    /** Asks for the play info again, keeping the position unless told not to. */
    public void retryPlay(boolean resetPosition, boolean isChangeStream) {
        // A stream change is seamless only where the second player is allowed.
        mIsChangeingStream = isChangeStream && enableDoublePlayer();
        if (!resetPosition && mVideoListener != null) {
            // Negative positions are clamped to 0.
            mSeek = Math.max(0, mVideoListener.getCurrentPosition());
        }
        mVideoListener.rePlay(!resetPosition);
        // format(true) marks the run as a retry, so onPlayInfo skips the ads.
        format(true);
        mController.start();
    }

    public void showNoNet() {
        mErrorState = ErrorState.NETWORK_ERROR;
        mPlayer.getPlayerMonitor().onError(LetvPlayerError.NETWORK_ERROR);
    }

    public void onKeyDownBack() {
        // -1 as the played time; statistics go out before the flow is torn down.
        updatePlayDataStatistics("end", -1L, null, false);
        onDestory();
    }

    public void onDestory() {
        // Once set, processData ignores any late answer and handleResult returns true.
        mDestroyed = true;
        mController.cancel();
        if (mAdPlayer != null && mAdPlayer.videoView != null) {
            mAdPlayer.videoView.stop();
        }
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public boolean isLocalFile() {
        return !TextUtils.isEmpty(mFilePath);
    }

    public boolean needPlayAd() {
        // False once the front ads are over, or when the ads library gave no list.
        return adInfo != null && adInfo.adLists != null && !adInfo.adLists.isEmpty() && !mADHasFinished;
    }

    public boolean shouldCombineAdPlay() {
        return mIsCombineAd && needPlayAd();
    }

    public boolean getADIsPlaying() {
        // True while an AdPlayer exists and playAdComple has not run since the last format(false).
        return mAdPlayer != null && !mADHasFinished;
    }

    public void adPause() {
        if (getADIsPlaying() && mAdPlayer.videoView != null) {
            mAdPlayer.videoView.pause();
        }
    }

    public void adResume() {
        if (getADIsPlaying() && mAdPlayer.videoView != null) {
            mAdPlayer.videoView.start();
        }
    }

    /** A second player switches streams without a break; it needs hardware decoding. */
    public boolean enableDoublePlayer() {
        // Needs API level 16 or later, the SDK's default of hardware decoding, and network play.
        return Build.VERSION.SDK_INT >= 16 && LetvPlayerSDK.getInstance().getDefaultHardStreamDecorder() && !mIsDownloadFile;
    }

    public boolean isUseDoublePlayerAndChangeStream() {
        return enableDoublePlayer() && mIsChangeingStream;
    }

    public void addPlayInfo(String title, String value) {
        mPlayLog.append(title).append(':').append(value).append('\n');
        LogUtils2.debug("albumPlayLog", title + ":" + value);
    }

    public String getPlayLog() {
        return mPlayLog.toString();
    }

    public void statisticsLaunch(boolean adFinished) {
        // Sent as "launch" before the ads end and "play" after, with -1 as played time.
        updatePlayDataStatistics(adFinished ? "play" : "launch", -1L);
    }

    public void updatePlayDataStatistics(String action, long playedTime) {
        updatePlayDataStatistics(action, playedTime, null, false);
    }

    public void updatePlayDataStatistics(String action, long playedTime, String url, boolean isRetry) {
        // playedTime is cast to int and url defaults to the current stream address.
        DataStatistics.getInstance().sendPlayInfo(mContext, "0", "0l1", action, (int) playedTime, mVid,
                url != null ? url : mAlbumUrl.url, mPlayInfo.mUuidTimp);
    }

    /** isStart: a block began; else it ended after blockTime ms. */
    public void updateBlockDataStatistics(boolean isStart, long blockTime, boolean isSeek, String reason) {
        if (isStart) {
            // Stores the block's start time, not its length.
            mPlayInfo.blockTime = System.currentTimeMillis();
        } else {
            // blockTime is in ms and is sent in whole seconds: 2500 becomes 2.
            updatePlayDataStatistics("block", blockTime / 1000);
        }
    }
}
