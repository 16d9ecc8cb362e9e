/*
 * A SurfaceView that holds a MediaPlayer with its playback state and listener fields. The
 * constructor builds relay objects bound to this view as the internal prepared, seek, completion
 * and error listeners. It also registers a surface callback relay on the holder. start and seekTo
 * act on the player only once isReady reports a prepared player. A seek asked for earlier is kept
 * in pendingSeek.
 */
package com.lanvezo.app.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class LocalVideoView extends SurfaceView {
    MediaPlayer mediaPlayer;
    int videoWidth, videoHeight;

    // Play controls
    long position = 0, pendingSeek = 0;

    // Play status
    private final int stateIdle = 0;
    private final int statePreparing = 1;
    private final int statePrepared = 2;
    /**
     * Values: 0 idle, 1 preparing, 2 prepared.
     */
    int state = stateIdle;
    private boolean looping = false, autoStart = true;

    // Listeners
    MediaPlayer.OnPreparedListener preparedListener = null;
    MediaPlayer.OnSeekCompleteListener seekCompleteListener = null;
    MediaPlayer.OnCompletionListener completionListener = null;
    MediaPlayer.OnErrorListener errorListener = null;

    // Buffers
    int bufferPercent = 0;

    // Videos
    long duration = 0L;

    // Surface Holder & Callback, Surface callbacks
    SurfaceHolder surfaceHolder;
    SurfaceHolder.Callback surfaceCallback;
    private Context context;

    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Internal listeners
        internalPreparedListener = new PreparedRelay(this);
        internalSeekCompleteListener = new SeekCompleteRelay(this);
        internalCompletionListener = new CompletionRelay(this);
        internalErrorListener = new ErrorRelay(this);
        surfaceCallback = new SurfaceCallbackRelay(this);

        // Instantiate SurfaceHolder
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(surfaceCallback);
    }

    private boolean isReady() {
        // True for any non-null player whose state is past preparing.
        return mediaPlayer != null && state != stateIdle && state != statePreparing;
    }

    //
    // Public methods
    //

    public final void start() {
        // Before the player is ready, start is silently ignored.
        if (isReady()) {
            mediaPlayer.start();
        }
    }


    private MediaPlayer.OnPreparedListener internalPreparedListener;
    private MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener;
    private MediaPlayer.OnCompletionListener internalCompletionListener;
    private MediaPlayer.OnErrorListener internalErrorListener;

    public final void seekTo(long msec) {
        if (isReady()) {
            // MediaPlayer.seekTo takes int milliseconds, so msec is narrowed; values past the int
            // range overflow.
            mediaPlayer.seekTo((int) msec);
            pendingSeek = 0;
        } else {
            // Only the latest request is kept; an earlier pending seek is overwritten.
            pendingSeek = msec;
        }
    }
}
