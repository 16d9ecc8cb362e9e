/*
 * Global static settings shared across the SDK; the mutable fields are plain statics with no
 * synchronization, read wherever they are needed.
 */
package com.valsaro.player.config;

/**
 * SDK 常量与运行配置
 */
public class Constants {

    public static final int SDK_VERSION_CODE = 7;
    public static final int SO_VERSION_CODE = 2;

    public static boolean debugMode = false;
    public static boolean testMode = false;
    public static boolean sendUgcode = false;

    public static String appId = "";
    public static String sdkKey = "";
    public static String partnerId = "";
    public static String channelNumber = "";
    public static String platform = "6";
    public static String sdkVersion = "16";
    /** SDK 初始化的时间，统计中作为 startid */
    public static String startTime = "";

    /** 视频信息、广告、配置接口的地址，由 SohuPlayerSDK.init 之前设置（默认本机） */
    public static String apiHost = "http://127.0.0.1/";
    /** 统计上报的主机（scheme://host[:port]），替换 StatisticHelper 默认地址中的主机；为空时用默认地址 */
    public static String statHost = "http://127.0.0.1";
}
