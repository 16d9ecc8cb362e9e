/*
 * Callback interface with one method, which receives the new state as an int.
 */
package com.zallavo.listener;

/**
 * Told each time a video view moves to another of its states (the view's STATE_* values).
 */
public interface StateChangeListener {

    void onStateChanged(int state);
}
