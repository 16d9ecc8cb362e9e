/*
 * Holds one streaming SDK handle, fixed at construction, and passes it to PPStreamingSDK.close
 * when run. Each instance closes only that handle.
 */
package com.zalnera.sdk;

import com.zalnera.streamingsdk.PPStreamingSDK;

/** Closes a handle of the streaming SDK off the calling thread. */
final class StreamHandleCloser implements Runnable {

    private final long handle;

    StreamHandleCloser(long handle) {
        this.handle = handle;
    }

    @Override
    public void run() {
        // In this build close has an empty body, so running this has no effect.
        PPStreamingSDK.close(handle);
    }
}
