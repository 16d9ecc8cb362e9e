/*
 * Stands in for the live SDK's chat server (ui/util/LiveConstants.getChatServerUrl(): socket.io over a
 * websocket, engine.io 3) at the address of LiveCloudServer, which starts it. A client joins the room
 * its query names (uid, roomId, nickName, picture, as LiveFragment.connectToServer sends them); the
 * room's other clients hear of the join (a "message" with action 4) and of each "message" the client
 * sends (relayed as it came), which the cloud also keeps (chat lines, likes); when the cloud closes a
 * programme, its room hears that the anchor ended the live (action 3). Every other connection,
 * the cloud's commands and logs, is passed on byte for byte to the cloud's HTTP port.
 */
package com.ixdeto.cloud;

import com.belviza.apiserver.ContentApiServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatSocketServer {
    /** the clients connected, each with the query it joined with */
    private final List<Map.Entry<OutputStream, Map<String, String>>> clients = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private final int cloudPort;
    private final LiveCloudServer cloud;

    ChatSocketServer(int port, int cloudPort, LiveCloudServer cloud) throws IOException {
        this.cloudPort = cloudPort;
        this.cloud = cloud;
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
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

    int getPort() {
        return server.getLocalPort();
    }

    /** the queries of the clients in a room, or of all clients when roomId is null */
    List<Map<String, String>> members(String roomId) {
        List<Map<String, String>> out = new ArrayList<>();
        clients.stream().filter(c -> roomId == null || roomId.equals(c.getValue().get("roomId"))).forEach(c -> out.add(c.getValue()));
        return out;
    }

    void stop() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        Map.Entry<OutputStream, Map<String, String>> me = null;
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                head.write(in.read());
            }
            String request = head.toString("ISO-8859-1");
            Matcher key = Pattern.compile("Sec-WebSocket-Key: *(\\S+)", Pattern.CASE_INSENSITIVE).matcher(request);
            if (!key.find()) {
                pass(s, head.toByteArray());
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key.group(1) + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes("ISO-8859-1")));
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes("ISO-8859-1"));
            // Every connection gets the same sid, "s", where an engine.io server gives each
            // session an id of its own.
            frame(out, "0{\"sid\":\"s\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
            frame(out, "40");
            Map<String, String> query = ContentApiServer.params(request.replaceFirst("(?s)^\\S+ [^?\\s]*\\??(\\S*).*", "$1"));
            me = Map.entry(out, query);
            relay(me, notice(query, 4));
            clients.add(me);
            DataInputStream data = new DataInputStream(in);
            while (true) {
                // Only the opcode is kept and the FIN bit is dropped, so unlike a full websocket
                // server, a message sent in continuation frames is not joined back together.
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
                String text = new String(payload, "UTF-8");
                // A close frame just ends the loop and no close frame is sent back, and ping
                // frames go unanswered, where a websocket server replies to both.
                if (opcode == 8) {
                    break;
                } else if (opcode == 1 && text.equals("2")) {
                    frame(out, "3");
                } else if (opcode == 1 && text.startsWith("42")) {
                    JsonArray packet = JsonParser.parseString(text.substring(2)).getAsJsonArray();
                    if ("message".equals(packet.get(0).getAsString()) && packet.size() > 1) {
                        cloud.chatted(query.get("roomId"), packet.get(1).getAsString());
                        relay(me, packet.get(1).getAsString());
                    }
                }
            }
        } catch (Exception closed) {
        } finally {
            clients.remove(me);
        }
    }

    /** Sends a chat event (event "message", topic "message") to the other clients of the sender's room. */
    private void relay(Map.Entry<OutputStream, Map<String, String>> from, String message) throws IOException {
        for (Map.Entry<OutputStream, Map<String, String>> c : clients) {
            if (c != from && c.getValue().getOrDefault("roomId", "").equals(from.getValue().getOrDefault("roomId", ""))) {
                try {
                    frame(c.getKey(), "42" + new Gson().toJson(Arrays.asList("message", "message", message)));
                } catch (IOException gone) {
                    clients.remove(c);
                }
            }
        }
    }

    /** Tells the clients of a room that its anchor closed the live: a "message" with action 3, in the form of a join. */
    void closed(String roomId, String uid, String nickName, String picture) throws IOException {
        Map<String, String> anchor = Map.of("uid", uid, "nickName", nickName, "picture", picture, "roomId", roomId);
        relay(Map.entry(OutputStream.nullOutputStream(), anchor), notice(anchor, 3));
    }

    /** a room notice (type 0) with a member's uid, nickName, picture and roomId, and what happened (action) */
    private static String notice(Map<String, String> member, int action) {
        Map<String, Object> notice = new LinkedHashMap<>();
        for (String k : new String[]{"uid", "nickName", "picture", "roomId"}) {
            notice.put(k, member.getOrDefault(k, ""));
        }
        notice.put("action", action);
        notice.put("type", 0);
        notice.put("date", System.currentTimeMillis());
        return new Gson().toJson(notice);
    }

    /** Hands a plain HTTP connection on to the cloud, byte for byte. */
    private void pass(Socket client, byte[] head) throws IOException {
        try (Socket cloud = new Socket()) {
            cloud.connect(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), cloudPort));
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
