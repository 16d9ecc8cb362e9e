/*
 * Compares SDK_INT with 16 on every call: 16 and above gives TYPE_EXO, lower gives TYPE_BASIC.
 */
package com.letv.spo.player.mediaplayer;

import android.os.Build;

import com.letv.spo.player.BasePlayer;

/**
 * The player type TYPE_AUTO stands for: the codec-based player where MediaCodec exists (API 16),
 * else the basic one.
 */
public class PlayerTypeConfig {

    public static int getPlayerType() {
        return Build.VERSION.SDK_INT >= 16 ? BasePlayer.HwPlayerFactory.TYPE_EXO
                : BasePlayer.HwPlayerFactory.TYPE_BASIC;
    }
}
