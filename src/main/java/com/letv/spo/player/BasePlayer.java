/*
 * A MediaPlayer subclass that holds shared player constants and a version string, and nests a
 * factory that turns a player type, or a media path, into a concrete player. When the type is
 * TYPE_AUTO, the factory first resolves it through PlayerTypeConfig, so a global setting can
 * override what the caller asked for. queryCapability answers by checking the runtime class of the
 * instance.
 */
package com.letv.spo.player;

import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import com.letv.spo.player.mediaplayer.PlayerTypeConfig;

/**
 * Base player capabilities for concrete implementations.
 *
 */
public class BasePlayer extends MediaPlayer {

    private static final String TAG = "MediaPlayerEx";

    public static final int TYPE_DEFAULT = 0;

    /** The player source capabilities. */
    public static final int CAPABILITY_PRIMARY = 0x2c0;
    public static final int CAPABILITY_SECONDARY = 0x0FFF1001;
    public static final int CAPABILITY_TERTIARY = 0x0FFF2001;

    public static final int ERROR_CODE_LOAD = 50001;

    public static final int ERROR_CODE_DECODE = 6001;

    public static String getVersion() {
        return "1.3.0";
    }

    /**
     * Player types and player creation.
     *
     */
    public static final class HwPlayerFactory {

        public static final int TYPE_AUTO = 0;

        public static final int TYPE_BASIC = 1;

        public static final int TYPE_EXO = 2;

        public static final int TYPE_RTMP = 3;

        private HwPlayerFactory() {
        }

        /**
         * Passes an empty url and cookie, so a SpoPlayer built this way gets "" for both.
         */
        public static BasePlayer createPlayer(int playerType) {
            return createPlayerWithUrl(playerType, "", "");
        }

        public static BasePlayer create(int playerType) {
            return createPlayer(playerType);
        }

        public static BasePlayer createPlayerWithUrl(int playerType, String url, String cookie) {
            Log.i(TAG, "[PLAYER_INFO] Using MediaPlayerEx, MODEL = " + Build.MODEL
                        + ", API level = " + Build.VERSION.SDK_INT);

            Log.i(TAG, "[PLAYER_INFO] BuildType = release, Version = 1.3.0, build by builder at 2016-12-09:06-14");

            // TYPE_AUTO is resolved before the switch, so the debug log below shows the type
            // actually used.
            if (playerType == TYPE_AUTO)
                playerType = PlayerTypeConfig.getPlayerType();
            Log.d(TAG, "Using MediaPlayerEx type = " + playerType);

            // Only TYPE_EXO yields a SpoPlayer. TYPE_BASIC, TYPE_RTMP and any unknown value all
            // produce an ExoMediaPlayer; for example, type 3 gives ExoMediaPlayer.
            switch (playerType) {
                case TYPE_BASIC:
                    return new ExoMediaPlayer();

                case TYPE_EXO:
                    return new SpoPlayer(url, cookie);

                default:
                    return new ExoMediaPlayer();
            }
        }

        public static int detectSourceType(final String path) {
            return detectSourceTypeWithFlag(path, false);
        }

        public static int detectSourceTypeWithFlag(final String path, final boolean rtmp) {

            // A configured TYPE_BASIC wins over both the rtmp flag and the path.
            int playerType = PlayerTypeConfig.getPlayerType();
            if (playerType == TYPE_BASIC) {
                return TYPE_BASIC;
            }

            if (rtmp) {
                return TYPE_RTMP;
            } else {
                if (path.indexOf("http://") == 0
                        || path.indexOf("https://") == 0) {
                    return TYPE_EXO;
                } else if (path.indexOf("rtmp://") == 0) {
                    return TYPE_RTMP;
                } else {
                    return TYPE_BASIC;
                }
            }
        }

    }

    /**
     * Only TYPE_DEFAULT (0) can return true, and only for a SpoPlayer instance.
     * CAPABILITY_PRIMARY, CAPABILITY_SECONDARY, CAPABILITY_TERTIARY and every other value return
     * false.
     */
    public boolean queryCapability(int capability) {
        Log.d(TAG, "queryCapability: " + capability);

        boolean result = false;
        switch (capability) {
        case TYPE_DEFAULT:
            result = (this instanceof SpoPlayer);
            break;
        case CAPABILITY_SECONDARY:
        case CAPABILITY_TERTIARY:
        default:
            break;
        }

        return result;
    }

}
