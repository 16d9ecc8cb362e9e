// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer.chunk;

public class Format {
    public final String id;
    public final String mimeType;
    public final String codecs;
    public final int bitrate;

    public Format(String id, String mimeType, String codecs, int bitrate) {
        this.id = id;
        this.mimeType = mimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
    }
}
