/*
 * Re-exposes the socket.io client Emitter listener contract under this SDK's own package, adding
 * nothing to it.
 */
package com.ixdeto.sdk.socket.callback;

import com.github.nkzawa.emitter.Emitter;

public interface Listener extends Emitter.Listener {
}
