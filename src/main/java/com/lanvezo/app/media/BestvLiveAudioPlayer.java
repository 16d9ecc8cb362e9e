/*
 * Plays live audio streams through a MediaPlayerCore created in the constructor, whose events go
 * to a PlayerEventForwarder bound to this wrapper. StartPlay records a stats event and stops any
 * current stream. It then asks PlayAuthManager for a play address, passing a PlayAddressCallback
 * bound to this object. pause, play and stop each record a PlayStats event first. They touch the
 * core only when its running and paused state allows the action. play restarts from url when the
 * core is stopped, and reset empties url so a later play starts nothing.
 */
package com.lanvezo.app.media;

import android.content.Context;

import com.lanvezo.app.login.PlayAuthManager;
import com.lanvezo.app.player.MediaPlayerCore;
import com.lanvezo.app.stats.PlayStats;

public class BestvLiveAudioPlayer {
    MediaPlayerCore player = null;
    private Context context = null;
    BestvLiveAudioPlayerListener listener = null;

    /**
     * An empty url means play() on a stopped core does nothing.
     */
    String url = "";

    /**
     * 获取当前播放的位置
     *
     * @return 当前播放的位置
     */
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * 判断播放器是否处于暂停状态
     *
     * @return true播放器处于暂停状态 false播放器处于非暂停状态
     */
    public boolean isPlayerPaused() {
        return player.isPaused();
    }

    /**
     * 判断播放器是否准备播放
     *
     * @return true播放器处于准备播放 false播放器没有处于准备播放
     */
    public boolean isPlayerPrepared() {
        return player.isPrepared();
    }

    /**
     * 判断播放器是否处于停止状态
     *
     * @return true播放器处于停止状态 false播放器处于非停止状态
     */
    public boolean isPlayerStop() {
        // A paused stream is still running, so this returns false while paused.
        return !player.isRunning();
    }

    /**
     * 播放暂停播放流
     *
     */
    public void pause() {
        PlayStats.onPause();
        // The stats event is logged even when this guard skips the pause.
        if (player.isRunning() && !player.isPaused()) {
            player.pause();
        }
    }

    /**
     * 继续播放：暂停时恢复播放，已停止时重新播放已保存的地址
     *
     */
    public void play() {
        PlayStats.onResume();
        // A running but unpaused core is left alone, so repeated play calls do not restart the
        // stream.
        if (player.isRunning()) {
            if (player.isPaused()) {
                player.resume();
            }
        } else {
            if (url.length() > 0) {
                player.play(url);
            }
        }
    }

    /**
     * 重置播放器状态，恢复到没有播放前的状态
     *
     */
    public void reset() {
        // Stopping before clearing url keeps a later play() from restarting the old address.
        stop();
        url = "";
    }

    /**
     * 开始播放指定的流，会先停止当前的播放
     *
     * @param playUrl
     *            需要播放流的地址
     */
    public void StartPlay(String playUrl) {
        PlayStats.onStart(String.format("BestvPlayerSDK_live_%s", playUrl));
        // Stops the current stream before the address request, so the old stream does not keep
        // playing while the new one is requested.
        stop();
        PlayAuthManager.getInstance().requestPlayAddress(playUrl, new PlayAddressCallback(this));
    }

    /**
     * 播放停止当前的播放流
     *
     */
    public void stop() {
        PlayStats.onStop();
        if (player.isRunning()) {
            player.stop();
        }
    }

    /**
     * 构造函数
     *
     * @param ctx
     *            播放器上下文环境
     * @param nlistener
     *            播放器监听对象
     */
    public BestvLiveAudioPlayer(Context ctx, BestvLiveAudioPlayerListener nlistener) {
        context = ctx;
        listener = nlistener;

        player = new MediaPlayerCore(context, new PlayerEventForwarder(this));
    }
}
