package com.letv.ads.client;

/** What the host offers the ad plugin's interactive (patch) ads. The plugin defines the calls; the host only passes it on. */
public interface ADClientFunction {
}
