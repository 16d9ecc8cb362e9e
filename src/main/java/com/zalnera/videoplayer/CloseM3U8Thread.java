/*
 * One-shot thread that sends a single GET to the P2P engine's local HTTP port, with the idle
 * period as a query value. Nothing is read back.
 */
package com.zalnera.videoplayer;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.videoplayer.utils.HttpUtils;

/**
 * Asks the P2P engine to close its M3U8 connections that were idle for period ms.
 */
final class CloseM3U8Thread extends Thread {

    private final long period;

    CloseM3U8Thread(long period) {
        this.period = period;
    }

    @Override
    public void run() {
        int port = MediaSDK.getPort("http");
        // A port of 0 or less counts as no server, and the request is skipped.
        if (port > 0) {
            HttpUtils.httpGet(String.format("http://127.0.0.1:%d/close.m3u8?period=%d", port, period), null);
        }
    }
}
