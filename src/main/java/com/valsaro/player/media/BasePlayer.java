/*
 * Holds the state code and listener slots shared by SystemPlayer and SohuPlayer, and declares the
 * playback operations each must implement. The state is an int guarded by stateLock; setState
 * swaps it under the lock and then, outside the lock, tells stateListener only when asked to and
 * only if the value changed. updateState is the notifying form that subclasses and ListenerHandler
 * call as native events arrive, and the is* queries compare getState with fixed codes. Subclasses
 * fill the listener fields through the setters and invoke them from their own callbacks;
 * clearListeners empties most of them from each subclass's release.
 */
package com.valsaro.player.media;

import com.valsaro.player.tools.Logger;
import com.valsaro.player.widget.SohuSurfaceView;

/**
 * 基础的播放器抽象类，是 {@link SystemPlayer} 、{@link SohuPlayer} 的抽象基类。
 */
public abstract class BasePlayer {

    // 状态值：0 空闲，1 准备中，2 已准备，3 暂停，4 播放中，5 播放完成
    private int state = 0;
    /**
     * Set once by each subclass constructor, 0 in SystemPlayer and 1 in SohuPlayer, so it tells
     * the two implementations apart.
     */
    private int sessionId;
    /**
     * Guards only reads and writes of state; no listener is ever called while it is held.
     */
    private final Object stateLock = new Object();

    // Listeners
    protected BufferingListener bufferingListener;
    protected StateListener stateListener;
    protected CatonListener catonListener;
    protected VideoSizeListener videoSizeListener;
    protected StartListener startListener;
    protected PreparedListener preparedListener;
    protected ErrorListener errorListener;
    protected CompletionListener completionListener;
    protected SurfaceListener surfaceListener;
    /**
     * Read by ListenerHandler when preparation finishes: true calls start(), false moves the state
     * to 3 instead. seekTo and reset in both subclasses set it back to true.
     */
    protected boolean autoPlay = true; // 播放器是手动播放还是自动播放

	/* 缓存进度回调接口 */
    public interface BufferingListener {
        void onBufferingUpdate(BasePlayer player, int percent);
    }

    /* 播放器状态变化的回调接口 */
    public interface StateListener {
        void onStateChanged(BasePlayer player, int newState);
    }

    /* 开始播放回调接口 */
    public interface StartListener {
        void onStart(BasePlayer socketPlayer);

        void onSeekComplete(BasePlayer player);
    }

    /* 播放器准备完毕回调接口 */
    public interface PreparedListener {
        void onPrepared(BasePlayer player);
    }

    /* 播放完成回调接口 */
    public interface CompletionListener {
        void onCompletion(BasePlayer player);
    }

    /* 播放错误回调接口 */
    public interface ErrorListener {
        /**
         * Both callers in this package, ListenerHandler and SystemPlayer.startPlay, ignore the
         * returned boolean.
         */
        boolean onError(BasePlayer player, int what, int extra);
    }

    /* 播放视频尺寸改变回调接口 */
    public interface VideoSizeListener {
        void onVideoSizeChanged(BasePlayer player, int width, int height);
    }

    /* 卡顿分析回调接口 */
    public interface CatonListener {
        void onCatonAnalysis(String info);
    }

    /**
     * 视频区域就绪的回调接口
     */
    public interface SurfaceListener {
        void onSurfaceCreated(SohuSurfaceView sohuSurfaceView);
    }

    /**
     * 清除listener（状态与surface的listener除外）
     */
    protected void clearListeners() {
        // stateListener and surfaceListener are left set, so a caller that registered them once
        // still gets the new surface and state changes on a later play.
        bufferingListener = null;
        catonListener = null;
        completionListener = null;
        errorListener = null;
        preparedListener = null;
        startListener = null;
        videoSizeListener = null;
    }

    public int getSessionId() {
        return sessionId;
    }

    protected void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setBufferingListener(BufferingListener bufferingListener) {
        this.bufferingListener = bufferingListener;
    }

    /**
     * Example: with state 2, setState(4, true) stores 4 and reports 4; a second setState(4, true)
     * finds oldState 4 and reports nothing. With notify false the value changes silently, which
     * release uses.
     */
    public void setState(int currentState, boolean notify) {
        int oldState;
        synchronized (stateLock) {
            oldState = state;
            state = currentState;
        }
        Logger.info("BasePlayer", "currentstat=" + currentState + "&&&&&        " + "oldstat=" + oldState);
        if (notify && oldState != currentState && stateListener != null) {
            // Runs on the caller's thread after the lock is released, so a listener may call back
            // into getState or setState without blocking.
            stateListener.onStateChanged(this, state);
        }
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public void setStartListener(StartListener listener) {
        startListener = listener;
    }

    public void setPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setVideoSizeListener(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    public void setCatonListener(CatonListener catonListener) {
        this.catonListener = catonListener;
    }

    /**
     * 设置 surface 回调的监听
     */
    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    public int getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    /**
     * 通知更新播放器状态
     */
    public void updateState(int state) {
        setState(state, true);
    }

    /**
     * 是否是自动播放，默认值为true
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isPlaying() {
        // 4 is the only code counted as playing; 5 (completed) satisfies none of these queries.
        return getState() == 4;
    }

    public boolean isPreparing() {
        return getState() == 1;
    }

    public boolean isPrepared() {
        return getState() == 2;
    }

    public boolean isPaused() {
        return getState() == 3;
    }

    public boolean isStopped() {
        // 0 is both the initial value and the value after stop or release, so a player that never
        // played also reports stopped.
        return getState() == 0;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Both implementations create a fresh SohuSurfaceView here and hand it to surfaceListener;
     * isAsync selects prepareAsync over the blocking prepare.
     */
    public abstract void play(final String path, final int startPos, final int videoType, boolean isAsync);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract void release();

    public abstract void seekTo(int msec);

    public abstract void reset();

    /**
     * 获取AudioSessionId
     * 
     * @return AudioSessionId
     */
    public abstract int getAudioSessionId();
}
