/*
 * Three flags track one MediaPlayer: running from play to stop, prepared once the async prepare
 * finishes, and paused between pause and resume. A pause or resume before preparation only records
 * the wish, and onPrepared then honours it by starting or not. stop releases the player and clears
 * all flags, and play and both error paths go through it.
 */
package com.lanvezo.app.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one stream at a time on an android.media.MediaPlayer and reports errors to its listener.
 */
public class MediaPlayerCore {

    public interface Listener {
        void onError(int what);
    }

    private final Context context;
    private final Listener listener;
    private MediaPlayer player;
    private boolean running = false;
    private boolean paused = false;
    private boolean prepared = false;

    public MediaPlayerCore(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void play(String url) {
        // Releasing any previous player first keeps only one stream playing.
        stop();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // A pause called while preparing keeps the stream from starting; a later resume
                // starts it.
                if (!paused) {
                    mp.start();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                if (listener != null) {
                    listener.onError(what);
                }
                // Returning true marks the error handled, so MediaPlayer does not go on to call a
                // completion listener.
                return true;
            }
        });
        running = true;
        paused = false;
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // A bad address or a failing setDataSource is reported as MEDIA_ERROR_UNKNOWN after
            // the player is released.
            stop();
            if (listener != null) {
                listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
            }
        }
    }

    public void pause() {
        paused = true;
        if (prepared) {
            player.pause();
        }
    }

    public void resume() {
        paused = false;
        if (prepared) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        running = false;
        paused = false;
        prepared = false;
    }

    /**
     * Returns 0 until prepared, and the player's position in milliseconds after that.
     */
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPrepared() {
        return prepared;
    }
}
