// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer.upstream;

import android.os.Handler;

/** Measures nothing in this stand-in: no transfer goes through it. */
public final class DefaultBandwidthMeter implements BandwidthMeter {

    /**
     * Handler and listener are dropped, so unlike ExoPlayer no onBandwidthSample is sent.
     */
    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    }

    @Override
    public long getBitrateEstimate() {
        return NO_ESTIMATE;
    }
}
