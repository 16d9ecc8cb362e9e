/*
 * Immutable once built. AdParser passes each creative's values straight through, so format is
 * never null when built there, and url may be null if the answer lacked it. Width, height and
 * duration are 0 when the bean left them unset.
 */
package com.lanvezo.app.ad;

/**
 * One creative of an ad: its address, kind, size and length in seconds.
 */
public class AdMediaItem {
    private final String url;
    private final AdFormat format;
    private final int width;
    private final int height;
    private final int duration;

    public AdMediaItem(String url, AdFormat format, int width, int height, int duration) {
        this.url = url;
        this.format = format;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public String getUrl() { return url; }
    public AdFormat getFormat() { return format; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getDuration() { return duration; }
}
