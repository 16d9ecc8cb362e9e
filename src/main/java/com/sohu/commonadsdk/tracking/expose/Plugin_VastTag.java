/*
 * Which receiver a tracking hit is meant for; TrackingManager only prints it in the log.
 */
package com.sohu.commonadsdk.tracking.expose;

/**
 * 上报的接收方：自有统计或第三方监测
 */
public enum Plugin_VastTag {
    DISPLAY, ADMASTER, MIAOZHEN
}
