/*
 * Runs one capture thread per polling session. startPolling creates the thread, while stopPolling
 * only clears the flag and the thread field. The thread then leaves its loop after its current
 * read and releases the recorder itself. The volatile fields let the loop see a stop, and they let
 * a newer session's thread take over, because an old thread exits once mThread no longer points to
 * it.
 */
package com.ixdeto.sdk.pushstream.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixdeto.sdk.pushstream.callback.OnPushStreamCallbackListener;
import com.ixdeto.sdk.pushstream.live.IPushStreamLive;
import com.ixdeto.sdk.pushstream.util.Constants;

/**
 * Reads the microphone (44.1 kHz, stereo, 16 bit) on a thread of its own and hands each buffer to
 * the push stream while polling.
 */
public class LeHaiAudio implements IAudioBuffer {
    private OnPushStreamCallbackListener mListener;
    private IPushStreamLive mPushStreamLive;
    private volatile boolean mPolling;
    private volatile Thread mThread;

    @Override
    public void setRecordListener(OnPushStreamCallbackListener listener) {
        mListener = listener;
    }

    @Override
    public void setPushStreamLive(IPushStreamLive pushStreamLive) {
        mPushStreamLive = pushStreamLive;
    }

    @Override
    public synchronized void startPolling() {
        // A second start while polling does nothing, so each session has only one capture thread.
        if (mPolling) {
            return;
        }
        mPolling = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        });
        mThread.start();
    }

    @Override
    public synchronized void stopPolling() {
        // Does not wait for the thread; poll's finally block releases the recorder once the loop
        // sees the change.
        mPolling = false;
        mThread = null;
    }

    private void poll() {
        // The recorder buffer is at least the device minimum and at least one frame of 4-byte
        // samples. The rounding below turns, say, 3530 into (3530 + 3) / 4 * 4 = 3532.
        int size = Math.max(AudioRecord.getMinBufferSize(Constants.SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT), Constants.SAMPLES_PER_FRAME * 4);
        // A whole number of 4-byte frames (two 16-bit channels).
        size = (size + 3) / 4 * 4;
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, Constants.SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            byte[] buffer = new byte[Constants.SAMPLES_PER_FRAME * 4];
            // Checking mThread as well as the flag stops an old thread that outlives a stop and
            // restart, so two loops never feed the stream together.
            while (mPolling && mThread == Thread.currentThread()) {
                // Zero or a negative error code from read is dropped, and the loop simply reads
                // again.
                int length = record.read(buffer, 0, buffer.length);
                if (length > 0 && mPushStreamLive != null) {
                    mPushStreamLive.dealeAudio(buffer, length);
                }
            }
        } catch (Exception e) {
            // Failures are reported with code 303 only while still polling, so an error during
            // shutdown stays silent.
            if (mPolling && mListener != null) {
                mListener.onPushStreamErrorEvent(e, 303);
            }
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }
}
