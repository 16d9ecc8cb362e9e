package com.letv.lecplayer;

/**
 * Stand-in for the native LecPlayer's event callback interface.
 */
public interface PlayerCallback {
    void onNotify(int event, int arg, Object obj);
}
