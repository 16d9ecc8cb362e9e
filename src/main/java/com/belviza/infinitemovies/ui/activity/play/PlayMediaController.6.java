package com.belviza.infinitemovies.ui.activity.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.debug.log.Log2;
import com.player.core.view.listener.AdStateListener;
import com.player.core.view.PlayerContract;
import com.player.core.view.VideoViewBuilder;
import com.belviza.infinitemovies.request.CloudPlayRequest;
import com.belviza.infinitemovies.request.KeyedRequest;
import com.belviza.infinitemovies.request.RequestCallback2;
import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.model.TrackInfo;
import com.belviza.infinitemovies.model.PlayStatistics;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.bigdata.PlayStat;
import com.belviza.infinitemovies.bigdata.StatConfig2;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.CdeManager;
import com.belviza.infinitemovies.utils.FileLogger;
import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.PlayStats;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belnodex.video.R;
import com.letv.pp.func.CdeHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class PlayMediaController implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        View.OnClickListener, View.OnTouchListener, AdStateListener, RequestCallback2<TypeMap> {
    private VideoInfo mPlayData;
    private Episode mPlayEpisode;
    // 正在播放的资源url
    private String mCurrentPlayingUrl;
    // 是否已经初始化
    public boolean mIsPrepared;
    public boolean mIsPlayingAdvertisement;
    private boolean mIsPlayLocalUrl;
    private boolean isDevicesPlaySuccess;
    private boolean isCloud;
    private String mLinkShellUrl;
    private Activity mSelfOwnActivity;
    private com.zallavo.VideoPlayer mPlayContorl;
    private View mPlayerView;
    protected VideoPlayerGestureHandle mGestureHandle;
    private Handler mHandler;
    private int mInSiteRetryTime;
    private boolean mPlayAd;
    private long mBufferTime;
    private String mdefaultClarity;
    public static String crrentDLNAPlayUrl;

    private CdeManager mCDEManager;
    private ArrayList<Integer> mStreamListTime;
    private List<String> mStream_list;

    private KeyedRequest mRequstCloudErrorTask;
    private CloudPlayRequest mRequestCloudTask;
    private String mCurrCloudType;

    private VideoViewBuilder mVideoViewBuilder;
    private ArrayList<String> mPorderList;
    private String mSnifferUrl;
    private String mSingleInfoVid;
    private int mCurrPlayTime;
    private PlayStatistics mUMengReport;
    private String mReportAid;
    private SeekBar mPlaySeekBar;
    private TextView mCurrTime;
    private long mDuration;
    private int mSniffRetryCount;
    private TrackInfo mPlayStatusReport;
    private PlayStat bigDataPlayReporter;
    private ArrayList<String> mStateList;
    private PlayStats.PlaySegment mPlayPeriod;
    private PlayStats mPlayDataReport;
    private boolean mIsNeedSeekByClarity;
    private int mVideoPosition;
    private RelativeLayout mVideoViewPosition;
    private RelativeLayout mMediaController;
    private int mStreamIndex;

    @Override
    public void onRequestSuccess(int requestId, final TypeMap result) {
        mPlayStatusReport.setResponseTime(System.currentTimeMillis());
        // Only the default clarity is looked up. Any other clarity in the result is ignored, and a
        // missing or empty main URL is reported as a request failure.
        if (result.get(mdefaultClarity) != null) {
            String lvideoPlayUrl = result.get(mdefaultClarity).getMainUrl();
            if (!TextUtils.isEmpty(lvideoPlayUrl)) {
                // A successful lookup resets the in-site retry budget to 3.
                mInSiteRetryTime = 3;
                FileLogger.e("PlayMediaController", "!!!!!!!!!!!!!!!!!!!!!request lvideo play data sucess and lvideoPlayUrl is " + lvideoPlayUrl);
                FileLogger.e("wym", "lvideo cde called and cur uuid " + bigDataPlayReporter.getUuid());
                bigDataPlayReporter.markCdeStart();
                FileLogger.e("wym", "!!!!!!!!!!!!!!!!!!!!!before addPlatCode lvideoPlayUrl is " + lvideoPlayUrl);
                String uuid = bigDataPlayReporter.getUuid();
                String mid = mPlayEpisode.getMid();
                FileLogger.e("wym", "!!!!!!!!!!!!!!uuid is " + uuid + " and mid is " + mid);
                FileLogger.e("wym", "vid is " + mPlayEpisode.getVid() + " and cloudid" + " is " + mPlayEpisode.getCloudId() + " and gvid is " + mPlayEpisode.getGlobaVid());
                // The platform code is added before the URL is handed to CDE. The linkshell URL is
                // kept in mLinkShellUrl because the delayed error report later asks CDE for errors
                // by that same URL.
                lvideoPlayUrl = PlayerUtils.addPlatCode(lvideoPlayUrl, uuid, mid);
                CdeHelper cmh = mCDEManager.getCdeHelper();
                mLinkShellUrl = cmh.getLinkshellUrl(lvideoPlayUrl);
                FileLogger.e("wym", "$$$$$$$$mLinkShellUrl$$$$$$" + mLinkShellUrl);
                lvideoPlayUrl = cmh.getPlayUrl(mLinkShellUrl);
                int currPlayerType = PlayDecodeMananger.getCurrPlayerType();
                // An empty CDE play URL stops here without any failure report.
                if (!TextUtils.isEmpty(lvideoPlayUrl)) {
                    FileLogger.e("wym", "乐视cdeurl-----------" + lvideoPlayUrl);
                    doPlay(currPlayerType, lvideoPlayUrl);
                }
            } else {
                reportPlayState(AppConfig.STATE_REQUEST_FAILED, "", "");
            }
        } else {
            reportPlayState(AppConfig.STATE_REQUEST_FAILED, "", "");
        }
    }

    @Override
    public void onPreRequest() {
    }

    private void executeOutSiteProcess() {
        playLogic(mPlayEpisode);
    }

    private int getCurrEpisodePosition(String curPorder) {
        //获取当前porder在列表中的位置
        int defaultPos = 0;
        // The last matching position wins if a porder appears more than once. Null, empty or
        // unknown porders and an empty list all give 0.
        if (!TextUtils.isEmpty(curPorder) && mPorderList != null && mPorderList.size() > 0) {
            int count = mPorderList.size();
            boolean hasFind = false;
            for (int i = 0; i < count; i++) {
                if (curPorder.equals(mPorderList.get(i))) {
                    defaultPos = i;
                    hasFind = true;
                }
            }
            if (!hasFind) {
                defaultPos = 0;
            }
        }

        return defaultPos;
    }

    private void playLogic(Episode episode) {
        mPlayEpisode = episode;
        mSnifferUrl = episode.getPlay_url();
        FileLogger.e("PlayMediaController", "cloud site order is " + episode.getSubName());
        FileLogger.e(DeviceUtils2.newStreamAction, "out site mSnifferUrl is " + mSnifferUrl);
        FileLogger.e(DeviceUtils2.newStreamAction, "out source play order is " + episode.getPorder());
        mSingleInfoVid = episode.getGlobaVid();
        // The source set here is overwritten with the disabled flag in both branches below, and it
        // is read from mPlayEpisode before the null check that follows.
        bigDataPlayReporter.setSource(TextUtils.isEmpty(mPlayEpisode.getSite()) ? mPlayData.getSite() : mPlayEpisode.getSite());
        // Without a global vid the episode cannot be resolved, so a failure is reported with the
        // cloud-disk flag and the user is sent to the web player.
        if (mPlayEpisode != null && !TextUtils.isEmpty(mSingleInfoVid)) {
            if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
                isCloud = true;
                bigDataPlayReporter.setSource(StatConfig2.disabledFlag);
                bigDataPlayReporter.setVideoId(mPlayEpisode.getCloudId());
                // Cloud-disk playback always turns off the system-decoder preference before
                // requesting streams.
                if (PlayDecodeMananger.ismNeedSysDecoder()) {
                    PlayDecodeMananger.setmNeedSysDecoder(false);
                }
                String cloudType = PlayDecodeMananger.getCloudSourceType();
                Log2.debug("dyf", "cloudType=" + cloudType);
                requestCloudPlay(cloudType);
            } else {
                isCloud = false;
                bigDataPlayReporter.setSource(StatConfig2.disabledFlag);
                bigDataPlayReporter.setVideoId(mPlayEpisode.getGlobaVid());
                requestOutSiteStreamInfo();
            }
        } else {
            if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite())) {
                bigDataPlayReporter.reportFailure(true, StatConfig2.pageCode402);
            } else {
                bigDataPlayReporter.reportFailure(false, StatConfig2.pageCode402);
            }
            jumpToWebPlayeActivity();
        }
    }

    private void doPlay(int currPlayerType, final String playUrl) {
        FileLogger.e(DeviceUtils2.newStreamAction, "!!!!!!!!!!!on doPlay Method and currPlayerType is " + currPlayerType);
        // The player view is rebuilt on the UI thread because this can be reached from a request
        // callback. The old view is removed first so that only one player view sits in the
        // container.
        mSelfOwnActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileLogger.e(DeviceUtils2.newStreamAction, "into run ");
                PlayerUtils.DEFAULT_PLAYER_TYPE = currPlayerType;
                if (mVideoViewPosition != null && mPlayerView != null) {
                    mPlayerView.setVisibility(View.GONE);
                    mVideoViewPosition.removeView(mPlayerView);
                    FileLogger.e(DeviceUtils2.newStreamAction, "remove mPlayerView ");
                }
                mPlayContorl = mVideoViewBuilder.build(mSelfOwnActivity,
                        PlayerUtils.DEFAULT_PLAYER_TYPE);
                FileLogger.e(DeviceUtils2.newStreamAction, "init mPlayContorl");
                mPlayerView = mPlayContorl.getView();
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mVideoViewPosition.addView(mPlayerView, mLayoutParams);
                FileLogger.e(DeviceUtils2.newStreamAction, "add mPlayerView");
                // Listeners are attached before the path is set so that no prepare or error
                // callback is missed.
                setPlayerListener();
                FileLogger.e(DeviceUtils2.newStreamAction, "playUrl is " + playUrl);
                setVideoUri(playUrl);
                PlayMediaController.crrentDLNAPlayUrl = playUrl;
                if (isDevicesPlaySuccess) {
                    playOnDevices();
                }
            }
        });
    }

    private void addReportState(String state) {
        if (mStateList == null) {
            mStateList = new ArrayList<String>();
        }
        // States are kept without duplicates, in first-seen order.
        if (!mStateList.contains(state)) {
            mStateList.add(state);
        }
    }

    private void requestCloudError(String reportUrl) {
        // Any unfinished earlier error request is cancelled so that only one is in flight. The
        // same rule applies to the cloud play request below.
        if (mRequstCloudErrorTask != null && !mRequstCloudErrorTask.isCancelled()) {
            mRequstCloudErrorTask.cancel();
        }
        mRequstCloudErrorTask = new KeyedRequest(
                mSelfOwnActivity, reportUrl);
        mRequstCloudErrorTask.start();
        mRequstCloudErrorTask.setListener(new CloudErrorListener());
        FileLogger.e("PlayMediaController", "!!!!!!!!!!!!!!!!!!!requestCloudError start!!!!!!!!!!!!!!!!!!!");
    }

    private void requestCloudPlay(String cloudType) {
        mCurrCloudType = cloudType;
        if (mRequestCloudTask != null && !mRequestCloudTask.isCancelled()) {
            mRequestCloudTask.cancel();
        }
        // Each cloud play request starts a new TrackInfo. onRequestSuccess and setVideoUri write
        // response and load times into this instance.
        mPlayStatusReport = new TrackInfo();
        mPlayStatusReport.setSourceName(AppConfig.REPORT_SOURCE);
        mPlayStatusReport.setTitle(mPlayEpisode.getPorder());
        mPlayStatusReport.setChannelName(mPlayEpisode.getCloudId());
        mPlayStatusReport.setChannelId("nets");
        mPlayStatusReport.setStartTime(System.currentTimeMillis());
        mPlayStatusReport.setCategoryId(mReportAid);
        mRequestCloudTask = new CloudPlayRequest(mSelfOwnActivity);
        mRequestCloudTask.setCloudParams(mPlayEpisode.getCloudId(), mCurrCloudType);
        mRequestCloudTask.setListener(new CloudDiskRequestListener());
        mRequestCloudTask.start();
        FileLogger.e("PlayMediaController", "!!!!!!!!!!!!!!!!!!!mRequestCloudTask start!!!!!!!!!!!!!!!!!!!");
        UmengEventPoster.postSimpleEvent("PlayVideo_nets");
    }

    private void cloudDiskError() {
        if (mSelfOwnActivity != null && mSelfOwnActivity instanceof VideoDetailActivity) {
            if (mVideoViewPosition != null) {
                mVideoViewPosition.setVisibility(View.GONE);
            }
            if (mMediaController != null) {
                mMediaController.setVisibility(View.GONE);
            }
            ((VideoDetailActivity) mSelfOwnActivity).showPlayError();
        }
    }

    private void jumpToWebPlayeActivity() {
        // End-of-play statistics are sent only if playback had been prepared. The Umeng result is
        // posted at most once per report object, marked as an H5 fallback and a failure.
        if (mIsPrepared) {
            reporterTime();
            bigDataPlayReporter.reportEnd();
        }
        if (!mUMengReport.ismIsReported()) {
            mUMengReport.setIsUserH5("Yes");
            mUMengReport.setPlayresult("failed");
            mUMengReport.setmIsReported(true);
            UmengEventPoster.postPlayerEvent(mUMengReport);
        }
        ToastUtils.showToastRes(mSelfOwnActivity, R.string.sniffer_failed);
        if (mSelfOwnActivity != null && mSelfOwnActivity instanceof VideoDetailActivity) {
            if (mVideoViewPosition != null) {
                mVideoViewPosition.setVisibility(View.GONE);
            }
            if (mMediaController != null) {
                mMediaController.setVisibility(View.GONE);
            }
            ((VideoDetailActivity) mSelfOwnActivity).showWebPlayView(mVideoPosition, mSelfOwnActivity.getResources().getString(R.string.play_in_web),
                    mSelfOwnActivity.getResources().getString(R.string.play_in_web_des), true);
        }
    }

    private void setVideoUri(String linkShelUrl) {
        // An empty URL is ignored, so none of the state, including mIsPrepared, changes.
        if (!TextUtils.isEmpty(linkShelUrl)) {
            mPlayStatusReport.setDuration(System.currentTimeMillis());
            mIsPrepared = false;
            mCurrentPlayingUrl = linkShelUrl;
            if (mPlayContorl != null) {
                mPlayContorl.setVideoPath(linkShelUrl);
            }
            bigDataPlayReporter.setPlayUrl(linkShelUrl);
            FileLogger.e("wym", "setVideoUri() called and cur uuid " + bigDataPlayReporter.getUuid());
            bigDataPlayReporter.markLoadStart();
            // The playing broadcast is not sent for local files.
            if (!mIsPlayLocalUrl) {
                PlayerUtils.sendPlayingBroadcast(mSelfOwnActivity);
            }
        }
    }

    private void resetSniffToIdle() {
        mSniffRetryCount = 0;
        // Message 300 is the pending sniff retry; it is dropped together with the retry count.
        mHandler.removeMessages(300);
    }

    public void refreshPlaySeekBar() {
        if (mPlayContorl != null && mPlaySeekBar != null) {
            int currentPosition = 0;
            // With a multi-segment stream, position counts from the current segment only, so the
            // lengths of all earlier segments are added first. Example: index 2 with segment
            // lengths 300000 and 250000 ms gives an offset of 550000 ms before the player position
            // is added.
            if (mStreamIndex > 0) {
                int count = mStreamIndex;
                for (int i = 0; i < count; i++) {
                    currentPosition += mStreamListTime.get(i);
                }
            }
            currentPosition += mPlayContorl.getCurrentPosition();
            // Duration is read only once, while the player is actually playing. A value read
            // before playback starts may still be 0, and the check then simply repeats on the next
            // refresh.
            if (mDuration <= 0 && mPlayContorl.isPlaying()) {
                mDuration = mPlayContorl.getDuration();
            }
            // Seek bar range is 0..1000, so progress is the per-mille of the total duration.
            // Example: 90000 ms played of a 3600000 ms duration gives 1000 * 90000 / 3600000 = 25.
            // While the duration is still unknown (0 or negative) the progress stays at 0, which
            // also avoids a division by zero.
            long pos = mDuration <= 0 ? 0 : 1000L * currentPosition
                    / mDuration;// 当前的进度 currentPosition / mDuration
            mPlaySeekBar.setProgress((int) pos);
            if (mCurrTime != null) {
                String time = PlayerUtils.toStringTime(currentPosition);
                if (!TextUtils.isEmpty(time)) {
                    mCurrTime.setVisibility(View.VISIBLE);
                    mCurrTime.setText(time);
                } else {
                    mCurrTime.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 播放准备
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        FileLogger.e("PlayMediaController", "!!!!!!!!!onPrepared");
        Log2.e("wym", "onPrepared() init called and cur uuid " + bigDataPlayReporter.getUuid());
        // mIsPrepared guards against running the prepare handling twice for one URL. setVideoUri
        // clears it for each new URL.
        if (mPlayContorl != null && !mIsPrepared) {
            mIsPrepared = true;
            // When the player reports an ad, the prepared flag is reset so that the next
            // onPrepared, after the ad, runs the full content setup. The controller stays hidden
            // while the ad plays.
            if (mPlayContorl != null && mPlayContorl instanceof PlayerContract) {
                if (((PlayerContract) mPlayContorl)
                        .isPlayingAd()) {
                    // 返回true表示广告已开始播放
                    mMediaController.setVisibility(View.GONE);//在播广告时，隐藏controller
                    setPlayLoadingVisibile(false);
                    mIsPrepared = false;
                    mIsPlayingAdvertisement = true;
                    return;
                }
            }
            mIsPlayingAdvertisement = false;
            mMediaController.setVisibility(View.VISIBLE);
            //隐藏加载界面
            setPlayLoadingVisibile(false);
            //对总时长控件赋值
            prepareTotalTime();
            mCurrTime.setText(PlayerUtils.toStringTime(mPlayContorl.getCurrentPosition()));
            //隐藏重新连接控件
            setPlayErrorLayoutVisibile(false);
            setPlayLoadingVisibile(false);
            setSelectClickable(true);
            mHandler.removeMessages(4);
            setChangeClarityVisibile(false);
            showControllerLogic();
            startPlayer();
            startPlayTimeReport();
            startPlayerTimer();
            setDataPlayTs(mCurrPlayTime);
            // Player values "2", "3" and "4" count as SDK players. For those, with an external id
            // present, a fresh TrackInfo replaces the one built by the request path, keyed on the
            // sniffed URL and the site with an "sdk" suffix.
            boolean isSDKPlayer = "2".equals(mPlayData.getPlayer()) || "4".equals(mPlayData.getPlayer()) || "3".equals(mPlayData.getPlayer());
            if (mPlayEpisode != null && !TextUtils.isEmpty(mPlayEpisode.getExternalId()) && isSDKPlayer) {
                mPlayStatusReport = new TrackInfo();
                mPlayStatusReport.setSourceName(AppConfig.REPORT_SOURCE);
                mPlayStatusReport.setTitle(mPlayEpisode.getPorder());
                mPlayStatusReport.setChannelName(mSnifferUrl);
                String channelId = TextUtils.isEmpty(mPlayEpisode.getSite()) ? mPlayData.getSite() : mPlayEpisode.getSite();
                mPlayStatusReport.setChannelId(channelId + "sdk");
                mPlayStatusReport.setCategoryId(mReportAid);
            }
            // mPlayStatusReport must be non-null here. It comes either from the block above or
            // from requestCloudPlay; a non-cloud, non-SDK path that never built one would fail at
            // this point.
            mPlayStatusReport.setPosition(System.currentTimeMillis());
            reportPlayState(AppConfig.STATE_PREPARED, "", "");
            bigDataPlayReporter.setDuration(mDuration);
            mPlayDataReport.setVideoId(mDuration);
            // Resume order: cloud disk with a saved time first, then play history, then a clarity
            // switch. History is skipped during a clarity switch or for multi-segment streams,
            // because the saved offset would not map to a single segment. Each branch calls
            // reportPlayStart exactly once, except the cloud branch, which calls it in none.
            if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite()) && mCurrPlayTime > 0) {
                mPlayContorl.seekTo(mCurrPlayTime);
                seekToDevice(mCurrPlayTime);
            } else if (mPlayData.getmPlayRecord() != null && mPlayData.getmPlayRecord().getSeekHistory() > 0 && !mIsNeedSeekByClarity && (mStream_list == null || mStream_list.size() <= 1)) {
                mPlayContorl.seekTo((int) mPlayData.getmPlayRecord().getSeekHistory());
                seekToDevice((int) mPlayData.getmPlayRecord().getSeekHistory());
                mPlayPeriod.setLoadTime((int) mPlayData.getmPlayRecord().getSeekHistory());
                bigDataPlayReporter.setSeekPosition((int) mPlayData.getmPlayRecord().getSeekHistory());
                bigDataPlayReporter.reportPlayStart();
            } else if (mIsNeedSeekByClarity && mCurrPlayTime > 0) {
                bigDataPlayReporter.reportPlayStart();
                mPlayContorl.seekTo(mCurrPlayTime);
                seekToDevice(mCurrPlayTime);
                // The flag is consumed so that a later prepare of the same controller does not
                // seek again.
                mIsNeedSeekByClarity = false;
            } else {
                bigDataPlayReporter.reportPlayStart();
            }
            if (mGestureHandle != null) {
                mGestureHandle.showGestureGuideView(false);
            }
            executeReportAfterPrepared();
        }
    }

    private void executeReportAfterPrepared() {
        if (!mIsPlayLocalUrl) {
            // The success event is posted only once and never for local playback, matching the
            // single failure post in jumpToWebPlayeActivity.
            if (mUMengReport != null && !mUMengReport.ismIsReported()) {
                mUMengReport.setIsUserH5("No");
                mUMengReport.setPlayresult("success");
                UmengEventPoster.postPlayerEvent(mUMengReport);
                mUMengReport.setmIsReported(true);
            }
            // The CDE error query runs only for the cloud-disk and letv sites, since only those
            // went through CDE.
            if (PlayerUtils.SITE_CLOUDDISK.equals(mPlayData.getSite()) || PlayerUtils.SIET_LETV.equals(mPlayData.getSite())) {
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CdeHelper cmh = mCDEManager.getCdeHelper();
                            String errorUrl = cmh.getPlayErrorsUrl(mLinkShellUrl);
                            if (!TextUtils.isEmpty(errorUrl)) {
                                // CDE returns an error URL on the loopback address. It is
                                // rewritten to the device's local IP before the request goes out.
                                // The 3000 ms delay gives playback time to produce errors before
                                // they are queried.
                                requestCloudError(errorUrl.replaceFirst("http://127.0.0.1", "http://" + DeviceUtils2.getLocalIpAddress()));
                            }
                        }
                    }, 3000);
                }
            }
        }
    }

    private String getBufferTime() {
        StringBuffer bt = new StringBuffer();
        // A missing or negative buffer time is reported as "1". Values over 600 seconds are capped
        // at the literal "600", and that cap is stored back into mBufferTime.
        if (mBufferTime <= 0) {
            mBufferTime = 1;
            bt.append(mBufferTime);
        } else if (mBufferTime > 0) {
            if (mBufferTime / 1000 > 600) {
                mBufferTime = 600;
                bt.append(mBufferTime);
            } else if (mBufferTime / 1000 == 0) {
                bt.append(String.format(Locale.US, "0.%03d", mBufferTime % 1000));
            } else {
                bt.append(mBufferTime / 1000);
                if (mBufferTime % 1000 > 0) {
                    bt.append(String.format(Locale.US, ".%03d", mBufferTime % 1000));
                }
            }
        }
        return bt.toString();
    }

    @Override
    public void onAdLoading() {
    }

    @Override
    public void onAdFinished() {
        // The ad flag is cleared before reporting so that state reads stay consistent if reporting
        // fails.
        mPlayAd = false;
        bigDataPlayReporter.reportAdFinished();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onAdSizeChanged(int adWidth, int adHeight) {
    }

    @Override
    public void onAdError(int error, int errorType) {
    }

}
