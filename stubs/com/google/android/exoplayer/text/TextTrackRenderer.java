// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer.text;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

/** Text track; the stand-in source carries no text samples, so it sends no cues. */
public final class TextTrackRenderer extends TrackRenderer {

    private final TextRenderer textRenderer;

    /**
     * Source and looper are ignored, unlike ExoPlayer's renderer; textRenderer is stored but never
     * called.
     */
    public TextTrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
        this.textRenderer = textRenderer;
    }
}
