package com.letv.ads.client;

/** Told when the user clicks an ad. The plugin defines the calls; the host only passes it on. */
public interface ADClickListener {
}
