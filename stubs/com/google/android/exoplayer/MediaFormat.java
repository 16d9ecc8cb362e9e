// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer;

public final class MediaFormat {
    public final String mimeType;
    public final long durationUs;
    public final int width;
    public final int height;

    public MediaFormat(String mimeType, long durationUs, int width, int height) {
        this.mimeType = mimeType;
        this.durationUs = durationUs;
        this.width = width;
        this.height = height;
    }
}
