/*
 * Wraps a native decoder session behind a long handle. Construction reads settings and initializes
 * the session, decodeAndRender decodes one input chunk and renders it into the output buffer, and
 * reset and release act on that same handle. Input coefficients are read once at construction,
 * while output coefficients are read again on every decodeAndRender call.
 */
package com.letv.spo.decoder.dolby;

import com.letv.spo.decoder.DecoderException;
import com.letv.spo.decoder.DecoderSettings;

import java.nio.ByteBuffer;

public class DolbyDecoder {
    private static final int BUFFER_SIZE = 10 * 1024;
    private static final String TAG = "DolbyDecoder";

    static {
        // These load once when the class initializes, before any native method below can be bound.
        System.loadLibrary("dolbyJNI");
        System.loadLibrary("BaseAudioDecoder");
        System.loadLibrary("ARenderer");
    }

    private final long handle;
    private DecoderSettings settings = DecoderSettings.getInstance();
    private ByteBuffer scratchBuffer;

    public DolbyDecoder(int channel, int frequency) throws DecoderException.InitException {
        float[] in = settings.getInputCoefficients();
        float[] matrix = {0.5f, 0.5f, 0.5f, -0.5f};
        if (in == null)
            in = new float[]{0, 0, 0, 0};
        // A zero handle is the native failure signal and becomes InitException with code 3, so no
        // decoder holding a dead handle is ever returned.
        handle = dolbyInit(channel, frequency, matrix, in, 1);
        if (handle == 0) {
            throw new DecoderException.InitException(3, "failed to initialize dolby decoder");
        }
    }

    public int decodeAndRender(ByteBuffer inputBuffer, int inputSize, ByteBuffer outputBuffer, int outputSize) throws DecoderException {
        int result = dolbyDecode(handle, inputBuffer, inputSize);
        if (result < 0) {
            throw new DecoderException(" dolby decoder  failed");
        }
        float[] out = settings.getOutputCoefficients();
        float[] matrix = {0, 0, 0, 0};
        if (out == null) {
            out = matrix;
        }
        // The render result is passed to dolbyDecodeWrite as its length and is also the value
        // returned to the caller.
        result = dolbyVRender(handle, outputBuffer, outputSize, out, 1);
        dolbyDecodeWrite(outputBuffer, result);
        if (result < 0) {
            throw new DecoderException(" dolby vrender  failed");
        }
        return result;
    }


    public void writeOutput(ByteBuffer outputBuffer, int size) {
        dolbyDecodeWrite(outputBuffer, size);
    }

    public void release() {
        dolbyClose(handle);
    }

    public void reset() {
        dolbyReset(handle);
    }

    private native long dolbyInit(int channel, int freq, float[] inputRatio, float[] outputPan, int pcm32);

    private native int dolbyDecode(long handler, ByteBuffer decodeInBuffer, int length);

    private native int dolbyVRender(long handler, ByteBuffer decodeOutBuffer, int length, float[] outputPan, int pcm32);

    private native void dolbyDecodeWrite(ByteBuffer buffer, int length);

    private native void dolbyClose(long handler);

    private native void dolbyReset(long handler);
}
