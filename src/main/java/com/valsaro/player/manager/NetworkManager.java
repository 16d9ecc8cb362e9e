/*
 * Process-wide holder of the current playback state and the server advert callback. Playback code
 * writes the state with setState, and ad code can read it from any thread.
 */
package com.valsaro.player.manager;

import com.valsaro.api.SohuPlayerServerAdvertCallback;

/**
 * 当前播放的状态与 server 广告回调，供广告模块查询
 */
public class NetworkManager {

    public static final int STATE_IDLE = 8912896;
    public static final int STATE_PREPARING = 8912897;
    public static final int STATE_PLAYING = 8912898;
    public static final int STATE_PAUSED = 8912899;

    private static final NetworkManager instance = new NetworkManager();
    /**
     * Volatile, so a state written on one thread is seen by readers on another. It starts as
     * STATE_IDLE.
     */
    private volatile int state = STATE_IDLE;
    private SohuPlayerServerAdvertCallback serverAdvertCallback;

    public static NetworkManager getInstance() {
        return instance;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the same value as getState.
     */
    public int getNetworkState() {
        return getState();
    }

    public void setState(int state) {
        this.state = state;
    }

    public SohuPlayerServerAdvertCallback getServerAdvertCallback() {
        return serverAdvertCallback;
    }

    public void setServerAdvertCallback(SohuPlayerServerAdvertCallback callback) {
        serverAdvertCallback = callback;
    }
}
