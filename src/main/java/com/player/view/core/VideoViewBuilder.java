/*
 * Two families of players come from one lazily created singleton. createVideoView, and build as
 * its alias, turn a decode type into a VideoPlayerFactory.PlayerType for the app's own players.
 * createPlayer turns an SDK type from 5 to 8 into one of the PlayerContract adapters. The two
 * ranges do not overlap, so the caller picks the method by the range its type falls in.
 */
package com.player.view.core;

import android.content.Context;

import com.player.adapter.LetvVideoPlayer;
import com.player.adapter.MultiSdkVideoPlayer;
import com.player.adapter.PptvVideoPlayer;
import com.player.adapter.ValsaRoPlayer2;
import com.player.media.core.PlayerContract;
import com.zallavo.VideoPlayer;
import com.zallavo.VideoPlayerFactory;

/**
 * Makes the player the play screens ask for: the app's own video views by decode type
 * (createVideoView, build) and the SDK players by SDK type (createPlayer).
 */
public class VideoViewBuilder {

    /** Decode types of the app's own players: 1 hardware (exo), 2 hardware m3u8, 3 software m3u8, else mp4. */
    public static final int TYPE_HW_EXO = 1;
    public static final int TYPE_HW_COMMON = 2;
    public static final int TYPE_SW_COMMON = 3;
    public static final int TYPE_MP4 = 4;

    /** SDK player types. */
    public static final int TYPE_SOHU = 5;
    public static final int TYPE_TENCENT = 6;
    public static final int TYPE_PPTV = 7;
    public static final int TYPE_LETV = 8;

    private static VideoViewBuilder instance;

    /**
     * Synchronized so two threads racing on first use still share one builder; the class keeps no
     * other state.
     */
    public static synchronized VideoViewBuilder getInstance() {
        if (instance == null) {
            instance = new VideoViewBuilder();
        }
        return instance;
    }

    /**
     * TYPE_MP4 has no case of its own and falls to DEFAULT, as does any other number: 4, 0 and 8
     * all give PlayerType.DEFAULT.
     */
    public VideoPlayer createVideoView(Context context, int type) {
        VideoPlayerFactory.PlayerType playerType;
        switch (type) {
            case TYPE_HW_EXO:
                playerType = VideoPlayerFactory.PlayerType.HW_EXO;
                break;
            case TYPE_HW_COMMON:
                playerType = VideoPlayerFactory.PlayerType.HW_COMMON;
                break;
            case TYPE_SW_COMMON:
                playerType = VideoPlayerFactory.PlayerType.SW_COMMON;
                break;
            default:
                playerType = VideoPlayerFactory.PlayerType.DEFAULT;
                break;
        }
        return VideoPlayerFactory.getInstance().createPlayer(context, playerType);
    }

    public VideoPlayer build(Context context, int type) {
        return createVideoView(context, type);
    }

    /**
     * Returns a new adapter on every call, and null for any type outside 5 to 8, the decode types
     * 1 to 4 included, so callers must check for null.
     */
    public PlayerContract createPlayer(Context context, int type) {
        switch (type) {
            case TYPE_SOHU:
                return new ValsaRoPlayer2(context);
            case TYPE_TENCENT:
                return new MultiSdkVideoPlayer(context);
            case TYPE_PPTV:
                return new PptvVideoPlayer(context);
            case TYPE_LETV:
                return new LetvVideoPlayer(context);
            default:
                return null;
        }
    }
}
