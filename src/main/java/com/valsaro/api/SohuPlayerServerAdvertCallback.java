package com.valsaro.api;

/**
 * server 前贴广告开始显示与结束的回调
 */
public interface SohuPlayerServerAdvertCallback {
    void onServerAdvertStart();

    void onServerAdvertEnd();
}
