/*
 * One playable source; SohuMediaPlayer reads its path and its decodeType.
 */
package com.sohu.player;

/**
 * 待播放的资源：地址、起播位置（毫秒）与解码类型（0 软解，1 硬解）
 */
public class SohuMediaPlayerItem {
    public String path;
    public int startPos;
    public int decodeType;
}
