// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.TimeRange;

public final class DashChunkSource {

    public interface EventListener {
        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
    }
}
