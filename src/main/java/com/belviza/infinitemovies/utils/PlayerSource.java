/*
 * String constants that name where a playback was started from; the class has no behavior of its
 * own.
 */
package com.belviza.infinitemovies.utils;

/**
 * 播放源
 */
public class PlayerSource {

    /**
     * 播放来源
     */
    public static final String PLAY_VIDEO_NETS = "PlayVideo_nets";
    public static final String PLAY_VIDEO_LETV = "PlayVideo_letv";
    public static final String PLAY_LITEAPP = "Play_LiteApp";
    public static final String PLAY_VIDEO_OTHER = "PlayVideo_other";

}
