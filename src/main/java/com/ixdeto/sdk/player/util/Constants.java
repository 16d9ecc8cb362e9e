/*
 * Enums for choosing software or hardware decoding and the cloud a player view uses.
 */
package com.ixdeto.sdk.player.util;

/**
 * Decoder and cloud choices of the player views.
 */
public class Constants {

    public enum EncodeType {
        SOFT, HARD
    }

    public enum CloudType {
        LETV_CLOUD, TENCENT_CLOUD
    }
}
