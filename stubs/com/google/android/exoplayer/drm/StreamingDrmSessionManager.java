// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer.drm;

public final class StreamingDrmSessionManager {

    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);
    }
}
