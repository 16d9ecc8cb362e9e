/*
 * Keeps a received message's arguments so it can be answered later. setAck stores the array
 * reference, and each getAck call returns a new callback that reads mArgs only when it runs. A
 * setAck made afterwards therefore changes which acknowledgement an earlier returned callback
 * reaches.
 */
package com.ixdeto.sdk.socket.expand.callback;

/**
 * Keeps the arguments of a received message; getAck answers the sender through the
 * acknowledgement that came last among them, if the sender asked for one.
 */
public class Ack {
    private Object[] mArgs;

    public void setAck(Object[] args) {
        mArgs = args;
    }

    public com.ixdeto.sdk.socket.callback.Ack getAck() {
        return new com.ixdeto.sdk.socket.callback.Ack() {
            @Override
            public void call(Object... args) {
                // Nothing is sent when no array was stored, the array is empty, or its last
                // element is not a socket.io Ack; the reply arguments pass through unchanged.
                if (mArgs != null && mArgs.length > 0 && mArgs[mArgs.length - 1] instanceof com.github.nkzawa.socketio.client.Ack) {
                    ((com.github.nkzawa.socketio.client.Ack) mArgs[mArgs.length - 1]).call(args);
                }
            }
        };
    }
}
