// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer.extractor;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.io.IOException;
import java.util.HashMap;

/** A media file or stream; its format is read with the platform's MediaMetadataRetriever. */
public final class ExtractorSampleSource implements SampleSource {

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);

        void onBufferingUpdate(int percentage);
    }

    private Uri uri;
    private final DefaultUriDataSource dataSource;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;

    public ExtractorSampleSource(Uri uri, DefaultUriDataSource dataSource, DefaultAllocator allocator,
            int requestedBufferSize, Handler eventHandler, EventListener eventListener, int eventSourceId) {
        // The allocator and buffer size are not kept; the public source allocates its sample
        // buffers from them.
        this.uri = uri;
        this.dataSource = dataSource;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
    }

    @Override
    public MediaFormat prepare() throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String s = uri.toString();
            if (s.startsWith("http://") || s.startsWith("https://")) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", dataSource.getUserAgent());
                retriever.setDataSource(s, headers);
            } else {
                retriever.setDataSource(uri.getPath() != null && "file".equals(uri.getScheme()) ? uri.getPath() : s);
            }
            // A missing or unparsable duration becomes -1 × 1000 = -1000 µs, not the public
            // library's -1 for unknown; the engine here only tests for a positive duration.
            MediaFormat format = new MediaFormat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE),
                    toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), -1) * 1000,
                    (int) toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0),
                    (int) toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0));
            if (eventListener != null && eventHandler != null) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventListener.onBufferingUpdate(100);
                    }
                });
            }
            return format;
        } catch (RuntimeException e) {
            final IOException error = new IOException("Unable to connect to " + uri, e);
            if (eventListener != null) {
                eventListener.onLoadError(eventSourceId, error);
            }
            throw error;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    @Override
    public MediaFormat switchTo(String url) throws IOException {
        uri = Uri.parse(url);
        return prepare();
    }

    /**
     * Frees nothing, since prepare already released the retriever; the public source releases its
     * loader here.
     */
    @Override
    public void release() {
    }

    private static long toLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
