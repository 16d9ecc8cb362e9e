package com.valsaro.api;

/**
 * 播放统计回调：每次正片开始播放（VV）时通知 app
 */
public interface SohuPlayerStatCallback {
    void onVV(SohuPlayerItemBuilder item, String playId);
}
