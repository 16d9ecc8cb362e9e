package com.ixdeto.sdk.socket.callback;

/**
 * Acknowledgement callback of an emitted socket message.
 */
public interface Ack extends com.github.nkzawa.socketio.client.Ack {
}
