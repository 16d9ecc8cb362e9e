/*
 * Picks the player view class for a stream type, records that type on the new view, and returns
 * the view as LeMediaPlayerControl.
 */
package com.ixdeto.sdk.player;

import android.content.Context;

import com.ixdeto.sdk.player.videoview.VideoViewBase;
import com.ixdeto.sdk.player.videoview.VideoViewMP4H264;

/**
 * Makes the player view for a stream type: the system MediaPlayer for WHATSPLAYER, the LecPlayer
 * for the rest.
 */
public class LeVideoViewBuilder {
    private static LeVideoViewBuilder sInstance;

    public enum Type {
        HLS, RTMP, WHATSPLAYER
    }

    /**
     * Creates the shared builder lazily; synchronized so that two threads calling at once cannot
     * create two builders.
     */
    public static synchronized LeVideoViewBuilder getInstants() {
        if (sInstance == null) {
            sInstance = new LeVideoViewBuilder();
        }
        return sInstance;
    }

    /**
     * Every call makes a new view; HLS and RTMP both fall through to VideoViewBase.
     */
    public LeMediaPlayerControl build(Context context, Type type) {
        if (type == Type.WHATSPLAYER) {
            VideoViewMP4H264 view = new VideoViewMP4H264(context);
            view.setType(type);
            return view;
        }
        VideoViewBase view = new VideoViewBase(context);
        view.setType(type);
        return view;
    }
}
