/*
 * Plain holder of connection settings: reconnection starts true and timeout starts at 20000, while
 * the other fields keep Java defaults.
 */
package com.ixdeto.sdk.socket.expand;

/**
 * Connection options of the chat socket.
 */
public class Options {
    public boolean forceNew;
    public String query;
    public String[] transports;
    public boolean reconnection = true;
    public long reconnectionDelay;
    public long reconnectionDelayMax;
    public long timeout = 20000;
}
