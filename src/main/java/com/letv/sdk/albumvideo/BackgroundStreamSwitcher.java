/*
 * Runs a muted second player that loads the new stream while the foreground player keeps playing,
 * then lines its position up with the foreground before asking the view to switch. playOnline
 * starts it three seconds past the foreground position reported by getLogPrefix. Each time it
 * reaches the playing state, configureDecoder pauses it and then seeks, waits on a 30 ms timer in
 * waitForPosition, or declares success by sending message 17 to playerView.handler. seekPosition,
 * seekRetryCount and the wait counter are shared across these calls, and errors and a stop are
 * handed back to playerView.
 */
package com.letv.sdk.albumvideo;

import android.media.MediaPlayer;

import com.letv.sdk.callbacks.LetvPlayer;
import com.letv.sdk.flow.AlbumPlayFlow;
import com.letv.sdk.utils.LogUtils2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 局部切码流功能实现：后台播放器
 */
public class BackgroundStreamSwitcher extends AlbumVideoView {
    /** 等待时间最大为3秒 */
    private static final int MAX_WAIT_TIME = 3000;
    /** 等待时间的精度为30毫秒 */
    private static final int WAIT_TIME_ACCURACY = 30;
    /** 最大seek尝试次数 */
    private static final int MAX_SEEK_RETRY = 3;
    /**
     * Polling timer for waitForPosition; null when no wait is running, and cancelled before being
     * replaced so that only one wait ticks at a time.
     */
    private Timer mBufferTimer;
    // 当前等待时间
    private int currentWaitTime;
    // 尝试次数
    private int seekRetryCount = 1;
    /** 是否已收到首帧回调 */
    private boolean mShouldSeek;
    // 切码流时传入的播放位置
    private long seekPosition;

    public BackgroundStreamSwitcher(LetvPlayer letvPlayer) {
        super(letvPlayer);
        // 后台播放器开关设置
        inBackground = true;
    }

    /**
     * 播放
     *
     * @param path 播放地址
     */
    @Override
    public boolean playOnline(String path, long seekto, boolean ispano, boolean isVR) {
        // The requested position is kept only as a lower bound for configureDecoder; the actual
        // start comes from the foreground player.
        seekPosition = seekto;
        // 后台播放器从前台当前位置之后3秒开始播放
        long mainseek = getLogPrefix() + MAX_WAIT_TIME;
        // 重置等待时间为0，下一次，再次重新等待
        currentWaitTime = 0;
        // Cleared so a first-frame flag from an earlier attempt does not carry into this one.
        mShouldSeek = false;

        return super.playOnline(path, mainseek, ispano, isVR);

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        super.onPrepared(mp);
    }

    /**
     * Empty body, so completion of the background player triggers nothing here.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    protected void onStatePrepared(AlbumPlayFlow flow) {
        super.onStatePrepared(flow);

        // Volume 0 on both channels keeps the background stream silent while the foreground is
        // heard.
        if (inBackground) {
            LogUtils2.log("xiaoming", "后台播放器，屏蔽声音");
            videoPlayer.getMediaPlayer().setVolume(0, 0);
        }
    }

    @Override
    protected void onStatePlaying(AlbumPlayFlow flow) {
        // isReadyToSwitch returns false as written, so !ready holds and every entry into the
        // playing state runs configureDecoder.
        boolean ready = isReadyToSwitch();
        if (mShouldSeek || !ready) {
            configureDecoder(flow);
        }
    }

    @Override
    protected void onStateError(AlbumPlayFlow flow) {
        // State errors and play errors both go to playerView.onChangeStreamError, and neither
        // calls the base handler.
        playerView.onChangeStreamError();
    }

    @Override
    protected void onStateStopBack(AlbumPlayFlow flow) {
        // Drops playerView's reference to this player once it has stopped.
        playerView.mBackgroundVideoView = null;
    }

    @Override
    protected void onPlayError(AlbumPlayFlow flow, int what, int extra) {
        LogUtils2.log("LetvSDK", "BackgroundVideoView retryStream ...");
        playerView.onChangeStreamError();
    }

    @Override
    protected void onFirstFrame() {
        // Records that a frame has been rendered; with isReadyToSwitch returning false, the
        // alignment itself runs from onStatePlaying.
        mShouldSeek = true;
        if (isReadyToSwitch()) {
            configureDecoder(player.getFlow());
        }
    }

    @Override
    public void resume() {
        // Replays the same address with the stored seekPosition; playOnline again derives the real
        // start from the foreground position and resets the wait state.
        if (playUri != null) {
            playOnline(playUri.toString(), seekPosition, true, true);
        }
    }

    /**
     * @return 前台播放器当前位置减去上次位置；为0时取前台离开时保存的位置
     */
    private int getLogPrefix() {
        // Stays 0 when the flow, the foreground view or its player is missing.
        int logContent = 0;
        if (player.getFlow() != null && playerView.mForegroundVideoView != null &&
                playerView.mForegroundVideoView.videoPlayer != null) {
            // Foreground position minus its lastPosition, clamped at zero; for example, 65000 -
            // 5000 gives 60000, while 4000 - 5000 gives 0 and falls through to savedPosition.
            logContent = (int) Math.max(0, (int) playerView.mForegroundVideoView.getCurrentPosition() - playerView.mForegroundVideoView.lastPosition);
            if (logContent == 0) {
                logContent = playerView.mForegroundVideoView.savedPosition;
                LogUtils2.log("xiaoming", "currForegroundTime为0，设置成离开时的position：" + logContent);
            }
        }
        return logContent;
    }

    private void configureDecoder(AlbumPlayFlow flow) {
        // Paused first so the background position read below stays put while the decision is made.
        videoPlayer.pause();
        int currForegroundTime = getLogPrefix();
        int currBackgroundTime = videoPlayer.getCurrentPosition();

        LogUtils2.log("xiaoming", "currForegroundTime:" + currForegroundTime + ";backgroundTime:" + currBackgroundTime);

        // Ad states are checked before any position comparison, so onSwitchSucceeded is never
        // reached while one of these ad conditions holds.
        if (flow.mIsCombineAd && !flow.mIsCombinMidAdFinished) {
            // 混插广告未播完时，后台跳到广告之后的主片位置
            videoPlayer.seekTo((int) (flow.mPlayInfo.frontAdDuration + flow.mPlayInfo.midDuration + flow.mPlayInfo.midAdPlayTime));
        } else if (!flow.mIsCombineAd && !flow.mIsSeparateMidAdFinished) {

        } else {
            // A foreground that is not playing has no moving target, so the background jumps
            // straight to its position.
            if (playerView.mForegroundVideoView != null && !playerView.mForegroundVideoView.isPlaying()) {
                LogUtils2.log("xiaoming", "切换码流，前台播放器不是播放状态，直接切换(卡顿)");
                videoPlayer.seekTo(currForegroundTime);
                onSwitchSucceeded();
            } else if (Math.abs(currForegroundTime - currBackgroundTime) < WAIT_TIME_ACCURACY) {
                LogUtils2.log("xiaoming", "切换码流，误差在30ms以内，可以直接切换");
                onSwitchSucceeded();
            } else if (seekRetryCount >= MAX_SEEK_RETRY || currForegroundTime < seekPosition) {
                if (seekRetryCount >= MAX_SEEK_RETRY) {
                    LogUtils2.log("xiaoming", "切换码流，重试超过次数，直接切换，seek to:" + currForegroundTime);
                } else {
                    LogUtils2.log("xiaoming", "切换码流，当前播放时间小于切码流时的时间点，直接切换，seek to:" + currForegroundTime);
                }
                videoPlayer.seekTo(currForegroundTime);
                onSwitchSucceeded();
            } else if (currForegroundTime <= currBackgroundTime) {
                LogUtils2.log("xiaoming", "切换码流，当前播放时间小于后台播放器时间，等待");
                waitForPosition(currBackgroundTime);
            } else {
                // The foreground has passed the background, so the background jumps 3 s past the
                // foreground again and restarts; the next entry into onStatePlaying repeats the
                // comparison.
                LogUtils2.log("xiaoming", "切换码流，当前播放时间大于后台播放器时间，需要再追加seek:" + (currForegroundTime + MAX_WAIT_TIME));
                seekRetryCount++;
                videoPlayer.seekTo(currForegroundTime + MAX_WAIT_TIME);
                videoPlayer.start();
            }
        }

    }

    private void onSwitchSucceeded() {
        LogUtils2.log("LetvSDK", "切换码流，成功");
        // 通知切码流成功
        playerView.handler.sendEmptyMessage(17);
    }

    /**
     * 等待前台播放位置追上给定位置或等待超时后，完成切换
     */
    private void waitForPosition(final long position) {
        // Cancelling a previous timer keeps two waits from adding into the shared currentWaitTime.
        if (mBufferTimer != null) {
            mBufferTimer.cancel();
        }
        mBufferTimer = new Timer();
        // Fires at once and then every 30 ms on the Timer's own thread, so getLogPrefix and
        // onSwitchSucceeded run off the caller's thread here.
        mBufferTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The counter advances by 30 per tick and first exceeds 3000 on the 101st tick,
                // about three seconds.
                currentWaitTime += WAIT_TIME_ACCURACY;
                int currForegroundTime = getLogPrefix();
                // A zero target never counts as reached, so only the timeout can end such a wait.
                if ((position != 0 && currForegroundTime >= position)
                        || currentWaitTime > MAX_WAIT_TIME) {
                    if (currentWaitTime > MAX_WAIT_TIME) {
                        LogUtils2.log("xiaoming", "切换码流，等待成功(等待超时)");
                    } else
                        LogUtils2.log("xiaoming", "切换码流，等待成功");
                    onSwitchSucceeded();
                    // Cancelling from inside the task stops later ticks; the current run still
                    // completes.
                    applyBufferConfig();
                }
            }
        }, 0, WAIT_TIME_ACCURACY);
    }

    // 取消等待计时器并重置等待时间
    public void applyBufferConfig() {
        // The null check makes repeated calls do nothing; currentWaitTime is reset only when a
        // timer existed.
        if (mBufferTimer != null) {
            mBufferTimer.cancel();
            mBufferTimer.purge();
            mBufferTimer = null;
            currentWaitTime = 0;
        }
    }

    private boolean isReadyToSwitch() {
        return false;
    }


}
