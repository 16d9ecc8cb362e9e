/*
 * Wraps a socket.io client Socket behind a holder for its uri and options. Callers set the uri and
 * options, call initSocket to build the socket, and then connect and register listeners. Every
 * forwarding method checks for a missing socket and returns null, false or an empty string instead
 * of throwing. As a result, calls made before initSocket, or after it failed, do nothing.
 */
package com.ixdeto.sdk.socket;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Manager;
import com.github.nkzawa.socketio.client.Socket;
import com.ixdeto.sdk.socket.callback.Ack;
import com.ixdeto.sdk.socket.callback.Listener;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class BaseSocket {
    private String mUri;
    private BaseOptions mOpts;

    private Socket mSocket;

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    public BaseOptions getOpts() {
        return mOpts;
    }

    public void setOpts(BaseOptions opts) {
        this.mOpts = opts;
    }

    /**
     * Calling this again disconnects and drops the previous socket before building a new one.
     */
    public void initSocket() throws Exception {
        if (mSocket != null) { // 如果已经初始化了，先断开再重新初始化
            mSocket.disconnect();
            mSocket = null;
        }

        // A null, empty or whitespace-only uri throws here, after any old socket has already been
        // cleared.
        if (mUri == null || mUri.trim().equals("")) {
            throw new Exception("Uri can't be null or empty!");
        }
        try {
            // The options are converted first, so setOpts must have been given non-null options or
            // the conversion throws NullPointerException. A malformed uri is only printed, which
            // leaves mSocket null and turns the forwarding methods below into no-ops.
            mSocket = IO.socket(mUri, BaseOptToIOOpt(mOpts));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public Emitter on(String event, final Listener fn) {
        return mSocket != null ? mSocket.on(event, fn) : null;
    }

    public Emitter once(final String event, final Listener fn) {
        return mSocket != null ? mSocket.once(event, fn) : null;
    }

    public Emitter off() {
        return mSocket != null ? mSocket.off() : null;
    }

    public Emitter off(final String event, final Listener fn) {
        return mSocket != null ? mSocket.off(event, fn) : null;
    }

    public Emitter off(final String event) {
        return mSocket != null ? mSocket.off(event) : null;
    }

    public Socket connect() {
        return mSocket != null ? mSocket.connect() : null;
    }

    public boolean connected() {
        return mSocket != null ? mSocket.connected() : false;
    }

    public Socket disconnect() {
        return mSocket != null ? mSocket.disconnect() : null;
    }

    public Emitter emit(final String event, Object data) {
        return mSocket != null ? mSocket.emit(event,data) : null;
    }

    public Emitter emit(final String event, final Object[] args, Ack ack) {
        return mSocket != null ? mSocket.emit(event,args,ack) : null;
    }

    public boolean hasListeners(String event) {
        return mSocket != null ? mSocket.hasListeners(event) : false;
    }

    /**
     * Returns null rather than an empty list when there is no socket. Each underlying listener is
     * cast to this package's Listener, which holds for listeners added through on and once. A
     * listener of another type registered on the underlying socket would raise ClassCastException.
     */
    public List<Listener> listeners(String event) {
        if(mSocket != null) {
            List<Emitter.Listener> oldL = mSocket.listeners(event);
            List<Listener> newL = new ArrayList<>();
            for (Emitter.Listener l : oldL) {
                newL.add((Listener)l);
            }
            return newL;
        }
        return null;
    }

    public String id() {
        // Returns an empty string, not null, when no socket exists.
        return mSocket != null ? mSocket.id() : "";
    }

    public Socket send(Object... args) {
        return mSocket != null ? mSocket.send(args) : null;
    }

    public Socket open() {
        return mSocket != null ? mSocket.open() : null;
    }

    public Manager io() {
        return mSocket != null ? mSocket.io() : null;
    }

    /**
     * Copies the connection settings field by field from BaseOptions into a fresh IO.Options; any
     * field not assigned here keeps the library's default.
     */
    private IO.Options BaseOptToIOOpt(BaseOptions baseOptions) {
        IO.Options options = new IO.Options();
        options.forceNew = baseOptions.forceNew;
        options.query = baseOptions.query;
        options.transports = baseOptions.transports;
        options.reconnection = baseOptions.reconnection;
        options.reconnectionDelay = baseOptions.reconnectionDelay;
        options.reconnectionDelay = baseOptions.reconnectionDelay;
        options.reconnectionDelayMax = baseOptions.reconnectionDelayMax;
        options.timeout  = baseOptions.timeout;
        return options;
    }
}
