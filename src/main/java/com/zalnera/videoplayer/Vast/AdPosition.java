package com.zalnera.videoplayer.Vast;

/** Where in a playback an ad is shown. */
public class AdPosition {

    /** before the video */
    public static final String VAST_PREROLL_AD = "300001";
}
