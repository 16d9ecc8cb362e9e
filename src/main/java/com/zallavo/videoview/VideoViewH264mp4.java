/*
 * Wraps a MediaPlayer in a SurfaceView and keeps two states: currentState, what the player is
 * doing, and targetState, what the caller last asked for. openVideo builds and prepares a player
 * only once both a url and a surface exist, so both setVideoPathWithHeaders and surfaceCreated
 * call it. Start and seek asked for before preparation are stored and applied by preparedHandler.
 * Losing the surface releases the player but keeps position and target, so playback resumes where
 * it was when the surface returns.
 */
package com.zallavo.videoview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import com.zallavo.VideoPlayer;
import com.zallavo.listener.StateChangeListener;
import com.zallavo.listener.SubtitleListener;
import com.zallavo.model.VideoSource;
import com.zallavo.utils.Logger;

import java.io.IOException;
import java.util.Map;

/**
 * The default view: the system player drawing on a SurfaceView. The url opens once both it and
 * the surface exist; start and seek asked for before the player is prepared are done then.
 */
public class VideoViewH264mp4 extends SurfaceView implements VideoPlayer, SurfaceHolder.Callback {

    private static final String TAG = "VideoViewH264mp4";

    /**
     * Only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count as playback states in
     * isInPlaybackState.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri uri;
    private Map<String, String> headers;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private int currentState = STATE_IDLE;
    /**
     * Survives releases that pass false, which is how a start asked for while preparing, or before
     * the surface was lost, still happens.
     */
    private int targetState = STATE_IDLE;
    /**
     * Position in ms for the next prepare; 0 means none.
     */
    private int seekWhenPrepared;
    /**
     * Kept after the player is gone, for getLastSeekWhenDestoryed.
     */
    private int lastSeekWhenDestroyed;
    private int bufferPercentage;
    private MediaController mediaController;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private StateChangeListener stateChangeListener;

    public VideoViewH264mp4(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public VideoViewH264mp4(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public VideoViewH264mp4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    /** The player this view plays with. */
    protected MediaPlayer createMediaPlayer() {
        // Called on every open, so each url or surface gets a fresh player; subclasses return
        // their own player here.
        return new MediaPlayer();
    }

    @Override
    public void setVideoPath(String videoPath) {
        setVideoPathWithHeaders(videoPath, null);
    }

    /** Another url in place of the current one, from its start. */
    @Override
    public void setVideoSource(String videoPath, int urlType, int vodType) {
        // urlType and vodType are not used; the pending seek is cleared so the new url plays from
        // 0, whereas a plain setVideoPath keeps a seek stored by surfaceDestroyed.
        seekWhenPrepared = 0;
        setVideoPath(videoPath);
    }

    @Override
    public void setVideoPathWithHeaders(String videoPath, Map<String, String> headers) {
        this.uri = Uri.parse(videoPath);
        this.headers = headers;
        // Without a surface yet this returns at once, and surfaceCreated opens the url later.
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    public void setVideoPlayUrl(VideoSource video) {
        // Only the url is used; no headers are sent.
        setVideoPath(video.getUrl());
    }

    private void openVideo() {
        if (uri == null || surfaceHolder == null) {
            return;
        }
        // Passing false keeps targetState, so a start() made before this open still takes effect
        // after prepare.
        releasePlayer(false);
        try {
            mediaPlayer = createMediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedHandler);
            mediaPlayer.setOnCompletionListener(completionHandler);
            mediaPlayer.setOnErrorListener(errorHandler);
            // These caller listeners are handed over as they are now; one set after this open
            // reaches the player only at the next open, unlike the prepared, completion, error and
            // buffering ones, which are looked up when they fire.
            mediaPlayer.setOnInfoListener(onInfoListener);
            mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
            // The percent is stored for getBufferPercentage before the caller's listener, if any,
            // hears it.
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferPercentage = percent;
                    if (onBufferingUpdateListener != null) {
                        onBufferingUpdateListener.onBufferingUpdate(mp, percent);
                    }
                }
            });
            bufferPercentage = 0;
            mediaPlayer.setDataSource(getContext(), uri, headers);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once; the state stays PREPARING until preparedHandler runs.
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
            if (mediaController != null) {
                mediaController.setMediaPlayer(this);
                mediaController.setAnchorView(this);
                // Kept disabled until preparedHandler enables it.
                mediaController.setEnabled(false);
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Logger.warn(TAG, "Unable to open content: " + uri + " " + e);
            setState(STATE_ERROR);
            targetState = STATE_ERROR;
            // Called directly so the caller's error listener hears of a failed open just as of a
            // player error.
            errorHandler.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private final MediaPlayer.OnPreparedListener preparedHandler = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            setState(STATE_PREPARED);
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            // The pending seek is done before start, so playback begins at that position; seekTo
            // clears it now that the player is prepared.
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            // Without an earlier start() the player stays in PREPARED.
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener completionHandler = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            setState(STATE_PLAYBACK_COMPLETED);
            // COMPLETED still counts as a playback state, so start() afterwards plays again.
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnErrorListener errorHandler = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.error(TAG, "Error: " + what + "," + extra);
            setState(STATE_ERROR);
            targetState = STATE_ERROR;
            // True only when the caller's listener handled it; returning false makes MediaPlayer
            // go on to call the completion listener.
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        }
    };

    private void setState(int state) {
        // Only real changes reach the listener; setting the same state twice reports it once.
        if (currentState != state) {
            currentState = state;
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(state);
            }
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    private void releasePlayer(boolean clearTargetState) {
        // With no player nothing happens, not even the change to IDLE.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            setState(STATE_IDLE);
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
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

    /** The position is kept, and the video goes on from there once the surface is back. */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so no open happens until surfaceCreated gives a new holder.
        surfaceHolder = null;
        // The position is kept only if the player was prepared; otherwise an earlier pending seek
        // stays. Example: playing at 42000 ms, the surface goes, seekWhenPrepared becomes 42000
        // and targetState stays PLAYING, so when surfaceCreated reopens, preparedHandler seeks to
        // 42000 and starts.
        if (isInPlaybackState()) {
            lastSeekWhenDestroyed = mediaPlayer.getCurrentPosition();
            seekWhenPrepared = lastSeekWhenDestroyed;
        }
        releasePlayer(false);
    }

    @Override
    public void start() {
        // Before preparation only targetState changes; preparedHandler starts the player later.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
        // Set even when nothing is playing, so a pause during preparation stops preparedHandler
        // from starting.
        targetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // Only the last seek asked before preparation is kept.
            seekWhenPrepared = msec;
        }
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public boolean isInitialized() {
        return mediaPlayer != null;
    }

    @Override
    public boolean isPrepared() {
        return isInPlaybackState();
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // targetState goes back to IDLE but uri stays, so a later surfaceCreated opens the same
        // url again without starting it.
        releasePlayer(true);
    }

    @Override
    public void destroy() {
        if (isInPlaybackState()) {
            lastSeekWhenDestroyed = mediaPlayer.getCurrentPosition();
        }
        releasePlayer(true);
        // Clearing uri keeps a returning surface from reopening; seekWhenPrepared is left as it
        // was.
        uri = null;
    }

    @Override
    public void release2() {
        destroy();
    }

    @Override
    public int getLastSeekWhenDestoryed() {
        return lastSeekWhenDestroyed;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void setInitPosition(int initPosition) {
        // Used only at the next prepare and cleared by setVideoSource, so it must follow that
        // call.
        seekWhenPrepared = initPosition;
    }

    @Override
    public void setDisplayMode(int mode) {
        // The mode itself is not stored or used.
        requestLayout();
    }

    @Override
    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        // The new controller is attached to the player and anchored only at the next open.
        mediaController = controller;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    /** The system player shows no subtitles. */
    @Override
    public void setOnSubtitleListener(SubtitleListener l) {
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    @Override
    public void setVideoViewStateChangeListener(StateChangeListener l) {
        stateChangeListener = l;
    }

    @Override
    public View getView() {
        return this;
    }

    /** A tap shows or hides the media controller. */
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        // Toggles only on ACTION_UP once prepared; returning false leaves the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_UP && mediaController != null && isInPlaybackState()) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return false;
    }

    @Override
    public void setOption(int flag, Object optionvalue) {
    }

    @Override
    public void setOptionFlag(int flag, boolean optionvalue) {
    }

    @Override
    public String[] getLanguage() {
        return null;
    }

    @Override
    public void setLanguage(String currentLanguage) {
    }

    /** The system player plays the first audio track only. */
    @Override
    public int selectTrack(int track) {
        return -1;
    }
}
