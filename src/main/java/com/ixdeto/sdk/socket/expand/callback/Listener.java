package com.ixdeto.sdk.socket.expand.callback;

/**
 * Handler of a socket event, as LeSocket callers write it.
 */
public interface Listener extends com.ixdeto.sdk.socket.callback.Listener {
}
