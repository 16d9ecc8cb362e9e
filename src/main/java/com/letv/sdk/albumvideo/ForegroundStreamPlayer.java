/*
 * Drives the visible player through flow states: it starts and stops the playing handler's timer,
 * consumes the user-seek flag, fires one pending retry, marks the play record at completion and
 * tears the player down on error. On a play error it first asks the flow to retry the stream, and
 * otherwise sets needRetry. mShouldAskAdPrepare is set on such errors and cleared at the next
 * prepare when an ad is due. copyFrom lets this view take over another view's player during a
 * stream change.
 */
package com.letv.sdk.albumvideo;

import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;

import com.letv.sdk.callbacks.LetvPlayer;
import com.letv.sdk.constant.PlayConstant;
import com.letv.sdk.flow.AlbumPlayFlow;
import com.letv.sdk.flow.PlayFlowStates;
import com.letv.sdk.utils.LogUtils2;
import com.letv.sdk.utils.NetworkUtils2;

public class ForegroundStreamPlayer extends AlbumVideoView {
    /**
     * 为true时，进入播放状态后重新发起一次播放
     */
    public boolean retryPending;

    public ForegroundStreamPlayer(LetvPlayer letvPlayer) {
        super(letvPlayer);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        super.onPrepared(mp);
        AlbumPlayFlow flow = player.getFlow();
        if (flow != null) {
            // Clears the flag only when the flow still needs an ad; otherwise it stays set for a
            // later prepare.
            if (flow != null && flow.needPlayAd() && flow.mShouldAskAdPrepare) {
                flow.mShouldAskAdPrepare = false;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onBufferUpdate(int percentNum) {
        super.onBufferUpdate(percentNum);
    }

    @Override
    protected void onStatePlaying(AlbumPlayFlow flow) {
        super.onStatePlaying(flow);
        player.mPlayingHandler.setPlayStarted(true);
        player.mPlayingHandler.startTimer();

        // mIsSeekByUser is consumed on the first playing state after a user seek.
        if (playerView.mIsSeekByUser) {
            playerView.mIsSeekByUser = false;
            // With the two-player stream change, playback is paused and the method returns early,
            // so a pending retry waits for the next playing state.
            if (flow.isUseDoublePlayerAndChangeStream()) {
                videoPlayer.pause();
                return;
            }
        }
        if (retryPending) {
            // Cleared before retryPlay so the retry is issued once, even if playing is reached
            // again.
            retryPending = false;
            player.getFlow().retryPlay(false, true);
        }
    }

    @Override
    protected void onStatePaused(AlbumPlayFlow flow) {
        super.onStatePaused(flow);
        player.mPlayingHandler.stopTimer();
    }

    @Override
    protected void onStateError(AlbumPlayFlow flow) {
        super.onStateError(flow);
        LogUtils2.log("LetvSDK", "ForegroundVideoView onStateChangeToErroronStateChangeToError");
        flow.mErrorState = PlayFlowStates.ErrorState.PLAY_ERROR;
        if ((flow.mIsDownloadFile && !TextUtils.isEmpty(flow.mFilePath)) ||
                TextUtils.isEmpty(flow.mAlbumUrl.url) ||
                NetworkUtils2.isNetworkAvailable()) {
        }
        // Once the error state is recorded, the timer is stopped, then the view is paused and the
        // player released, in that order.
        player.mPlayingHandler.stopTimer();

        playerView.pause();
        releasePlayer();
    }

    @Override
    protected void onStateIdle(AlbumPlayFlow flow) {
        super.onStateIdle(flow);
    }

    @Override
    protected void onStateCompleted(AlbumPlayFlow flow) {
        super.onStateCompleted(flow);
        if (flow.mPlayRecord != null) {
            // 设置续播时长为-1，表示到达视频末尾
            flow.mPlayRecord.playedDuration = -1;
        }

        player.mPlayingHandler.onPlayComplete();

    }

    @Override
    protected void onStateStopBack(AlbumPlayFlow flow) {
        super.onStateStopBack(flow);
    }

    @Override
    protected void onStateEnforcement(AlbumPlayFlow flow) {
        super.onStateEnforcement(flow);
        if (!playerView.mEnforcementPause) {
            // Loading counts as finished when the position reaches the buffered share of the
            // duration; for example, 45000 ms against 40 % of 100000 ms (40000) gives true.
            boolean isLoadFinished = (videoPlayer.getCurrentPosition() >= videoPlayer
                    .getBufferPercentage() * videoPlayer.getDuration() / 100) ? true : false;

            if ((!player.getFlow().mIsDownloadFile && !NetworkUtils2.isNetworkAvailable()) &&
                    (isLoadFinished && !flow.mIsScanVideo)) {

            } else {
                if (flow.mIsSeparateFrontAdFinished || flow.mIsCombinFrontAdFinished) {
                    if (playerView.mIsSeekByUser) {

                    }
                }
            }
        }
    }

    @Override
    protected void onStatePrepared(AlbumPlayFlow flow) {
        super.onStatePrepared(flow);

        flow.addPlayInfo("播放器onPrepared", "");

        autoStart = false;

    }

    @Override
    protected void onPlayError(AlbumPlayFlow flow, int what, int extra) {
        // 播放出错后要求广告播放前重新询问prepare
        player.getFlow().mShouldAskAdPrepare = true;
        // When the flow takes on a retry, no error is recorded here.
        if (flow.retryStream()) {
            return;
        } else {
            reportError(what, extra);
        }
    }

    private void reportError(int what, int extra) {
        // Marks the view as needing a retry once the flow has declined to retry the stream.
        needRetry = true;
        new Message();
    }

    @Override
    protected void onFirstFrame() {
        super.onFirstFrame();
        if (player.getFlow() != null) {
            // Logs a success line for DRM videos at the first frame.
            if (player.getFlow().mVideoType == PlayConstant.VideoType.Drm) {
                LogUtils2.log("play_auto_test_DRM", "####PLAY_DRM####PLAY SUCCESS vid:" + player.getFlow().mVid);
            }
        }
    }

    /**
     * 切码流过程中，从另一个播放器接管播放器及其参数
     */
    public void copyFrom(AlbumVideoView other) {
        // The player object is shared by reference, so both views now point at the same instance.
        videoPlayer = other.videoPlayer;
        playUri = other.playUri;
        playerTag = other.playerTag;
        lastPosition = other.lastPosition;

        // Listeners are rebound after the fields are swapped so that the taken-over player's
        // callbacks reach this view.
        bindListeners();
    }
}
