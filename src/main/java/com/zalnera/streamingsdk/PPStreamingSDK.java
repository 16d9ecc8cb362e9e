/*
 * Static entry points of the streaming SDK. decode fills a DecodeInfo out-parameter and returns a
 * status code, and close takes a handle.
 */
package com.zalnera.streamingsdk;

/**
 * The streaming SDK. Its native decoder of encoded play addresses is not part of this build:
 * decode leaves the result empty and reports failure.
 */
public class PPStreamingSDK {

    /** The decoded address parameters ("a=..&vt=..&f=.."), null when nothing was decoded. */
    public static class DecodeInfo {
        public String dst;
    }

    /** @return 0 when decoded, -1 otherwise */
    public static int decode(String src, DecodeInfo info) {
        // dst is cleared first, so a caller that reuses one DecodeInfo never reads an earlier
        // result after a failure.
        info.dst = null;
        return -1;
    }

    /** Releases what a handle holds; no handle is ever opened here. */
    public static void close(long handle) {
    }
}
