/*
 * Both overloads end in one method that fills the media url macro and sends a GET on a new thread
 * named ad-monitor. No result is reported back to the caller.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.net.Uri;

import com.zalnera.videoplayer.utils.HttpUtils;

/**
 * Calls an ad's tracking url off the calling thread. sdkMonitor names a monitoring SDK that
 * would measure the call itself; none is in this build, so the url is always called here.
 */
public class SendMonitorRequest {

    public static void sendMonitor(Context context, String url, String sdkMonitor, boolean isClick) {
        // Without a media url, the url is called unchanged.
        sendMonitor(context, url, sdkMonitor, isClick, null);
    }

    /** @param mediaUrl the ad's media, passed to the url's [MEDIAURL] macro */
    public static void sendMonitor(Context context, String url, String sdkMonitor, boolean isClick,
            final String mediaUrl) {
        final String target = mediaUrl == null ? url : url.replace("[MEDIAURL]", Uri.encode(mediaUrl));
        // Each call starts its own thread, so the caller never waits on the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.httpGet(target, null);
            }
        }, "ad-monitor").start();
    }
}
