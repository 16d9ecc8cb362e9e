/*
 * Adds nothing to VideoViewH264mp4, so the inherited createMediaPlayer gives it the system
 * MediaPlayer under a type name of its own.
 */
package com.zallavo.videoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HLS streams decoded in hardware: the system player plays them.
 */
public class VideoViewH264m3u8Hw extends VideoViewH264mp4 {

    public VideoViewH264m3u8Hw(Context context) {
        super(context);
    }

    public VideoViewH264m3u8Hw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
