/*
 * The kinds of ad event that TrackingManager.report logs: a showing or a click.
 */
package com.sohu.commonadsdk.tracking.expose;

/**
 * 上报动作
 */
public enum Plugin_ExposeAction {
    EXPOSE_SHOW, EXPOSE_CLICK
}
