// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public final class DefaultUriDataSource {

    private final String userAgent;

    /**
     * Only userAgent is kept; unlike ExoPlayer's source, this one reads no data.
     */
    public DefaultUriDataSource(Context context, BandwidthMeter bandwidthMeter, String userAgent, int sourceId) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
