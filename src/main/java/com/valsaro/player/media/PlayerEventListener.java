/*
 * Receives the native SohuMediaPlayer callbacks and re-posts the ones that matter as messages to
 * player.listenerHandler, so state changes and listeners run on the handler's thread. Duration,
 * play position, DLNA URL and decoder status reports are only logged. Prepared also reads the
 * video size and queues a size message behind the prepared message; both are sent without delay to
 * the same Handler, so the prepared step is handled first. Only this class sends the codes
 * ListenerHandler switches on.
 */
package com.valsaro.player.media;

import android.os.Message;
import android.widget.Toast;

import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerListener;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.tools.Logger;

/* package */class PlayerEventListener implements SohuMediaPlayerListener {

    final SohuPlayer player;

    PlayerEventListener(SohuPlayer player){
        this.player = player;
    }
    @Override
    public void onBufferingStart() {
        Logger.info("SohuPlayer", "onBufferingUpdate start()");
        // Buffering start is sent as a 0% update, which puts the state to 1 only before prepared.
        Message msg = player.listenerHandler.obtainMessage(16711681, 0, 0);
        player.listenerHandler.sendMessage(msg);
    }

    @Override
    public void onBufferingUpdate(int percent, int arg1) {
        Logger.info("SohuPlayer", "onBufferingUpdate(), percent:" + percent);
        // Only percent is forwarded, as arg1; the second native argument is dropped.
        Message msg = player.listenerHandler.obtainMessage(16711681, percent, 0);
        player.listenerHandler.sendMessage(msg);
    }

    @Override
    public void onCatonAnalysis(String motoringResult) {
        Logger.info("SohuPlayer", "onCatonAnalysis(), info:" + motoringResult);
        // The two-argument obtainMessage stores the text in obj; ListenerHandler casts it back to
        // String.
        Message msg = player.listenerHandler.obtainMessage(16711687, motoringResult);
        player.listenerHandler.sendMessage(msg);
    }

    @Override
    public void onComplete() {
        Logger.info("SohuPlayer", "onComplete()");
        // The message carries no payload; the handler itself sets state 5 and calls
        // completionListener.
        player.listenerHandler.sendEmptyMessage(16711684);
    }

    @Override
    public void onDLNANewVideoUrl(String url) {
        Logger.debug("SohuPlayer", "onDLNANewVideoUrl():" + url);
    }

    @Override
    public void onDecodeTypeChange(int decodeType) {
        Logger.info("SohuPlayer", "onDecodeTypeChange, type:" + decodeType);
        // Forwarded as arg1, though the handler only logs it.
        Message msg = player.listenerHandler.obtainMessage(16711688, decodeType, 0);
        player.listenerHandler.sendMessage(msg);
    }

    @Override
    public void onDecoderStatusReport(int bitFlag, String reportJson) {
        Logger.debug("SohuPlayer", "onDecoderStatusReport(): bit_flag = " + bitFlag + ", report = " + reportJson);
    }

    @Override
    public void onErrorReport(int errorCode, int errorInfo) {
        Logger.info("SohuPlayer", "onErrorReport(), code:" + errorCode + ", extra:" + errorInfo);
        // errorCode becomes arg1 and errorInfo arg2, which the handler passes on as the what and
        // extra of ErrorListener.onError.
        Message msg = player.listenerHandler.obtainMessage(16711683, errorCode, errorInfo);
        player.listenerHandler.sendMessage(msg);
    }

    @Override
    public void onPrepared() {
        Logger.info("SohuPlayer", "onPrepared()");
        // Posted before the size is read, so the handler processes prepared (state 2, possible
        // start) before the size message queued below.
        player.listenerHandler.sendEmptyMessage(16711682);
        // Reads the size on the native callback thread; release may clear mediaPlayer meanwhile,
        // in which case the size is not reported.
        SohuMediaPlayer mediaPlayer = player.mediaPlayer;
        if (mediaPlayer == null) {
            Logger.info("SohuPlayer", "onPrepared(), player already released");
            return;
        }
        int width = mediaPlayer.getVideoWidth();
        int height = mediaPlayer.getVideoHeight();
        Logger.info("SohuPlayer", "Valsaro width=" + width + ";height=" + height);

        // 视频宽高变化
        Message videoSizeMsg = player.listenerHandler.obtainMessage(16711685,
                                                             width, height);
        // Sent even when the size was already reported through onVideoSizeChanged, so the surface
        // view always gets a size once preparation ends.
        player.listenerHandler.sendMessage(videoSizeMsg);

        // debug模式下提示当前使用硬解还是软解
        if (Constants.debugMode) {
            // Shown only when Constants.debugMode is true; isHardwareDecodePlay decides which of
            // the two texts appears.
            Toast.makeText(AppContext.getContext(), mediaPlayer.isHardwareDecodePlay() ? "测试:播放使用硬解" : "测试:播放使用软解",
                           Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpdateDuration(int duration) {
        // The value is not stored; SohuPlayer.getDuration asks the native player each time.
        Logger.debug("SohuPlayer", "onUpdateDuration():" + duration);

    }

    @Override
    public void onUpdatePlayPosition(int position) {
        Logger.debug("SohuPlayer", "onUpdatePlayPosition(), pos = " + position);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        Logger.info("SohuPlayer", "onVideoSizeChanged(), width:" + width + ", height:" + height);
        // Same message code as the size sent from onPrepared, so both paths reach the surface view
        // and videoSizeListener alike.
        Message msg = player.listenerHandler.obtainMessage(16711685, width, height);
        player.listenerHandler.sendMessage(msg);
    }

}
