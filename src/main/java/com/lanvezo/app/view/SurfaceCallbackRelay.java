/*
 * Ties the view's media player to the surface's life. A new surface is kept and given to an
 * existing player. A destroyed surface is taken away from the player so it does not draw onto it.
 */
package com.lanvezo.app.view;

import android.view.SurfaceHolder;

/**
 * Shows the player on the surface while the surface exists.
 */
class SurfaceCallbackRelay implements SurfaceHolder.Callback {

    private final LocalVideoView view;

    SurfaceCallbackRelay(LocalVideoView view) {
        this.view = view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stored even without a player, so a player created later can be given the surface.
        view.surfaceHolder = holder;
        if (view.mediaPlayer != null) {
            view.mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The holder is kept, but the player stops drawing to it until a new surface is created.
        if (view.mediaPlayer != null) {
            view.mediaPlayer.setDisplay(null);
        }
    }
}
