/*
 * Wraps an XBFX media player in a SurfaceView so callers can play one URI, control it and size it
 * inside a container. setVideoURI releases any previous player, builds a new one, copies the
 * stored listeners onto it and prepares it asynchronously. Until the engine reports ready, the
 * prepared flag turns every control into a no-op and every query into 0. The surface holder is
 * shared: whichever of the surface or the player appears second attaches the display. Listeners
 * other than the prepared one are copied only inside setVideoURI, so they must be set before it.
 */
package com.lanvezo.app.view;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

import java.util.Map;

/**
 * SurfaceView that plays one URI at a time on an XBFX player; a new player is made for each URI.
 */
public class XBFXVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private XBFXAndroidMediaPlayer player;
    private SurfaceHolder holder;
    /**
     * True from the engine's onPrepared until the next release or stopPlayback; while false,
     * controls do nothing and queries return 0.
     */
    private boolean prepared = false;
    /** start() came before the engine was prepared: it starts once prepared */
    private boolean startPending = false;
    /**
     * Position to seek to once prepared; 0 or less starts from the beginning.
     */
    private long startPosition = 0;
    /**
     * Set by setContainerSize; setVideoLayout does nothing while either is 0.
     */
    private int containerWidth, containerHeight;

    /**
     * Handed to each new player in setVideoURI; the prepared one is instead read at callback time
     * by the view's own prepared handler.
     */
    private XBFXAndroidMediaPlayer.OnPreparedListener preparedListener;
    private XBFXAndroidMediaPlayer.OnCompletionListener completionListener;
    private XBFXAndroidMediaPlayer.OnErrorListener errorListener;
    private XBFXAndroidMediaPlayer.OnInfoListener infoListener;
    private XBFXAndroidMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private XBFXAndroidMediaPlayer.OnBufferingUpdateListener bufferingListener;

    public XBFXVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers, long startPosition) {
        // Dropping the old player also resets prepared and startPending, so a start() made before
        // this call is not carried over to the new URI.
        release();
        this.startPosition = startPosition;
        player = new XBFXAndroidMediaPlayer();
        // The view's own handler marks prepared, seeks to the start position, tells the caller's
        // listener and then replays an early start(), so the caller's listener runs after the seek
        // is issued.
        player.setOnPreparedListener(new XBFXAndroidMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(XBFXAndroidMediaPlayer mp) {
                prepared = true;
                if (XBFXVideoView.this.startPosition > 0) {
                    mp.seekTo(XBFXVideoView.this.startPosition);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
                // start() runs again now that prepared is true, which clears startPending and
                // starts the engine.
                if (startPending) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        // If the surface already exists it is attached now; otherwise surfaceCreated attaches it
        // later.
        if (holder != null) {
            player.setDisplay(holder);
        }
        try {
            player.setDataSource(getContext(), uri, headers);
            player.prepareAsync();
        } catch (Exception e) {
            // A failure in setDataSource or prepareAsync reaches the error listener with the
            // arguments 1 and 0, and prepared stays false.
            if (errorListener != null) {
                errorListener.onError(player, 1, 0);
            }
        }
    }

    public void start() {
        // Before preparation the request is remembered and replayed by onPrepared; e.g.
        // setVideoURI followed at once by start() plays as soon as the engine is ready.
        startPending = !prepared;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        // Clearing a pending start means pause() before preparation keeps the video from starting
        // once ready.
        startPending = false;
        if (prepared) {
            player.pause();
        }
    }

    /**
     * This and the queries below give false or 0 until prepared, so none of them reaches a player
     * that is released or not ready.
     */
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getVideoWidth() {
        return prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    /**
     * Seeks before preparation are dropped, not queued; the startPosition of setVideoURI covers
     * that case.
     */
    public void seekTo(long position) {
        if (prepared) {
            player.seekTo(position);
        }
    }

    /**
     * Stops without releasing: the player stays allocated until release() or the next setVideoURI,
     * and queries return 0 from here on.
     */
    public void stopPlayback() {
        if (prepared) {
            player.stop();
        }
        prepared = false;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        startPending = false;
    }

    public void setContainerSize(int width, int height) {
        containerWidth = width;
        containerHeight = height;
    }

    /**
     * Sizes the view in its container: scale keeps the video's aspect, stretch fills the
     * container, zoom fills it keeping the aspect; scale > 0 multiplies the result.
     */
    public void setVideoLayout(int mode, float scale) {
        int vw = getVideoWidth();
        int vh = getVideoHeight();
        // Nothing changes until the video size is known, the container size is set and the view
        // has layout params.
        if (vw <= 0 || vh <= 0 || containerWidth <= 0 || containerHeight <= 0 || getLayoutParams() == null) {
            return;
        }
        int width = containerWidth;
        int height = containerHeight;
        if (mode != VideoViewShell.VIDEO_LAYOUT_STRETCH) {
            float videoRatio = (float) vw / vh;
            boolean wider = (float) containerWidth / containerHeight > videoRatio;
            // Example with a 1920x1080 container and a 4:3 video (ratio 1.333): the container is
            // wider, so scale sets width to 1080*1.333 = 1440 and keeps height 1080, while zoom
            // keeps width 1920 and sets height to 1920/1.333 = 1440.
            if (wider == (mode == VideoViewShell.VIDEO_LAYOUT_SCALE)) {
                width = (int) (containerHeight * videoRatio);
            } else {
                height = (int) (containerWidth / videoRatio);
            }
        }
        // A scale of 0 or less leaves the size as computed; 0.5 turns 1440x1080 into 720x540.
        if (scale > 0) {
            width = (int) (width * scale);
            height = (int) (height * scale);
        }
        // Written straight into the existing layout params; requestLayout makes the parent apply
        // them.
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        requestLayout();
    }

    public void setOnPreparedListener(XBFXAndroidMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(XBFXAndroidMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(XBFXAndroidMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(XBFXAndroidMediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    public void setOnSeekCompleteListener(XBFXAndroidMediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void setOnBufferingUpdateListener(XBFXAndroidMediaPlayer.OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so a player made later in setVideoURI can be attached; a player that already exists
        // is attached now.
        this.holder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Forgotten so the next player is not given a destroyed surface; the current player is not
        // detached here.
        this.holder = null;
    }
}
