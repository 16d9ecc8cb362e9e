// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator {

    /**
     * Unlike ExoPlayer's allocator, this one ignores the size and hands out no buffers.
     */
    public DefaultAllocator(int individualAllocationSize) {
    }
}
