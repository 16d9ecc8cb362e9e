/*
 * Carries the video's ids, name and origin into the playback report as plain public fields, all
 * null until set.
 */
package com.zalnera.videoplayer.statistics;

/**
 * What the app tells the playback report about the video: its ids, names and where it was
 * opened from.
 */
public class DACParam {

    public String videoId;
    public String videoName;
    public String channelId;
    public String viewFrom;
}
