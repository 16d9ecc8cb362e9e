/*
 * Wraps a BaseSocket with a connect and disconnect lifecycle, copying Options into BaseOptions and
 * wiring socket.io events to two caller-supplied callbacks. setOptrions and setUri must be called
 * before connect(). connect() tears down any previous socket, builds a fresh BaseSocket, registers
 * every listener and then connects. Incoming "message", "push" and "doubleLiveMessage" events
 * reach IMessageCallBack as event and data strings. "connect_error" and "error" reach
 * IErrorStateCallBack through SocketErrorState, while the remaining lifecycle handlers call
 * neither callback. Sending and connected() do nothing until the first connect().
 */
package com.ixdeto.sdk.socket.expand;

import com.ixdeto.sdk.socket.BaseOptions;
import com.ixdeto.sdk.socket.BaseSocket;
import com.ixdeto.sdk.socket.expand.callback.Ack;
import com.ixdeto.sdk.socket.expand.callback.Listener;

public final  class LeSocket {

    private Options mOpts;
    private String mUri;

    private BaseSocket mSocket;

    private IErrorStateCallBack mErrorStateCallBack;

    public void setOptrions(Options opts) {
        this.mOpts = opts;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    /**
     * A new BaseSocket is made on every call, so listeners on an earlier instance do not carry
     * over. mOpts is read outside the try, so a null mOpts throws NullPointerException from
     * optsToBaseOpts. Exceptions from BaseSocket.initSocket are only printed, and connect() still
     * goes on to register listeners and connect this instance.
     */
    private void initSocket() {
        mSocket = new BaseSocket();
        mSocket.setOpts(optsToBaseOpts(mOpts));
        mSocket.setUri(mUri);
        try {
            mSocket.initSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     *
     * @param args
     */
    public void sendMessage(String event, Object args) {
        if (mSocket != null) {
            mSocket.emit(event, args);
        }
    }

    /**
     * ack must be non-null whenever a socket exists, because getAck() is called without a check;
     * with no socket nothing is sent and ack is not touched.
     */
    public void sendMessage(String event, Object[] args, Ack ack) {
        if (mSocket != null) {
            mSocket.emit(event, args, ack.getAck());
        }
    }

    /**
     * 链接socket
     */
    public void connect() {
        // Disconnecting first means a repeated connect() drops the old socket and its listeners
        // before the replacement is built.
        disconnect();
        initSocket();
        registListener();
        // Listeners are registered before connecting so that events raised during the connection
        // attempt, such as connect_error, reach the handlers.
        mSocket.connect();
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Does nothing if connect was never called, since mSocket is only created
        // there.
        if (mSocket != null) {
            mSocket.disconnect();
            // mSocket is kept after this, so connected() and sendMessage still talk to the old,
            // disconnected instance until the next connect().
            unregistListener();
        }
    }

    /**
     * Returns false before the first connect(); after that it reports whatever the current
     * BaseSocket says.
     */
    public boolean connected() {
        if (mSocket != null) {
            return mSocket.connected();
        }
        return false;
    }

    /**
     * Each event name and listener instance here must match unregistListener, because off() only
     * removes the exact pair that was registered.
     */
    private void registListener() {
        if (mSocket != null) {
            mSocket.on("connect_error", onConnectError);
            mSocket.on("connect_timeout", onConnectTimeOut);
            mSocket.on("disconnect", onDisconnect);
            // Generic "error" events share the connect-error handler.
            mSocket.on("error", onConnectError);
            mSocket.on("connect", onConnect);
            mSocket.on("reconnect", onReconnect);
            mSocket.on("reconnect_attempt", onReconnectAttempt);
            mSocket.on("reconnect_error", onReconnectError);
            mSocket.on("reconnect_failed", onReconnectFailed);
            mSocket.on("reconnecting", onReconnecting);
            mSocket.on("message", onNewMessage);
            mSocket.on("push", mSysMsgListener);
            mSocket.on("doubleLiveMessage", mDoubleLiveListener);

        }
    }

    private void unregistListener() {
        if (mSocket != null) {
            mSocket.off("connect_error", onConnectError);
            mSocket.off("connect_timeout", onConnectTimeOut);
            mSocket.off("disconnect", onDisconnect);
            mSocket.off("error", onConnectError);
            mSocket.off("connect", onConnect);
            mSocket.off("reconnect", onReconnect);
            mSocket.off("reconnect_attempt", onReconnectAttempt);
            mSocket.off("reconnect_error", onReconnectError);
            mSocket.off("reconnect_failed", onReconnectFailed);
            mSocket.off("reconnecting", onReconnecting);
            mSocket.off("message", onNewMessage);
            mSocket.off("push", mSysMsgListener);
            mSocket.off("doubleLiveMessage", mDoubleLiveListener);
        }
    }

    /**
     * Has no effect while no error callback is set, so errors raised before setErrorStateCallBack
     * are lost.
     */
    final void SocketErrorState(int code, String message) {
        if (mErrorStateCallBack != null) {
            mErrorStateCallBack.dispatchState(code,message);
        }
    }

    ;

    private Listener onNewMessage = new Listener() {
        @Override
        public void call(Object... args) {

            // Expects at least two arguments, both Strings; fewer throws
            // ArrayIndexOutOfBoundsException and other types throw ClassCastException inside the
            // event dispatch. The Ack handed to the callback wraps the whole raw args array.
            final String event = (String) args[0];
            final String data = (String) args[1];
            final Ack ack = new Ack();
            ack.setAck(args);
            if (mMessageCallBack != null) {
                mMessageCallBack.dispatchMessage(event, data, ack);
            }

        }
    };

    //收到双直播消息
    Listener mDoubleLiveListener = new Listener() {
        @Override
        public void call(Object... args) {
            // Same two-String argument layout as onNewMessage, but the callback receives a null
            // Ack, so IMessageCallBack implementations must accept null.
            final String event = (String) args[0];
            final String data = (String) args[1];
            if (mMessageCallBack != null) {
                mMessageCallBack.dispatchMessage(event, data, null);
            }
        }
    };

    //收到系统消息
    Listener mSysMsgListener = new Listener() {
        @Override
        public void call(Object... args) {

            // Handled exactly like doubleLiveMessage: event and data strings with a null Ack.
            final String event = (String) args[0];
            final String data = (String) args[1];
            if (mMessageCallBack != null) {
                mMessageCallBack.dispatchMessage(event, data, null);
            }
        }
    };

    /**
     * In the code shown only onConnectError reaches this, so code is -1 unless the event carries
     * an Integer second argument.
     */
    public interface IErrorStateCallBack {
        void dispatchState(int code, String message);
    }

    /**
     * 注册消息回调接口
     *
     * @param messageCallBack
     */
    public void setMessageCallBack(IMessageCallBack messageCallBack) {
        this.mMessageCallBack = messageCallBack;
    }

    /**
     * 注册socket错误状态回调接口
     *
     * @param errorStateCallBack
     */
    public void setErrorStateCallBack(IErrorStateCallBack errorStateCallBack) {
        this.mErrorStateCallBack = errorStateCallBack;
    }

    /**
     * Null until setMessageCallBack is called; each message handler checks it and drops events
     * while it is null.
     */
    IMessageCallBack mMessageCallBack;

    /**
     * ack is non-null only for "message" events; "push" and "doubleLiveMessage" deliver null.
     */
    public interface IMessageCallBack {
        void dispatchMessage(String event, String data, Ack ack);
    }


    /**
     * Copies the connection settings field by field into a fresh BaseOptions; o must be non-null.
     */
    private BaseOptions optsToBaseOpts(Options o) {
        BaseOptions bo = new BaseOptions();
        bo.forceNew = o.forceNew;
        bo.query = o.query;
        bo.transports = o.transports;
        bo.reconnection = o.reconnection;
        bo.reconnectionDelay = o.reconnectionDelay;
        bo.reconnectionDelay = o.reconnectionDelay;
        bo.reconnectionDelayMax = o.reconnectionDelayMax;
        bo.timeout = o.timeout;
        return bo;
    }

    /**
     * args[0] (the exception socket.io gives, or an error text) becomes the message; the code stays
     * -1 unless an Integer follows it.
     */
    private Listener onConnectError = new Listener() {

        @Override
        public void call(Object... args) {
            int code = -1;
            String data;
            if (args != null && args.length > 0) {
                data = String.valueOf(args[0]);
                if (args.length > 1) {
                    // A non-Integer second argument throws ClassCastException here, so no error
                    // state is dispatched for that event.
                    code = ((Integer) args[1]).intValue();
                }
            } else {
                // Reached when the event fires with no arguments, giving the callback (-1,
                // "connect_error").
                data = "connect_error";
            }

            SocketErrorState(code, data);

        }
    };
    /**
     * Builds only local values; neither callback is called, so disconnects are not reported to the
     * caller.
     */
    private Listener onDisconnect = new Listener() {
        public void call(Object... args) {
            String data = "disconnect";
            int code = 0;
        }
    };
    private Listener onConnect = new Listener() {
        public void call(Object... args) {
            String data = "connect";
            int code = 0;
            String msg = "";
        }
    };
    private Listener onConnectTimeOut = new Listener() {

        @Override
        public void call(Object... args) {
            String data = "connect_timeout";
            int code = 0;
        }
    };
    /**
     * Like onDisconnect, this and the other connect, timeout and reconnect handlers only set
     * locals and report nothing.
     */
    private Listener onReconnect = new Listener() {

        @Override
        public void call(Object... args) {
            String data = "reconnect";
            int code = 0;
        }
    };
    private Listener onReconnectAttempt = new Listener() {
        public void call(Object... args) {
            String data = "reconnect_attempt";
            int code = 0;

        }
    };
    private Listener onReconnectError = new Listener() {

        @Override
        public void call(Object... args) {
            String data = "reconnect_error";
            int code = 0;
        }
    };
    private Listener onReconnectFailed = new Listener() {

        @Override
        public void call(Object... args) {
            String data = "reconnect_failed";
            int code = 0;
        }
    };
    private Listener onReconnecting = new Listener() {

        @Override
        public void call(Object... args) {
            String data = "reconnecting";
            int code = 0;
        }
    };


}
