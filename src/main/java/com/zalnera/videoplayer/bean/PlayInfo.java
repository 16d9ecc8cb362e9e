/*
 * Holds what the P2P engine reports about playback; download stays null until it is set, and its
 * fields are plain public ints.
 */
package com.zalnera.videoplayer.bean;

/**
 * What the P2P engine reports about the running playback.
 */
public class PlayInfo {

    public Download download;

    /** Download state: speed, area, percent downloaded and percent of the head. */
    public static class Download {
        public int speed;
        public int area;
        public int percent;
        public int headpercent;
    }
}
