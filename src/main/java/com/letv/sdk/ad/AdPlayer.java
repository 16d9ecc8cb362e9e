/*
 * Plays the pre-roll ads as one combined stream before the main video. loadAds joins every ad's
 * media URL into a single request and sums their durations. It fetches the playlist on a
 * background thread and posts the result back through progressHandler to onAdUrlReady.
 * onAdUrlReady resolves a play URL and passes it to startAdVideo, which builds the ad surface and
 * countdown and wires the listeners. After that, one-second handler ticks report per-ad progress,
 * update the countdown and move adIndex across ad boundaries. The ending paths shown (no ads,
 * retry, no URL, no player, error, completion) all hand control back through
 * playFlow.playAdComple.
 */
package com.letv.sdk.ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.ads.bean.AdInfo;
import com.letv.pp.func.CdeHelper;
import com.letv.sdk.callbacks.LetvPlayer;
import com.letv.sdk.entity.AlbumPlayInfo;
import com.letv.sdk.flow.AlbumPlayFlow;
import com.letv.sdk.utils.ActivityUtils;
import com.letv.sdk.utils.LogUtils2;
import com.zallavo.VideoPlayer;
import com.zallavo.VideoPlayerFactory;
import com.zallavo.listener.StateChangeListener;

public class AdPlayer {
    private final String TAG = "ADPlayFragment";
    private AlbumPlayFlow playFlow;
    private AlbumPlayInfo playInfo;
    private AdInfo adInfo;
    private Context context;
    private MediaController.MediaPlayerControl playerControl;
    public LetvPlayer player;

    public TextView countdownView;//显示倒计时
    /**
     * Created fresh in startAdVideo and null before that, which is why the error and completion
     * listeners check it.
     */
    public VideoPlayer videoView;
    /**
     * Index into adInfo.adLists for the ad currently on screen. Only the progress tick advances
     * it, and never past the last index.
     */
    public int adIndex = 0; //当前正在播放的广告序号
    //广告总时长
    private int adTotalDuration;
    private boolean isAdBuffering = false;
    /**
     * Holds seconds, not milliseconds: each tick during buffering adds one. The buffering-end
     * handler clears it after seeking forward by that amount.
     */
    private long stallCount = 0;//卡顿累计时长统计
    /**
     * Sum of the durations of ads already finished in the combined stream. Subtracting it from the
     * stream position gives the position inside the current ad.
     */
    private int adPlayedSeconds = 0;//已播放广告时长累加
    private final int progressWhat = 1;

    /**
     * Starts true so the first tick reports progress. The state listener sets it, and while it is
     * false ticks only reschedule.
     */
    private boolean isPlaying = true;
    /**
     * Stream position in ms saved on every tick. If it is nonzero, onPrepared seeks back to it and
     * then clears it.
     */
    private int resumePosition = 0;


    public AdPlayer() {
    }

    /**
     * Must run before loadAds, which dereferences playFlow, adInfo and playInfo. Only the
     * references are read here, so later reassignment of these fields on the flow is not seen.
     */
    public void attach(AlbumPlayFlow playerFlow) {
        this.playFlow = playerFlow;
        this.playInfo = playerFlow.mPlayInfo;
        this.adInfo = playerFlow.adInfo;
        this.context = playerFlow.mContext;
        this.player = playerFlow.mPlayer;

    }

    public void loadAds() {
        if (adInfo != null) LogUtils2.log(TAG, "adInfo.adLists.size():" + adInfo.adLists.size());
        // With no ads, or ads already finished, playback goes straight to the main video and no
        // loading is reported.
        if (adInfo == null || adInfo.adLists.size() == 0 || playFlow.mADHasFinished) {
            playFlow.playAdComple();
            return;
        }
        this.player.getPlayerMonitor().onADLoading();

        // Holds a start timestamp for now; onAdUrlReady turns it into elapsed time.
        playInfo.mAdsLoadConsumeTime = System.currentTimeMillis();


        adTotalDuration = 0;
        String adUrl = "";
        playInfo.type8_1 = System.currentTimeMillis();
        // Builds "urlA+suffix|urlB+suffix" with no trailing separator and sums the durations. For
        // example, two ads of 15 each give adTotalDuration 30.
        for (int position = 0; position < adInfo.adLists.size(); position++) {
            if (position < adInfo.adLists.size() - 1) {
                adUrl += adInfo.adLists.get(position).mediaFileUrl + "&m3v=1&tss=ios&type=m3u8";
                adUrl += "|";
            } else {
                adUrl += adInfo.adLists.get(position).mediaFileUrl
                        + "&m3v=1&tss=ios&type=m3u8";
            }
            adTotalDuration = adTotalDuration
                    + adInfo.adLists.get(position).duration;
        }
        playInfo.mAdsToalTime = adTotalDuration;

        playInfo.frontAdDuration = adTotalDuration;
        playInfo.mAdCount = adInfo.adLists.size();

        // On a retry the totals are still recorded, but ad playback is skipped. The flag is
        // cleared so the next load plays ads again.
        if (playFlow.mIsRetry) {
            playFlow.mIsRetry = false;
            playFlow.playAdComple();
            return;
        }

        final String urlList = adUrl;
        // Network fetch runs off the handler thread. The result is posted back through
        // progressHandler, so onAdUrlReady and all view changes run on the thread whose looper the
        // handler was created on.
        new Thread() {
            @Override
            public void run() {
                // getM3U8UrlFromServer
                playInfo.type8 = System.currentTimeMillis();
                final AdUrlResult result = M3u8Client.fetchPlaylist(
                        urlList, "", "", false);
                // type8 and type8_1 switch from start stamps to elapsed milliseconds here.
                playInfo.type8 = System.currentTimeMillis() - playInfo
                        .type8;
                playInfo.type8_1 = System.currentTimeMillis() - playInfo
                        .type8_1;
                LogUtils2.log(TAG, "url  ---->   " + (result != null ? result.url : null));
                if (result != null) playInfo.mAdUrl = result.url;
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAdUrlReady(result);
                    }
                });
            }
        }.start();
    }

    public void onAdUrlReady(AdUrlResult result) {
        if (result != null && !TextUtils.isEmpty(result.url)) {

            playInfo.mType15 = System.currentTimeMillis();
            String mUrl = null;
            String playUrl = null;

            String datas = result.data;
            // The cache URL is built from the first ad's media URL plus the returned data. If
            // CdeHelper yields an empty play URL, the combined URL from the fetch is used instead.
            mUrl = adInfo.adLists.get(0).mediaFileUrl;
            mUrl = CdeHelper.getInstance().getCacheUrlWithData(datas, "m3u8", mUrl, "");
            playUrl = CdeHelper.getInstance().getPlayUrl(mUrl);


            LogUtils2.log(TAG, "doCdeCombine mCacheUrl=" + mUrl
                    + " m3u8VideoUrl=" + playUrl);

            if (TextUtils.isEmpty(playUrl)) {
                playUrl = result.url;
            }

            playInfo.mAdsLoadConsumeTime = System.currentTimeMillis() - playInfo
                    .mAdsLoadConsumeTime;
            startAdVideo(playUrl);


        } else {
            // A null result or empty URL skips ads entirely.
            playFlow.playAdComple();
        }

    }

    private void startAdVideo(String videoPath) {
        videoView = VideoPlayerFactory.getInstance().createPlayer(this.context, VideoPlayerFactory.PlayerType.HW_COMMON);
        // With no player or no path, the flow goes straight to the main video.
        if (videoView == null || TextUtils.isEmpty(videoPath)) {
            playFlow.playAdComple();
            return;
        }
        playerControl = videoView;
        SurfaceView view = (SurfaceView) videoView.getView();
        view.requestFocus();
        // A press reports a click for the ad at adIndex. Returning false leaves the touch
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //点击事件统计
                    AdEventReporter.reportContentClicked(context, adInfo.adLists.get(adIndex));
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setVisibility(View.VISIBLE);
        player.mPlayerView.addView(view, adViewParams);
        countdownView = new TextView(this.context);
        // Countdown is a 20dp square at the top right, kept hidden until onPrepared.
        RelativeLayout.LayoutParams countDownParams = new RelativeLayout.LayoutParams(ActivityUtils.dipToPx(this.context, 20F), ActivityUtils.dipToPx(context, 20F));
        countdownView.setVisibility(View.GONE);
        countDownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countDownParams.setMargins(0, ActivityUtils.dipToPx(context, 5F), ActivityUtils.dipToPx(context, 10F), 0);
        player.mPlayerView.addView(countdownView, countDownParams);
        //将广告画面置于顶层
        view.setZOrderOnTop(true);
        view.setZOrderMediaOverlay(true);
        videoView.setVideoPath(videoPath);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // A buffering start is counted as a stall only before the main video has started.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {

                    LogUtils2.log("tester", "广告第一帧播放  albumPlayFlow.mIsStartPlay = " + playFlow.mIsStartPlay);
                    // Stall reporting, and stallCount growth in the tick, only happen while this
                    // flag is set.
                    if(!playFlow.mIsStartPlay){
                        isAdBuffering = true;
                        //卡顿开始统计

                        if (adInfo != null && adInfo.adLists != null) {
                            AdEventReporter.reportBlockStarted(context, adInfo.adLists.get(adIndex));
                        }


                        player.getPlayerMonitor().onADBlock(true);
                    }


                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    //卡顿结束，记录将卡顿时间，当做广告播放时间
                    isAdBuffering = false;
                    LogUtils2.log(TAG, "广告卡顿结束");

                    // Skips the stalled time so the ads keep their schedule. For example,
                    // stallCount 3 at position 20000 seeks to 20000+3000+1000=24000.
                    if (stallCount != 0) {
                        long currentPosition = videoView.getCurrentPosition() + stallCount * 1000 + 1000;
                        playerControl.seekTo((int) (currentPosition));
                        stallCount = 0;
                    }

                    if (adInfo != null && adInfo.adLists != null) {
                        AdEventReporter.reportBlockEnd(context, adInfo.adLists.get(adIndex));
                    }

                    player.getPlayerMonitor().onADBlock(false);

                }
                return false;
            }
        });
        videoView.setVideoViewStateChangeListener(new StateChangeListener() {

            @Override
            public void onStateChanged(int i) {
                LogUtils2.log(TAG, "onChange i=" + i);
                // The branch for 3 marks play. playFlow.isFirst separates the first start, which
                // launches the ticks (what 1 equals progressWhat) and reports start for the first
                // ad, from a resume. The branch for 0 marks a pause.
                if (i == 3) {
                    isPlaying = true;
                    if (playFlow.isFirst) {
                        playFlow.isFirst = false;
                        progressHandler.sendEmptyMessage(1);
                        if (adInfo != null && adInfo.adLists != null) {
                            AdEventReporter.reportPlayStarted(context, adInfo.adLists.get(0));

                        }
                    } else {
                        playFlow.adResume();
                        if (adInfo != null && adInfo.adLists != null) {
                            AdEventReporter.reportPlayResume(context, adInfo.adLists.get(adIndex));
                        }
                    }
                } else if (i == 0) {
                    isPlaying = false;
                    playFlow.adPause();
                    if (adInfo != null && adInfo.adLists != null) {
                        AdEventReporter.reportPlayPause(context, adInfo.adLists.get(adIndex));
                    }
                    player.getPlayerMonitor().onADPaused();

                }
            }
        });
        videoView.start();
    }

    /**
     * Per-second tick driving progress reports, the countdown and the switch between ads in the
     * combined stream.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case progressWhat:

                    // While buffering, a tick only adds a second to stallCount and reschedules.
                    if (isAdBuffering) {
                        stallCount++;
                        progressHandler.removeMessages(progressWhat);
                        progressHandler.sendEmptyMessageDelayed(progressWhat, 1000);
                        break;
                    }

                    if (!isPlaying) {
                        //暂停中，稍后再检查
                        progressHandler.removeMessages(progressWhat);
                        progressHandler.sendEmptyMessageDelayed(progressWhat, 1000);
                        break;
                    }
                    LogUtils2.log(TAG, "进度" + videoView.getCurrentPosition());
                    //按秒上报当前广告的播放进度
                    int alreadyAdAlltime = videoView.getCurrentPosition() / 1000 + 1 - adPlayedSeconds;
                    if (adInfo != null && adInfo.adLists != null) {
                        if (adInfo.adLists.get(adIndex).duration > alreadyAdAlltime) {
                            AdEventReporter.reportPlayProgress(context, adInfo.adLists.get(adIndex), alreadyAdAlltime);
                        }
                    }
                    LogUtils2.log("progressss", adIndex + "progressss" + alreadyAdAlltime + "alreadyAdAlltime" + adPlayedSeconds);
                    // Remaining seconds across all ads. For example, total 30 at 4500 ms shows
                    // 30-4-1=25.
                    countdownView.setText(String.valueOf(adTotalDuration - videoView.getCurrentPosition() / 1000 - 1));
                    progressHandler.removeMessages(progressWhat);
                    resumePosition = videoView.getCurrentPosition();
                    LogUtils2.log("recordPosition", "recordPosition" + resumePosition);
                    // Reschedules only while the countdown is visible, so the error and completion
                    // listeners stop the ticks by hiding it.
                    if (countdownView != null &&
                            countdownView.getVisibility() == View.VISIBLE) {
                        progressHandler.sendEmptyMessageDelayed(progressWhat, 1000);
                    }
                    // Boundary check. With durations 15 and 15, at 15000 ms 15-0 > 14 and 0 < 1,
                    // so the first ad is reported complete, adPlayedSeconds becomes 15 and adIndex
                    // becomes 1. The last ad is left to the completion listener.
                    if ((videoView.getCurrentPosition() / 1000 - adPlayedSeconds) > (adInfo.adLists.get(adIndex).duration - 1)
                            && adInfo != null && adInfo.adLists.size() - 1 > adIndex) {
                        //当前广告播放结束，切换到下一条
                        AdEventReporter.reportPlayComplete(context, adInfo.adLists.get(adIndex));
                        adPlayedSeconds += adInfo.adLists.get(adIndex).duration;
                        adIndex++;
                    }

                    LogUtils2.log("mCurrenAdIndex", "mCurrenAdIndex" + adIndex);

                    break;
            }
        }

    };

    /**
     * Tears down the ad surface, stops the ticks and reports an abnormal stop for the current ad
     * before handing over to the main video. Returning true marks the error handled.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtils2.log(TAG, "--error:what:" + what + ",extra:" + extra + ",");

            if (videoView != null) {
                videoView.pause();
                videoView.release2();
                videoView.getView().setVisibility(View.GONE);
                player.mPlayerView.removeView(videoView.getView());
            }
            progressHandler.removeMessages(progressWhat);
            if (countdownView != null) {
                countdownView.setVisibility(View.GONE);
            }
            if (adInfo != null && adInfo.adLists != null) {
                AdEventReporter.reportPlayStoppedAbnormal(context, adInfo.adLists.get(adIndex));
            }

            playFlow.playAdComple();
            return true;
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Restores the saved position when the player is prepared again.
            if (resumePosition != 0) {
                videoView.seekTo(resumePosition);
                resumePosition = 0;
            }
            player.getPlayerMonitor().onADPlay();
            // Showing the countdown is also what lets the tick keep rescheduling itself.
            countdownView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Fires when the whole combined stream ends. It releases the surface and reports completion
     * for the last ad.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            LogUtils2.log(TAG, "M3U8 complate");
            if (videoView != null) {
                videoView.release2();
                player.mPlayerView.removeView(videoView.getView());
            }
            countdownView.setVisibility(View.GONE);
            // Size check keeps adIndex inside the list before the completion report.
            if (adInfo != null && adInfo.adLists.size() > adIndex) {
                AdEventReporter.reportPlayComplete(context, adInfo.adLists.get(adIndex));
            }
            player.getPlayerMonitor().onADFinish();
            playFlow.playAdComple();
        }
    };


}
