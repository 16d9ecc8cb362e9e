/*
 * Declares an extractor's calls in groups. A source is opened and its tracks inspected and
 * selected. Samples are stepped through with seekTo, advance and readSampleData. Cache queries
 * report how much is buffered and whether the buffer reached the end of the stream. stop and
 * release end the work.
 */
package android.pplive.media.player;

import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * What a media extractor offers, shaped like android.media.MediaExtractor.
 */
public interface MediaExtractable {

    void setDataSource(String path) throws IOException;

    int getTrackCount();

    MediaFormat getTrackFormat(int index);

    void selectTrack(int index);

    void unselectTrack(int index);

    void seekTo(long timeUs, int mode);

    boolean advance();

    int readSampleData(ByteBuffer byteBuf, int offset);

    int getSampleTrackIndex();

    long getSampleTime();

    int getSampleFlags();

    long getCachedDuration();

    boolean hasCachedReachedEndOfStream();

    void release();

    void stop();
}
