package com.ixdeto.sdk;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the live chat server (socket.io over a websocket, engine.io 3) in front of a
 * LiveCloudServer: it takes the SDK's host setting, plays the chat for websocket requests and
 * passes every other connection on to the cloud stand-in.
 */
public class ChatSocketServer {
    /** The socket.io packets the clients sent, such as 42["message","{...}"]. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private final String cloudHost;

    public ChatSocketServer() throws IOException {
        cloudHost = System.getProperty("ixdeto.sdk.host");
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        System.setProperty("ixdeto.sdk.host", "http://127.0.0.1:" + server.getLocalPort());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    Thread serve = new Thread(() -> serve(socket));
                    serve.setDaemon(true);
                    serve.start();
                }
            } catch (IOException closed) {
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** Sends a chat event (event "message", topic "message"), as another client of the room would. */
    public void send(String message) throws IOException {
        for (OutputStream client : clients) {
            frame(client, "42" + new Gson().toJson(Arrays.asList("message", "message", message)));
        }
    }

    public boolean connected() {
        return !clients.isEmpty();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                head.write(in.read());
            }
            Matcher key = Pattern.compile("Sec-WebSocket-Key: *(\\S+)", Pattern.CASE_INSENSITIVE).matcher(head.toString("ISO-8859-1"));
            if (!key.find()) {
                pass(s, head.toByteArray());
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key.group(1) + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes("ISO-8859-1")));
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes("ISO-8859-1"));
            frame(out, "0{\"sid\":\"s\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
            frame(out, "40");
            clients.add(out);
            DataInputStream data = new DataInputStream(in);
            while (true) {
                int opcode = data.readUnsignedByte() & 0x0f;
                int length = data.readUnsignedByte() & 0x7f;
                long size = length == 126 ? data.readUnsignedShort() : length == 127 ? data.readLong() : length;
                byte[] mask = new byte[4];
                data.readFully(mask);
                byte[] payload = new byte[(int) size];
                data.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (opcode == 8) {
                    break;
                } else if (opcode == 1) {
                    received.add(new String(payload, "UTF-8"));
                }
            }
        } catch (Exception closed) {
        }
    }

    /** Hands a plain HTTP connection on to the cloud stand-in, byte for byte. */
    private void pass(Socket client, byte[] head) throws IOException {
        String[] host = cloudHost.replaceFirst("^[a-z]+://", "").split(":");
        try (Socket cloud = new Socket()) {
            cloud.connect(new InetSocketAddress(host[0], Integer.parseInt(host[1])));
            cloud.getOutputStream().write(head);
            Thread up = new Thread(() -> {
                try {
                    client.getInputStream().transferTo(cloud.getOutputStream());
                    cloud.shutdownOutput();
                } catch (IOException closed) {
                }
            });
            up.setDaemon(true);
            up.start();
            cloud.getInputStream().transferTo(client.getOutputStream());
        }
    }

    private static synchronized void frame(OutputStream out, String text) throws IOException {
        byte[] payload = text.getBytes("UTF-8");
        out.write(0x81);
        if (payload.length < 126) {
            out.write(payload.length);
        } else {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        }
        out.write(payload);
        out.flush();
    }
}
