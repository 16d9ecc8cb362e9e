/*
 * When run, plays the second stream of a double live, using the stream id held in mDoubleLiveInfo.
 */
package com.ixdeto.sdk.ui.fragment;

    class StartLiveFragment$19 implements Runnable {
    final StartLiveFragment fragment;

    StartLiveFragment$19(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.playVideoByStreamId(fragment.mDoubleLiveInfo.streamId);
    }
}
