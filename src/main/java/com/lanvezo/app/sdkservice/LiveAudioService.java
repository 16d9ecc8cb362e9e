/*
 * Runs live audio in a background service that a client binds to. The client gets the binder from
 * onBind, registers its Callback on it and then calls play and stop through it. The player and the
 * playing and prepared flags are static, so they are shared by every instance of the service and
 * every binder. Destroying the service stops playback, which releases the player.
 */
package com.lanvezo.app.sdkservice;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Plays a live audio stream in the background; the bound client drives it through the binder and
 * hears back through its callback.
 */
public class LiveAudioService extends Service {

    public interface Callback {
        void onPrepared() throws RemoteException;

        void onCompletion() throws RemoteException;

        void onError(int what) throws RemoteException;
    }

    /**
     * Static, so a second service instance sees and releases the same player. Only stop sets it
     * back to null.
     */
    static MediaPlayer player = null;
    static boolean playing = false;
    static boolean prepared = false;

    /**
     * Written by the binder's setCallback. It stays null until the client registers one.
     */
    Callback callback;
    private final LiveAudioBinder binder = new LiveAudioBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Releases the shared player before the service goes away, so nothing keeps playing once
        // it is destroyed.
        binder.stop();
        super.onDestroy();
    }

    public class LiveAudioBinder extends Binder {
        final LiveAudioService service;

        LiveAudioBinder(LiveAudioService service) {
            this.service = service;
        }

        public void setCallback(Callback callback) {
            service.callback = callback;
        }

        public void play(String url) {
            // The current player is always released before a new task starts. Two play calls in a
            // row therefore never leave two streams running.
            stop();
            new LiveAudioPlayTask(this, url).execute();
        }

        /**
         * Safe to repeat: with no player it only clears both flags to false.
         */
        public void stop() {
            if (player != null) {
                player.release();
                player = null;
            }
            playing = false;
            prepared = false;
        }

        public boolean isPlaying() {
            return playing;
        }

        public boolean isPrepared() {
            return prepared;
        }
    }
}
