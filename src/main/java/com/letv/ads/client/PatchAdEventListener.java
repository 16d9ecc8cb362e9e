package com.letv.ads.client;

/** Receives the host's events for interactive (patch) ads. The plugin defines the calls; the host only passes it on. */
public interface PatchAdEventListener {
}
