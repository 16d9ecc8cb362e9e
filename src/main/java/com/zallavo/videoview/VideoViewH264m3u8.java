/*
 * Keeps the whole playback logic of VideoViewH264mp4 and only swaps the player: every open gets a
 * new FFMpegPlayer, set up with setHardwareDecode(0) before listeners and data source are applied.
 */
package com.zallavo.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.media.ffmpeg.FFMpegPlayer;

/**
 * HLS streams decoded in software by the ffmpeg player.
 */
public class VideoViewH264m3u8 extends VideoViewH264mp4 {

    public VideoViewH264m3u8(Context context) {
        super(context);
    }

    public VideoViewH264m3u8(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MediaPlayer createMediaPlayer() {
        FFMpegPlayer player = new FFMpegPlayer();
        player.setHardwareDecode(0);
        return player;
    }
}
