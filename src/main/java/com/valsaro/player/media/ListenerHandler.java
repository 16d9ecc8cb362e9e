/*
 * Turns the message codes posted by PlayerEventListener into state changes and listener calls on
 * its SohuPlayer. The implicit no-argument Handler constructor binds it to the Looper of the
 * thread that builds the SohuPlayer, so every listener runs on that thread, not on the native
 * callback thread. arg1 and arg2 carry the int payloads and obj the analysis text. Codes it does
 * not know are dropped, and SohuPlayer.reset discards anything still queued.
 */
package com.valsaro.player.media;

import android.os.Handler;
import android.os.Message;

import com.valsaro.player.tools.Logger;

/* package */class ListenerHandler extends Handler {

    /**
     * Read for its package-private fields (listeners, autoPlay, surfaceView) as well as its public
     * methods.
     */
    final SohuPlayer player;
    ListenerHandler(SohuPlayer player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.info("SohuPlayer", "mListenerHandler,msg:" + msg.what);
        switch (msg.what) {
            case 16711681: { // 缓冲进度更新
                // Before prepared (state 0 or 1) a buffering update marks the state 1 (preparing);
                // once prepared, rebuffering leaves the state (e.g. 4, playing) as it is.
                if (player.getState() < 2) {
                    player.updateState(1);
                }
                if (null != player.bufferingListener) {
                    player.bufferingListener.onBufferingUpdate(player, msg.arg1);
                }
            }
            break;

            case 16711682: { // 准备完毕
                // 缓冲进度置为 100
                if (null != player.bufferingListener) {
                    // The steps run in a fixed order: 100% buffering, state 2, preparedListener,
                    // then the autoPlay choice. A prepared listener therefore sees state 2 and can
                    // still call setAutoPlay(false) before the check. With autoPlay true the state
                    // becomes 4 only if the native play() succeeds.
                    player.bufferingListener.onBufferingUpdate(player, 100);
                }
                player.updateState(2);
                if (null != player.preparedListener) {
                    player.preparedListener.onPrepared(player);
                }
                Logger.info("SohuPlayer", "MSG_PREPARED, mAutoPlay:" + player.autoPlay);
                if (player.autoPlay) {
                    player.start();
                } else {
                    // 如果不想开始播放了
                    player.updateState(3);
                }
            }
            break;

            case 16711684: { // 播放完成
                // The state becomes 5 before completionListener runs, so a state the listener
                // sets (e.g. start() or seekTo for the next item) is kept.
                player.updateState(5);
                if (null != player.completionListener) {
                    player.completionListener.onCompletion(player);
                }
            }
            break;

            case 16711685: { // 视频尺寸变化
                // The surface view is resized before the application's listener runs, so the
                // listener sees a view already adjusted to the new size.
                if (player.surfaceView != null) {
                    player.surfaceView.onVideoSizeChanged(player, msg.arg1, msg.arg2);
                }
                if (player.videoSizeListener != null) {
                    player.videoSizeListener.onVideoSizeChanged(player, msg.arg1, msg.arg2);
                }
            }
            break;

            case 16711688: { // 解码类型变化
                // The decode type arrives in arg1 but is only logged; no listener receives it.
                Logger.info("SohuPlayer", "MSG_DECODE_TYPE_CHANGE");
            }
            break;

            case 16711683: { // 播放错误
                // The state is left unchanged on error; what and extra are the native error code
                // and info, passed through as they arrived.
                if (player.errorListener != null) {
                    player.errorListener.onError(player, msg.arg1, msg.arg2);
                }
            }
            break;

            case 16711687: { // 卡顿分析
                if (player.catonListener != null) {
                    // The cast holds because PlayerEventListener always puts the analysis String
                    // into obj for this code.
                    player.catonListener.onCatonAnalysis((String) msg.obj);
                }
            }
            break;

            default:
                break;
        }
    }
}
