/*
 * Creates player views from a player type and a render type, and maps an existing player back to
 * those types. A single factory is created lazily: getInstance checks without a lock and
 * initInstance repeats the check under the class lock, so concurrent first calls still create only
 * one instance. getInstance also logs a fixed banner on every call.
 */
package com.zallavo;

import android.content.Context;

import com.zallavo.utils.Logger;
import com.zallavo.videoview.TextureViewH264m3u8;
import com.zallavo.videoview.TextureViewMobile;
import com.zallavo.videoview.VideoViewH264m3u8;
import com.zallavo.videoview.VideoViewH264m3u8Hw;
import com.zallavo.videoview.VideoViewH264mp4;
import com.zallavo.videoview.VideoViewMobile;

public class VideoPlayerFactory {

    /*播放器类型*/
    public enum PlayerType {
        HW_EXO,
        HW_COMMON,
        SW_COMMON,
        DEFAULT
    }

    /*播放器的渲染方式*/
    public enum RenderType {
        SUFVIEW,
        TEXVIEW
    }

    private static VideoPlayerFactory instance = null;

    private static synchronized void initInstance() {
        if (instance == null) {
            instance = new VideoPlayerFactory();
        }
    }

    public static VideoPlayerFactory getInstance() {
        if (instance == null) {
            initInstance();
        }
        Logger.log("ZallaVo, version: 1.1.4");

        return instance;
    }

    private VideoPlayerFactory() {
    }

    /*
    * 根据播放器类型和渲染方式创建播放器，HW_COMMON不区分渲染方式
    * */
    public VideoPlayer createPlayerWithRender(Context context, PlayerType type, RenderType renderType) {
        VideoPlayer player = null;

        // A null type throws NullPointerException at this switch, since switching on an enum
        // dereferences it.
        switch (type) {
            case HW_EXO:
                // HW_EXO and SW_COMMON pick the TextureView class for TEXVIEW and the VideoView
                // class otherwise, so a null render type selects the VideoView class; HW_COMMON
                // ignores the render type.
                if (renderType == RenderType.TEXVIEW) {
                    player = new TextureViewMobile(context);
                } else {
                    player = new VideoViewMobile(context);
                }
                break;
            case HW_COMMON:
                player = new VideoViewH264m3u8Hw(context);
                break;
            case SW_COMMON:
                if (renderType == RenderType.TEXVIEW) {
                    player = new TextureViewH264m3u8(context);
                } else {
                    player = new VideoViewH264m3u8(context);
                }
                break;
            case DEFAULT:
                if (renderType == RenderType.TEXVIEW) {
                    player = new TextureViewMobile(context);
                    TextureViewMobile tvMobile = (TextureViewMobile) player;
                    // Only this branch passes the type to the view, and the type is always DEFAULT
                    // here.
                    tvMobile.setPlayerType(type);
                } else {
                    player = new VideoViewH264mp4(context);
                }
                break;
            default:
                break;
        }
        String playType = type != null ? type.toString() : "null";
        Logger.log("Create VideoView for type: " + playType + ". And " + player.getClass().getSimpleName() + " is created.");

        return player;
    }

    /*仅使用SUFVIEW方式*/
    public VideoPlayer createPlayer(Context context, PlayerType type) {
        VideoPlayer player = null;

        // This matches createPlayerWithRender called with SUFVIEW for every type.
        switch (type) {
            case HW_EXO:
                player = new VideoViewMobile(context);
                break;
            case HW_COMMON:
                player = new VideoViewH264m3u8Hw(context);
                break;
            case SW_COMMON:
                player = new VideoViewH264m3u8(context);
                break;
            case DEFAULT:
                player = new VideoViewH264mp4(context);
                break;
            default:
                break;
        }
        String playType = type != null ? type.toString() : "null";
        Logger.log("Create VideoView for type: " + playType + ". And " + player.getClass().getSimpleName() + " is created.");

        return player;
    }

    public PlayerType getPlayerType(VideoPlayer iPlayer) {
        // DEFAULT is the fallback for VideoViewH264mp4, any other class and null, because
        // instanceof is false for null. The mapping is not an exact inverse: a TextureViewMobile
        // built for DEFAULT reports HW_EXO.
        PlayerType type = PlayerType.DEFAULT;
        if (iPlayer instanceof VideoViewH264m3u8Hw) {
            type = PlayerType.HW_COMMON;
        } else if (iPlayer instanceof VideoViewH264m3u8 ||
                iPlayer instanceof TextureViewH264m3u8) {
            type = PlayerType.SW_COMMON;
        } else if (iPlayer instanceof VideoViewMobile ||
                iPlayer instanceof TextureViewMobile) {
            type = PlayerType.HW_EXO;
        }

        return type;
    }

    public RenderType getRenderType(VideoPlayer iPlayer) {
        // Only the two texture classes report TEXVIEW; any other player, including null, reports
        // SUFVIEW.
        RenderType type = RenderType.SUFVIEW;
        if (iPlayer instanceof TextureViewH264m3u8 ||
                iPlayer instanceof TextureViewMobile) {
            type = RenderType.TEXVIEW;
        }

        return type;
    }
}
