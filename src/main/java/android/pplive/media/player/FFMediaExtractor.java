/*
 * Wraps a native extractor behind MediaExtractable, with almost every method a JNI call on
 * per-instance native state. The constructor hands the given descriptor object to native setup,
 * and initExtrator performs the process-wide native initialisation. getTrackFormat is the one
 * method with Java logic.
 */
package android.pplive.media.player;

import android.media.MediaFormat;
import android.pplive.media.util.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class FFMediaExtractor implements MediaExtractable {

    public FFMediaExtractor(Object fd) {
        LogUtils.info("setup FFMediaExtractor");
        // Called from the constructor, so native setup from fd runs before any other native method
        // on this instance.
        setup(fd);
    }

    private static final String TAG = "FFMediaExtractor";
    private static boolean inited = false;

    @Override
    public native void setDataSource(String path) throws IOException;

    @SuppressWarnings("unused")
    private long mNativeContext;

    public static boolean initExtrator() {
        if (inited)
            return true;
        // The flag keeps only success; if native_init returns false, inited stays false and the
        // next call retries.
        inited = native_init();
        return inited;
    }

    private static native boolean native_init();

    private native void setup(Object fd);

    @Override
    public native int getTrackCount();

    private native boolean getTrackFormatNative(int index, MediaFormat mf,
            ByteBuffer caculateBuffer, ByteBuffer csd);

    @Override
    public MediaFormat getTrackFormat(int index) {
        MediaFormat mf = new MediaFormat();
        ByteBuffer caculateBuf = ByteBuffer.allocate(128);
        ByteBuffer byteBuf = ByteBuffer.allocate(64);
        // The native call fills mf in place, using fresh 128- and 64-byte scratch buffers; a false
        // result yields null, so callers must check.
        return getTrackFormatNative(index, mf, caculateBuf, byteBuf) ? mf : null;
    }

    @Override
    public native void selectTrack(int index);

    @Override
    public native void unselectTrack(int index);

    @Override
    public native void seekTo(long timeUs, int mode);

    @Override
    public native boolean advance();

    @Override
    public native int readSampleData(ByteBuffer byteBuf, int offset);

    @Override
    public native int getSampleTrackIndex();

    @Override
    public native long getSampleTime();

    @Override
    public native int getSampleFlags();

    @Override
    public native long getCachedDuration();

    @Override
    public native boolean hasCachedReachedEndOfStream();

    @Override
    public native void release();

    @Override
    public native void stop();
}
