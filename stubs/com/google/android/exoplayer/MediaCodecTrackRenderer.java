// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

/** A renderer over a sample source; it decodes nothing in this stand-in. */
public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {
        public DecoderInitializationException(String message) {
            super(message);
        }
    }

    /**
     * Nothing here updates these counters, so they stay zero, unlike the public renderer, which
     * counts its decoder work.
     */
    public final CodecCounters codecCounters = new CodecCounters();
    protected final SampleSource source;
    protected final Handler eventHandler;
    protected int flags;

    protected MediaCodecTrackRenderer(SampleSource source, Handler eventHandler) {
        this.source = source;
        this.eventHandler = eventHandler;
    }

    @Override
    protected SampleSource getSource() {
        return source;
    }

    public void SetFlags(int flags) {
        this.flags = flags;
    }
}
