// Stand-in for the socket client library's connection (lib.socket.client): a channel that sends
// framed bytes while it is connected.
package lib.socket.client;

public interface ConnectChannel {
    boolean isConnected();

    void send(byte[] data);
}
