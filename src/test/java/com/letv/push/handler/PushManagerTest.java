/*
 * Stubs the push backend with two loopback servers. An HTTP server answers registration,
 * connection info and reports. A raw socket server speaks the framed push protocol: a 40-byte
 * header that gives the body length. Both servers record what arrives in thread-safe lists, and
 * every wait in the test is a poll on those lists. The socket thread runs one connection at a
 * time. It sends the test message only on the first connection and closes a connection when a
 * heartbeat arrives while dropLink is set.
 */
package com.letv.push.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.belviza.infinitemovies.AppTestSupport;
import com.google.protobuf.ByteString;
import com.letv.push.connection.ConnectionManager;
import com.letv.push.connection.MessageCodec;
import com.letv.push.connection.state.ConnectState;
import com.letv.push.constant.ResultCode;
import com.letv.push.constant.SdkUtil;
import com.letv.push.model.RegisterInfo;
import com.letv.push.protocol.BaseHeader;
import com.letv.push.protocol.OnlineStatusProbuf;
import com.letv.push.protocol.PushMsgProbuf;
import com.letv.push.report.PushReporter;
import com.letv.push.report.constant.SdkConstants;
import com.letv.push.service.SmartConnectedService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The app registers, the SDK opens the long connection to a push server on 127.0.0.1, receives a
 * message, acks it and hands it to the app, the app's report reaches the stats host, and a dropped
 * link is opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushManagerTest {

    /**
     * Each entry is a raw path plus "?" plus the raw query, appended on the HTTP server's threads.
     */
    private final List<String> httpPaths = new CopyOnWriteArrayList<String>();
    /**
     * Entries look like "online:<cid>", "ack:<msgId>" or "closed:<exception>", appended by the
     * socket thread.
     */
    private final List<String> pushLog = new CopyOnWriteArrayList<String>();
    private HttpServer http;
    private ServerSocket push;
    /**
     * Volatile because the test thread sets it and the socket thread reads and clears it.
     */
    private volatile boolean dropLink;

    @After
    public void tearDown() throws Exception {
        // The connection manager is a singleton, so its connection is closed before the servers,
        // to keep it from outliving this test.
        ConnectionManager.getInstance(RuntimeEnvironment.getApplication()).disconnect();
        http.stop(0);
        // Closing the server socket also ends the accept loop, whose condition checks isClosed.
        push.close();
    }

    @Test
    public void registersConnectsReceivesAcksReportsAndReconnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager manager = PushManager.getInstance(app);
        startServers(app.getPackageName());
        // Both the registration domain and the report host point at the one HTTP stub: the domain
        // as host:port without a scheme, the report host as a base URL.
        SdkUtil.setHttpDomain("127.0.0.1:" + http.getAddress().getPort());
        SdkConstants.HOST = AppTestSupport.baseUrl(http);
        // Binding SmartConnectedService returns the binder of a service built here, since
        // Robolectric does not bind real services.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartConnectedService.class),
                Robolectric.buildService(SmartConnectedService.class).create().get().onBind(new Intent()));

        final String[] result = new String[1];
        RegisterInfo info = new RegisterInfo("key1", "CN", "phone");
        info.setPackageName(app.getPackageName());
        manager.register(info, new com.letv.push.callback.RegisterCallback() {
            @Override
            public void onResult(String code, Object value) {
                result[0] = code;
            }
        });
        waitFor(() -> result[0] != null);
        // The callback fires once registration completes, and the code must be the success code.
        assertEquals(ResultCode.APP_REG_SUCCESS.getCode(), result[0]);

        // The ack of m1 proves that the SDK logged in, received the message and answered it on the
        // same connection.
        waitFor(() -> pushLog.contains("ack:m1"));
        // The log is included in the failure message because the online entry may follow other
        // entries.
        assertTrue(pushLog.toString(), pushLog.stream().anyMatch(l -> l.endsWith("online:cid42")));
        assertEquals(ConnectState.SUC_CONNECTED, ConnectionManager.getInstance(app).getStateManager().getState());
        waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        // The first broadcast carries the pushed message to the app, with its body as "msg" and
        // its id as "msg_id".
        Intent toApp = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.letv.android.push.RECEIVE_MESSAGE", toApp.getAction());
        assertEquals("hello", toApp.getStringExtra("msg"));
        assertEquals("m1", toApp.getStringExtra("msg_id"));

        PushReporter.reportArrived(app, "m1", "", "key1", null, null);
        // The message id reaches the /op/ report only inside an encoded parameter value, which is
        // why "msgId%3Dm1" is matched.
        waitFor(() -> httpPaths.stream().anyMatch(p -> p.startsWith("/op/") && p.contains("msgId%3Dm1")));

        // the server drops the link at the next heartbeat: the SDK connects and logs in again
        dropLink = true;
        // The test sends a cmd-1 header with an empty body itself on the SDK's channel. Because
        // dropLink is set, the socket thread closes that connection instead of waiting for a
        // scheduled heartbeat.
        ConnectionManager.channel.writeAndFlush(MessageCodec.encodeBaseHeader(new BaseHeader((short) 1, 0, 7, 0)));
        // A second "online:cid42" entry means the SDK connected again and logged in with the same
        // client id.
        waitFor(() -> pushLog.stream().filter(l -> l.endsWith("online:cid42")).count() == 2);
    }

    private void waitFor(BooleanSupplier done) throws Exception {
        // Each wait allows up to 150000. On timeout, the failure message shows everything both
        // servers received.
        assertTrue("timed out; http " + httpPaths + " push " + pushLog, AppTestSupport.runUntil(150000, done::getAsBoolean));
    }

    private void startServers(final String pkg) throws Exception {
        // Port 0 picks a free port, and the port is then handed out through the conInfo ipList.
        // The backlog is 5 and only loopback is bound.
        push = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        http = AppTestSupport.startHttpServer("/", (HttpExchange ex) -> {
            String path = ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery();
            httpPaths.add(path);
            String body = "{\"code\":\"0\"}";
            // Registration returns client id cid42 and session 7. Every other path gets a bare
            // success code.
            if (path.startsWith("/client/androidReg")) {
                body = "{\"code\":\"0\",\"data\":{\"clientid\":\"cid42\",\"sessionid\":7,\"appid\":\"a1\"}}";
            } else if (path.startsWith("/client/conInfo")) {
                // The ipList entry is built when the request arrives, from the push socket's
                // actual port.
                body = "{\"code\":\"0\",\"data\":{\"token\":\"tok\",\"expire\":3600,\"sessionid\":7,\"ipList\":[\"127.0.0.1:"
                        + push.getLocalPort() + "\"]}}";
            }
            AppTestSupport.answer(ex, body);
        });
        Thread t = new Thread(() -> {
            // conn counts accepted connections starting at 1. It is used only to limit the pushed
            // message to the first connection.
            for (int conn = 1; !push.isClosed(); conn++) {
                try (Socket s = push.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    OutputStream out = s.getOutputStream();
                    while (true) {
                        byte[] head = new byte[40];
                        // readFully blocks until the whole 40-byte header has arrived, or throws
                        // at end of stream, which ends this connection.
                        in.readFully(head);
                        BaseHeader h = MessageCodec.decodeBaseHeader(head);
                        // The body length comes from the header, so a zero length reads nothing.
                        byte[] body = new byte[h.getLen()];
                        in.readFully(body);
                        // A cmd 257 online request is logged by client id and answered with a 258
                        // online ack frame.
                        if (h.getCmd() == 257) {
                            pushLog.add("online:" + OnlineStatusProbuf.Online.parseFrom(body).getCid());
                            byte[] ack = MessageCodec.encodeOnlineAck();
                            out.write(MessageCodec.packFrame(new BaseHeader((short) 258, ack.length, 0, 1), ack));
                        } else if (h.getCmd() == 770 && conn == 1) {
                            byte[] msg = PushMsgProbuf.PushMessage.newBuilder().setPackageName(pkg).setMsgId("m1")
                                    .setData(ByteString.copyFromUtf8("hello")).build().toByteArray();
                            out.write(MessageCodec.packFrame(new BaseHeader((short) 771, msg.length, 0, 5), msg));
                        } else if (h.getCmd() == 772) {
                            pushLog.add("ack:" + PushMsgProbuf.PushMsgAck.parseFrom(body).getMsgId());
                        } else if (h.getCmd() == 1 && dropLink) {
                            dropLink = false;
                            // Breaking out closes the socket through try-with-resources. The for
                            // loop then accepts the reconnect.
                            break;
                        }
                        out.flush();
                    }
                } catch (Exception e) {
                    // End of stream on a client disconnect and the accept failure after close both
                    // land here, and neither stops the loop.
                    pushLog.add("closed:" + e);
                }
            }
        });
        // A daemon thread, so a blocked accept cannot keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }
}
