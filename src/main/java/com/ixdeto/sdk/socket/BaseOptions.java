/*
 * Plain option holder; reconnection starts on and timeout at 20000, while the other fields keep
 * Java defaults.
 */
package com.ixdeto.sdk.socket;

/**
 * Connection options of the chat socket.
 */
public class BaseOptions {
    public boolean forceNew;
    public String query;
    public String[] transports;
    public boolean reconnection = true;
    public long reconnectionDelay;
    public long reconnectionDelayMax;
    public long timeout = 20000;
}
