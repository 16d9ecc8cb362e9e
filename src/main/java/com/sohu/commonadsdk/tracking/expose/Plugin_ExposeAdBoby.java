/*
 * The one ad form passed to TrackingManager.report and printed in its log line.
 */
package com.sohu.commonadsdk.tracking.expose;

/**
 * 上报的广告形式
 */
public enum Plugin_ExposeAdBoby {
    DISPLAY
}
