// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer.audio;

import android.content.Context;
import android.media.AudioFormat;

public final class AudioCapabilities {

    public static final AudioCapabilities DEFAULT = new AudioCapabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 2);

    private final int[] supportedEncodings;
    private final int maxChannelCount;

    AudioCapabilities(int[] supportedEncodings, int maxChannelCount) {
        this.supportedEncodings = supportedEncodings;
        this.maxChannelCount = maxChannelCount;
    }

    public static AudioCapabilities getCapabilities(Context context) {
        return DEFAULT;
    }

    public boolean supportsEncoding(int encoding) {
        for (int e : supportedEncodings) {
            if (e == encoding) {
                return true;
            }
        }
        return false;
    }

    public int getMaxChannelCount() {
        return maxChannelCount;
    }
}
