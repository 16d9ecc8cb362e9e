// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer;

import java.io.IOException;

public final class SingleSampleSource {
    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }
}
