/*
 * Keeps one MediaCodec H.264 encoder for the process, opened on the first frame and released by
 * close. offerEncoder queues a frame without waiting when an input buffer is free, then takes at
 * most one finished output buffer, also without waiting. Output can therefore lag input, and a
 * call may return null even after its frame went in. The synchronized methods keep feeding and
 * closing from interleaving; after close, the next frame opens a new codec.
 */
package com.ixdeto.sdk.pushstream.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Hardware H.264 encoder (MediaCodec) for the hard-encode mode.
 */
public class AvcEncoder {
    private static AvcEncoder sInstance;
    private MediaCodec mMediaCodec;

    public static synchronized AvcEncoder getInstance() {
        if (sInstance == null) {
            sInstance = new AvcEncoder();
        }
        return sInstance;
    }

    private void open() throws IOException {
        // Width and height are swapped relative to the preview constants: width takes
        // CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT_HARD and height takes
        // CAMERA_DEFAULT_PREVIEWSIZE_WIDTH.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", Constants.CAMERA_DEFAULT_PREVIEWSIZE_HEIGHT_HARD,
                Constants.CAMERA_DEFAULT_PREVIEWSIZE_WIDTH);
        format.setInteger(MediaFormat.KEY_BIT_RATE, Constants.VIDEO_ENCODE_BITRATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, Constants.MAX_FRAME_RATE);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // The interval is in seconds, so one key frame is requested every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mMediaCodec = MediaCodec.createEncoderByType("video/avc");
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
    }

    /**
     * Feeds one NV21 frame; returns {encoded bytes, average QP} of an output buffer ready now, or
     * null.
     */
    public synchronized Object[] offerEncoder(byte[] input) throws IOException {
        if (mMediaCodec == null) {
            open();
        }
        // A timeout of 0 means no wait: if no input buffer is free, this frame is dropped.
        int inputIndex = mMediaCodec.dequeueInputBuffer(0);
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(inputIndex);
            inputBuffer.clear();
            // Copies only as much as fits, so an oversized frame is cut off at the buffer's
            // capacity.
            inputBuffer.put(input, 0, Math.min(input.length, inputBuffer.remaining()));
            // Presentation time is the monotonic clock in microseconds, the unit MediaCodec
            // expects.
            mMediaCodec.queueInputBuffer(inputIndex, 0, inputBuffer.position(), System.nanoTime() / 1000L, 0);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outputIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
        // Negative values also cover output format and buffer changes, which are passed over and
        // reported as null.
        if (outputIndex < 0) {
            return null;
        }
        byte[] output = new byte[info.size];
        mMediaCodec.getOutputBuffer(outputIndex).get(output);
        mMediaCodec.releaseOutputBuffer(outputIndex, false);
        // The QP slot is always 0 here.
        return new Object[] {output, 0};
    }

    public synchronized void close() {
        // Does nothing when no codec is open, so a repeated close is harmless.
        if (mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
    }
}
