package com.sohu.common.ads.sdk.res;

/**
 * 广告 SDK 常量
 */
public class Const {
    /** 上报中固定的供应方 id */
    public static final String SUPPLIY_ID = "4";
}
