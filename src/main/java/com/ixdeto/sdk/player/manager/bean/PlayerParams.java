/*
 * Carries the inputs for preloading one player: the program id or direct URL to load, the stream
 * type, a command header, and whether an existing pooled player should be rebuilt.
 */
package com.ixdeto.sdk.player.manager.bean;

import android.content.Context;

import com.ixdeto.sdk.player.manager.util.Constants;

/**
 * 播放器参数bean
 */
public class PlayerParams {
    public Context context;
    public String programId;
    public String playUrl;
    public Constants.VideoType videoType;
    public Object cmdHeader;
    public boolean refreshPlayer;
    /**
     * Key of the pool's pending-offer buffer, so two offers with the same position replace each
     * other.
     */
    public int position;

    public PlayerParams() {
    }

    public PlayerParams(Context context, String programId, String playUrl, Constants.VideoType videoType, Object cmdHeader, boolean refreshPlayer,int position) {
        this.context = context;
        this.programId = programId;
        this.playUrl = playUrl;
        this.videoType = videoType;
        this.cmdHeader = cmdHeader;
        this.refreshPlayer = refreshPlayer;
        this.position = position;
    }
}
