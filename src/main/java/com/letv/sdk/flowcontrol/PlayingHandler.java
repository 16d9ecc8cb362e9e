/*
 * Drives a once-a-second progress tick on the main looper while a video plays, reading the
 * player's view and passing position and duration to the monitor. onStartPlaying marks the start
 * but does not start the tick: setPlaying(true) or startTimer must follow, and updateProgress does
 * nothing until the start is marked. onPlayComplete and destroy stop the tick and clear both
 * flags.
 */
package com.letv.sdk.flowcontrol;

import android.os.Handler;
import android.os.Looper;

import com.letv.sdk.callbacks.LetvPlayer;
import com.letv.sdk.callbacks.LetvPlayerView;

/** While a video plays, tells the monitor its progress each second and keeps the play record. */
public class PlayingHandler {
    private static final long PERIOD = 1000;
    private final LetvPlayer mPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mPlaying;
    private boolean mPlayStarted;
    private boolean mTimerRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself after PERIOD, so one post keeps ticking until stopTimer removes it.
            mHandler.postDelayed(this, PERIOD);
        }
    };

    public PlayingHandler(LetvPlayer player) {
        mPlayer = player;
    }

    private void updateProgress() {
        LetvPlayerView view = mPlayer.mPlayerView;
        if (view == null || !mPlayStarted) {
            return;
        }
        int position = (int) view.getCurrTime();
        int duration = (int) view.getDuration();
        if (mPlayer.getFlow() != null) {
            mPlayer.getFlow().mPlayInfo.currRealTime = view.getCurrentPosition();
            if (mPlayer.getFlow().mPlayRecord != null) {
                // Position is in ms, so 65432 becomes 65 s of played duration.
                mPlayer.getFlow().mPlayRecord.playedDuration = position / 1000;
            }
        }
        mPlayer.getPlayerMonitor().updateProgress(position, duration);
    }

    public void startTimer() {
        // The flag stops a second post, which would double the ticks.
        if (!mTimerRunning) {
            mTimerRunning = true;
            mHandler.post(mTick);
        }
    }

    public void stopTimer() {
        mTimerRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void setPlaying(boolean playing) {
        mPlaying = playing;
        // Starting is allowed only after the first frame; stopping needs no such check.
        if (playing && mPlayStarted) {
            startTimer();
        } else if (!playing) {
            stopTimer();
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setPlayStarted(boolean started) {
        mPlayStarted = started;
    }

    /** The first frame is shown: the monitor learns the length of the video. */
    public void onStartPlaying() {
        mPlayStarted = true;
        mPlaying = true;
        LetvPlayerView view = mPlayer.mPlayerView;
        if (view != null) {
            mPlayer.getPlayerMonitor().initProcess(0, (int) view.getDuration(), 0);
        }
    }

    public void onSeekTo() {
        updateProgress();
        mPlayer.getPlayerMonitor().onSeekComplete();
    }

    public void onPlayComplete() {
        stopTimer();
        mPlaying = false;
        mPlayStarted = false;
    }

    public int getBufferPercentage() {
        LetvPlayerView view = mPlayer.mPlayerView;
        // 0 whenever the view or its foreground player is missing.
        if (view == null || view.mForegroundVideoView == null || view.mForegroundVideoView.videoPlayer == null) {
            return 0;
        }
        return view.mForegroundVideoView.videoPlayer.getBufferPercentage();
    }

    public void destroy() {
        stopTimer();
        mPlaying = false;
        mPlayStarted = false;
    }
}
