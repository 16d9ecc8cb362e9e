// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain engine with the members com/letv/spo calls.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in engine. It decodes nothing: prepare asks the renderers' source for the media's
 * format, the position runs with the clock while playing, and the end of the media ends playback.
 */
final class ExoPlayerImpl implements ExoPlayer {

    private final Handler handler;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final int[] selectedTracks;
    private TrackRenderer[] renderers = new TrackRenderer[0];
    private SampleSource source;
    private MediaFormat format;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean drawn;
    private long basePositionMs;
    private long baseTimeMs;
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_READY && playWhenReady && format.durationUs > 0
                    && getCurrentPosition() >= format.durationUs / 1000) {
                basePositionMs = format.durationUs / 1000;
                setState(STATE_ENDED);
            }
        }
    };

    ExoPlayerImpl(int rendererCount) {
        // Runs on the caller's looper, or the main one, with no playback thread of its own, so
        // getPlaybackLooper gives this looper; the public engine works on a separate playback
        // thread.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = new Handler(looper);
        selectedTracks = new int[rendererCount];
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        this.renderers = renderers;
        source = null;
        for (TrackRenderer r : renderers) {
            if (source == null && r.getSource() != null) {
                source = r.getSource();
            }
        }
        setState(STATE_PREPARING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                try {
                    if (source == null) {
                        throw new IOException("no source to play");
                    }
                    onFormat(source.prepare());
                } catch (IOException e) {
                    fail(e);
                    return;
                }
                baseTimeMs = SystemClock.elapsedRealtime();
                setState(STATE_BUFFERING);
                setState(STATE_READY);
            }
        });
    }

    private void onFormat(MediaFormat f) {
        format = f;
        for (TrackRenderer r : renderers) {
            if (r instanceof MediaCodecVideoTrackRenderer) {
                ((MediaCodecVideoTrackRenderer) r).onFormat(f);
            }
        }
        for (Listener l : listeners) {
            l.onMediaInfoBufferingUpdated(100);
        }
    }

    private void fail(Exception e) {
        state = STATE_IDLE;
        ExoPlaybackException error = new ExoPlaybackException(e);
        for (Listener l : listeners) {
            l.onPlayerError(error);
        }
    }

    private void setState(int newState) {
        if (state == STATE_READY && newState != STATE_READY) {
            basePositionMs = getCurrentPosition();
        }
        baseTimeMs = SystemClock.elapsedRealtime();
        state = newState;
        for (Listener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (state == STATE_READY && playWhenReady && format != null && format.durationUs > 0) {
            if (!drawn) {
                drawn = true;
                for (TrackRenderer r : renderers) {
                    if (r instanceof MediaCodecVideoTrackRenderer) {
                        ((MediaCodecVideoTrackRenderer) r).onPlaying();
                    }
                }
            }
            handler.postDelayed(endCheck, Math.max(0, format.durationUs / 1000 - getCurrentPosition()));
        }
    }

    @Override
    public int getTrackCount(int rendererIndex) {
        // One track for any renderer with a source and zero otherwise; the public engine asks the
        // renderers for their tracks.
        return rendererIndex < renderers.length && renderers[rendererIndex].getSource() != null ? 1 : 0;
    }

    @Override
    public MediaFormat getTrackFormat(int rendererIndex, int trackIndex) {
        return getTrackCount(rendererIndex) > trackIndex ? format : null;
    }

    @Override
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        // Only recorded here; the public engine switches the renderer to that track.
        selectedTracks[rendererIndex] = trackIndex;
    }

    @Override
    public int getSelectedTrack(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            basePositionMs = getCurrentPosition();
            baseTimeMs = SystemClock.elapsedRealtime();
            this.playWhenReady = playWhenReady;
            for (Listener l : listeners) {
                l.onPlayerStateChanged(playWhenReady, state);
            }
            scheduleEnd();
        }
        for (Listener l : listeners) {
            l.onPlayWhenReadyCommitted();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        // No media is read: seeking only moves the clock position, then passes through buffering
        // to ready on the next handler turn.
        if (state == STATE_READY || state == STATE_ENDED) {
            setState(STATE_BUFFERING);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == STATE_BUFFERING) {
                        setState(STATE_READY);
                    }
                }
            });
        }
        basePositionMs = positionMs;
    }

    @Override
    public void setCurrentPosition(long positionMs) {
        basePositionMs = positionMs;
    }

    @Override
    public void switchDataSource(final SwitchSourceItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onFormat(source.switchTo(item.url));
                    basePositionMs = Math.max(0, item.firstSeekTime);
                    drawn = false;
                    setState(STATE_READY);
                } catch (IOException e) {
                    fail(e);
                }
            }
        });
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (source != null) {
            source.release();
        }
        state = STATE_IDLE;
        listeners.clear();
    }

    @Override
    public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                blockingSendMessage(target, messageType, message);
            }
        });
    }

    @Override
    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        try {
            // Runs at once on the calling thread; the public call waits for the playback thread to
            // handle it.
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            fail(e);
        }
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public long getDuration() {
        return format == null || format.durationUs <= 0 ? -1 : format.durationUs / 1000;
    }

    @Override
    public long getCurrentPosition() {
        long pos = basePositionMs;
        if (state == STATE_READY && playWhenReady) {
            pos += SystemClock.elapsedRealtime() - baseTimeMs;
        }
        long duration = getDuration();
        return duration >= 0 ? Math.min(pos, duration) : pos;
    }

    @Override
    public int getBufferedPercentage() {
        // Only ever 0 or 100, by whether a format is known; the public engine derives it from the
        // buffered position.
        return format == null ? 0 : 100;
    }

    @Override
    public Looper getPlaybackLooper() {
        return handler.getLooper();
    }
}
