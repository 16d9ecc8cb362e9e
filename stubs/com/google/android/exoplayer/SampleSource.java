// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer;

import java.io.IOException;

/** Media the engine plays: prepare finds its format, switchTo moves it to another url. */
public interface SampleSource {
    MediaFormat prepare() throws IOException;

    MediaFormat switchTo(String url) throws IOException;

    void release();
}
