/*
 * Plays a uri through android.media.MediaPlayer onto this view's surface. Both setVideoURI and
 * surfaceCreated call openVideo, which needs a uri and a surface together. It builds a fresh
 * player, hands it the stored listeners and prepares it asynchronously. Requests that arrive
 * before preparation are kept in startWhenPrepared and seekWhenPrepared and replayed by the
 * prepared callback. On surface loss the position and play state are saved and the player
 * released, so the next surface resumes the same uri at the same point.
 */
package android.pplive.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A SurfaceView that plays a uri with the system player. The uri opens once the surface exists;
 * start and seek asked for before the player is prepared are done then.
 */
public class MeetVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "MeetVideoView";

    private Uri uri;
    private SurfaceHolder surfaceHolder;
    /**
     * Null until openVideo runs and again after release; every use outside openVideo is guarded by
     * prepared or a null check.
     */
    private android.media.MediaPlayer player;
    /**
     * True only from the prepared callback until release; it gates every call that needs a
     * prepared player.
     */
    private boolean prepared;
    /**
     * Set by start, cleared by pause and setVideoURI, and copied from the player in
     * surfaceDestroyed.
     */
    private boolean startWhenPrepared;
    /**
     * Pending position in milliseconds; 0 means no seek is pending, so a request for position 0 is
     * never replayed.
     */
    private int seekWhenPrepared;
    private MediaPlayer.DecodeMode decodeMode = MediaPlayer.DecodeMode.AUTO;
    private android.media.MediaPlayer.OnPreparedListener onPreparedListener;
    private android.media.MediaPlayer.OnCompletionListener onCompletionListener;
    private android.media.MediaPlayer.OnErrorListener onErrorListener;
    private android.media.MediaPlayer.OnInfoListener onInfoListener;
    private android.media.MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private android.media.MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private android.media.MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

    public MeetVideoView(Context context) {
        this(context, null);
    }

    public MeetVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeetVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    public void setDecodeMode(MediaPlayer.DecodeMode mode) {
        decodeMode = mode;
    }

    public MediaPlayer.DecodeMode getDecodeMode() {
        return decodeMode;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        seekWhenPrepared = 0;
        startWhenPrepared = false;
        openVideo();
    }

    private void openVideo() {
        // With no uri or no surface there is nothing to open yet; whichever of setVideoURI and
        // surfaceCreated comes second calls in again.
        if (uri == null || surfaceHolder == null) {
            return;
        }
        // Drops any earlier player so only one exists at a time.
        release();
        prepared = false;
        player = new android.media.MediaPlayer();
        // Wrapped rather than passed on. It marks the player prepared, then calls the user's
        // listener, then applies a pending seek and start in that order. It reads
        // onPreparedListener when the callback fires, so a listener set during preparation is
        // still called.
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                // Cleared after use so a later prepare doesn't repeat it. Example: seekTo(30000)
                // before preparation stores 30000, which is sought here and then reset to 0.
                if (seekWhenPrepared != 0) {
                    mp.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (startWhenPrepared) {
                    mp.start();
                }
            }
        });
        // The other listeners go straight onto the player; the setters below also push later
        // changes to it.
        player.setOnCompletionListener(onCompletionListener);
        player.setOnErrorListener(onErrorListener);
        player.setOnInfoListener(onInfoListener);
        player.setOnBufferingUpdateListener(onBufferingUpdateListener);
        player.setOnSeekCompleteListener(onSeekCompleteListener);
        player.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        try {
            player.setDataSource(getContext(), uri);
            player.setDisplay(surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "Unable to open " + uri + ": " + e);
            if (onErrorListener != null) {
                onErrorListener.onError(player, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        if (prepared) {
            player.start();
        }
        // Recorded even when the player is already prepared; while it is not, this flag is what
        // makes the prepared callback start playback.
        startWhenPrepared = true;
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        // Clearing it cancels a start that was waiting for preparation.
        startWhenPrepared = false;
    }

    /**
     * Before preparation only the last requested position is kept.
     */
    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getDuration() {
        // -1 stands for an unknown duration until the player is prepared, just as the position
        // reads 0 below.
        return prepared ? player.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /**
     * uri is cleared so a later surfaceCreated doesn't reopen the video. The pending seek and
     * start flags stay as they are until setVideoURI resets them.
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
        release();
        uri = null;
    }

    private void release() {
        // Does nothing when there is no player. Otherwise the player is reset before release, and
        // prepared is cleared so no gated call reaches a released player.
        if (player != null) {
            player.reset();
            player.release();
            player = null;
            prepared = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so openVideo can't run against a surface that is going away.
        surfaceHolder = null;
        if (prepared) {
            // Example: a surface destroyed at 42000 ms while playing gives seekWhenPrepared 42000
            // and startWhenPrepared true. The next surfaceCreated then reopens the uri, seeks to
            // 42000 and plays.
            seekWhenPrepared = player.getCurrentPosition();
            startWhenPrepared = player.isPlaying();
        }
        release();
    }

    /**
     * Only stored: the wrapped callback in openVideo reads this field, so the player needs no
     * update.
     */
    public void setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    /**
     * Each setter from here on stores the listener for players built later and, if a player
     * exists, sets it on that one too.
     */
    public void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
        if (player != null) {
            player.setOnCompletionListener(l);
        }
    }

    public void setOnErrorListener(android.media.MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
        if (player != null) {
            player.setOnErrorListener(l);
        }
    }

    public void setOnInfoListener(android.media.MediaPlayer.OnInfoListener l) {
        onInfoListener = l;
        if (player != null) {
            player.setOnInfoListener(l);
        }
    }

    public void setOnBufferingUpdateListener(android.media.MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
        if (player != null) {
            player.setOnBufferingUpdateListener(l);
        }
    }

    public void setOnSeekCompleteListener(android.media.MediaPlayer.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
        if (player != null) {
            player.setOnSeekCompleteListener(l);
        }
    }

    public void setOnVideoSizeChangedListener(android.media.MediaPlayer.OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
        if (player != null) {
            player.setOnVideoSizeChangedListener(l);
        }
    }
}
