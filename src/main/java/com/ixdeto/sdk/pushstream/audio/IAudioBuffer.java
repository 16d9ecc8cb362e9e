/*
 * An audio source that the push stream starts and stops, with a listener for its events and the
 * live session that receives its buffers.
 */
package com.ixdeto.sdk.pushstream.audio;

import com.ixdeto.sdk.pushstream.callback.OnPushStreamCallbackListener;
import com.ixdeto.sdk.pushstream.live.IPushStreamLive;

/**
 * Microphone source of the push stream.
 */
public interface IAudioBuffer {

    void startPolling();

    void stopPolling();

    void setRecordListener(OnPushStreamCallbackListener listener);

    void setPushStreamLive(IPushStreamLive pushStreamLive);
}
