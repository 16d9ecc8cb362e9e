// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter {

    long NO_ESTIMATE = -1;

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }

    long getBitrateEstimate();
}
