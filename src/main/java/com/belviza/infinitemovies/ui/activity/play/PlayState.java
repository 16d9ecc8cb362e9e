/*
 * Names the four stages a play session goes through, from preparing to completed.
 */
package com.belviza.infinitemovies.ui.activity.play;

/**
 * State of the current play session.
 */
public enum PlayState {
    PREPARING, PLAYING, PAUSED, COMPLETED
}
