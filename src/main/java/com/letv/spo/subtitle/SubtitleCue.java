/*
 * Holds one cue's timing and text; duration is fixed when built as endTime minus startTime, e.g.
 * 1000 to 3500 gives 2500.
 */
package com.letv.spo.subtitle;

/**
 * One subtitle line; times in milliseconds. SubtitleProvider shortens duration to what is left
 * when it shows a cue late.
 */
public class SubtitleCue {

    public long startTime;
    public long endTime;
    /**
     * Public and never recomputed: changing startTime or endTime afterwards leaves duration as it
     * was.
     */
    public long duration;
    private final String text;

    public SubtitleCue(long startTime, long endTime, String text) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = endTime - startTime;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public long getDurationMs() {
        return duration;
    }
}
