// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.letv.spo.subtitle.SubtitleCue;

public final class HlsSampleSource {

    /** The loading events, with those of switching sources and of subtitles in the playlist. */
    public interface EventListener extends ChunkSampleSource.EventListener {
        void onDataSourceSwitchComplete(boolean success, int milliSec);

        void onVideoInserted(int sourceId, long timeMs);

        void onSwitchSourceReady();

        void onSubtitleUpdated(SubtitleCue subtitleCue);

        void onSubtitleLanguageUpdated(String[] languages);

        void onSubtitleError(int errorCode);
    }
}
