package com.valsaro.api;

/**
 * 读取视频信息失败的原因
 */
public enum SohuPlayerLoadFailure {
    /** 请求失败（网络或服务器） */
    NETWORK_ERROR,
    /** 没有可播放的地址 */
    NO_VIDEO_URL
}
