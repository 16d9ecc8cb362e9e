// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer;

/** A renderer; the stand-in engine asks it for its media and hands it messages. */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    /** The sample source it plays, or null. */
    protected SampleSource getSource() {
        return null;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
