/*
 * Plain enum with no fields, so ordinal follows declaration order, LOADED first.
 */
package com.sohu.common.ads.sdk.model.emu;

/**
 * 广告播放事件
 */
public enum AdEventType {
    LOADED, STARTED, PAUSED, RESUMED, CLICKED, END, ALL_ADS_COMPLETED, PLAYTIMEOUT, ERROR
}
