package com.ixdeto.sdk;

import com.belviza.infinitemovies.AppTestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Stand-in for the live cloud in tests: answers each path with a set body, on 127.0.0.1. */
public class LiveCloudServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LiveCloudServer() throws IOException {
        server = AppTestSupport.startHttpServer("/", this::handle);
        System.setProperty("ixdeto.sdk.host", AppTestSupport.baseUrl(server));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        exchange.getRequestBody().readAllBytes();
        String body = answers.get(path);
        byte[] bytes = (body == null ? "" : body).getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("ixdeto.sdk.host");
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws Exception {
        AppTestSupport.runUntil(50000, condition::getAsBoolean);
    }
}
