/*
 * A frame with one full-size SurfaceView whose callbacks attach the given player's display while
 * the surface exists and detach it when it goes.
 */
package com.milavia.ad;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.funshion.player.IMediaPlayer;

/**
 * The view the Funshion ads play in, on the player its host hands over; the ads pause with the
 * screen.
 */
public class FSAdPlayer extends FrameLayout implements SurfaceHolder.Callback {

    private final IMediaPlayer player;

    public FSAdPlayer(Context context, IMediaPlayer player) {
        super(context);
        this.player = player;
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void onPause() {
        // Pauses only a playing player, so an onPause before playback or a second one does
        // nothing.
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void onResume() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player never keeps a surface that is gone; surfaceCreated attaches the next one.
        player.setDisplay(null);
    }
}
