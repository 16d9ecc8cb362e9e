/*
 * Runs an engine.io 3 polling server on a local HttpServer and checks that LeSocket connects with
 * the options it is given, passes a pushed event to its message callback, and reports a failed
 * connect through its error callback. The handler counts GET polls to pick its reply and records
 * every query string, both shared with the test thread. The test connects, waits for the pushed
 * event, disconnects and stops the server, then connects again with reconnection off so that only
 * the error can arrive.
 */
package com.ixdeto.sdk.socket.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belviza.infinitemovies.AppTestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LeSocketTest {
    /**
     * Numbers the GET polls so the handler can tell the first (handshake) from the second (event)
     * and from later ones. It is atomic because the server may answer polls on other threads.
     */
    private final AtomicInteger polls = new AtomicInteger();
    /**
     * Query strings of every request in arrival order; the first belongs to the handshake and must
     * carry the query set in Options.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();

    /** Plays an engine.io 3 polling server: handshake and connect, one "push" event, then no-ops. */
    private void answer(HttpExchange exchange) throws java.io.IOException {
        // Reads the request body in full before the reply is sent.
        exchange.getRequestBody().readAllBytes();
        queries.add(exchange.getRequestURI().getQuery());
        String body = "ok";
        // Only GETs are polls; POSTs carry the client's packets and get the plain "ok".
        if ("GET".equals(exchange.getRequestMethod())) {
            int poll = polls.getAndIncrement();
            if (poll == 0) {
                // Each packet of a polling payload is framed as its length, a colon and the
                // packet, so the open packet is prefixed with its own length and followed by the
                // 2-character "40" connect packet.
                String open = "0{\"sid\":\"s\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}";
                body = open.length() + ":" + open + "2:40";
            } else if (poll == 1) {
                String event = "42[\"push\",\"sysEvent\",\"hello\"]";
                body = event.length() + ":" + event;
            } else {
                try {
                    // Holds later polls for 500 ms so the client does not poll in a tight loop; an
                    // interrupt returns without answering.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
                // A lone noop packet, framed as length 1.
                body = "1:6";
            }
        }
        exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
        AppTestSupport.answer(exchange, body);
    }

    @Test
    public void connectsDispatchesPushedMessagesAndReportsConnectErrors() throws Exception {
        HttpServer server = AppTestSupport.startHttpServer("/", this::answer);
        List<String> messages = new CopyOnWriteArrayList<>();
        LeSocket socket = new LeSocket();
        Options options = new Options();
        options.forceNew = true;
        options.query = "uid=1&roomId=2";
        options.transports = new String[] {"polling"};
        socket.setOptrions(options);
        socket.setUri(AppTestSupport.baseUrl(server));
        socket.setMessageCallBack((event, data, ack) -> messages.add(event + "=" + data));
        socket.setErrorStateCallBack((code, message) -> messages.add("error " + code));
        socket.connect();
        // Waits up to 25000 ms for the first callback of either kind.
        AppTestSupport.runUntil(25000, () -> !messages.isEmpty());
        assertEquals("[sysEvent=hello]", messages.toString());
        assertTrue(socket.connected());
        assertTrue(queries.get(0).contains("roomId=2"));
        // The server is stopped here, so the second connect below has nothing to reach.
        socket.disconnect();
        server.stop(0);

        // The same Options object is changed after being set; the test expects the failed connect
        // to show up once, as error code -1.
        options.reconnection = false;
        socket.connect();
        AppTestSupport.runUntil(25000, () -> messages.size() > 1);
        assertEquals("[sysEvent=hello, error -1]", messages.toString());
        socket.disconnect();
    }
}
