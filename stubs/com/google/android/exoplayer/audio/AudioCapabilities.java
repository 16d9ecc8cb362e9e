// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilities {

    private static final AudioCapabilities DEFAULT = new AudioCapabilities();

    public static AudioCapabilities getCapabilities(Context context) {
        // Returns the same object for any context; the public method reads the HDMI audio state.
        return DEFAULT;
    }
}
