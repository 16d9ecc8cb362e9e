/*
 * The controller callbacks of the stack, each keyed by the renderer uuid. The manager hands this
 * listener out through getOnDMCListener, and onProgressUpdate carries position and duration
 * together.
 */
package com.zalnera.dlna;

/**
 * Told what a renderer this device controls reports.
 */
public interface OnDMCListener {

    void onGetCaps(String uuid, String caps);

    void onSetUrl(String uuid, long error);

    void onPlayUrlChanged(String uuid, String uri);

    void onVolumeChanged(String uuid, long volume);

    void onMuteChanged(String uuid, boolean mute);

    void onPlayStateChanged(String uuid, String state);

    void onProgressUpdate(String uuid, long position, long duration);
}
