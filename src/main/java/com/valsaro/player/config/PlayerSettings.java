/*
 * Holds the decode type as one static value, read and written with no synchronization.
 */
package com.valsaro.player.config;

/**
 * 播放器解码设置
 */
public class PlayerSettings {

    /** 0 软解，1 硬解 */
    private static int decodeType = 0;

    public static int getDecodeType() {
        return decodeType;
    }

    public static void setDecodeType(int type) {
        decodeType = type;
    }
}
