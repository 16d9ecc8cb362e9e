package com.letv.ads.client;

/** Told by the ad plugin about its service state. The plugin defines the calls; the host only passes it on. */
public interface IAdServiceListener {
}
