// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer.extractor.ts;

/** Maps 90 kHz MPEG-TS timestamps to microseconds starting at the first sample. */
public final class PtsTimestampAdjuster {

    public static final long DO_NOT_OFFSET = Long.MAX_VALUE;

    private final long firstSampleTimestampUs;
    private final int discontinuitySequence;
    private long timestampOffsetUs = Long.MIN_VALUE;

    public PtsTimestampAdjuster(long firstSampleTimestampUs, int discontinuitySequence) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
        this.discontinuitySequence = discontinuitySequence;
    }

    public long getFirstSampleTimestampUs() {
        return firstSampleTimestampUs;
    }

    public int getDiscontinuitySequence() {
        return discontinuitySequence;
    }

    /** Long.MIN_VALUE until the first timestamp has been adjusted. */
    public long getTimestampOffsetUs() {
        return timestampOffsetUs;
    }

    public long adjustTimestamp(long pts) {
        // No 33-bit wrap handling, unlike the public adjuster, so a pts that wraps past 2^33 jumps
        // back.
        long us = pts * 1000000L / 90000L;
        if (timestampOffsetUs == Long.MIN_VALUE) {
            timestampOffsetUs = firstSampleTimestampUs == DO_NOT_OFFSET ? 0 : firstSampleTimestampUs - us;
        }
        return us + timestampOffsetUs;
    }
}
