/*
 * Shares one lazily started loopback HTTP server with every test in the JVM. Each request URI is
 * appended to requests. Paths ending in .png get the PNG bytes, and any other path gets the body
 * registered for it in bodies, or {} when none is registered. Tests fill bodies before the code
 * under test sends its request, and use seen to check what was asked for.
 */
package com.valsaro.api;

import com.belviza.infinitemovies.AppTestSupport;
import com.sun.net.httpserver.HttpServer;

import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** One loopback server per test JVM for the video info, ad, tracking and statistics paths. */
public class SohuTestServer {

    /**
     * Decoded once, when the class loads, and sent for every .png path.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static HttpServer server;
    /**
     * Never cleared, so seen also matches requests made by earlier tests in the same JVM.
     */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Keyed by path alone, so the query string has no effect on which body is sent.
     */
    public static final Map<String, String> bodies = new ConcurrentHashMap<>();

    /**
     * Synchronized so that concurrent callers cannot start two servers; later calls return the
     * same base URL.
     */
    public static synchronized String start() throws Exception {
        if (server == null) {
            server = AppTestSupport.startHttpServer("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                requests.add(exchange.getRequestURI().toString());
                AppTestSupport.answer(exchange, path.endsWith(".png") ? PNG
                        : bodies.getOrDefault(path, "{}").getBytes("UTF-8"));
            });
        }
        return AppTestSupport.baseUrl(server);
    }

    /**
     * Prefix match on the URI including its query, so "/videoinfo?vid=7" also matches
     * "/videoinfo?vid=7&aid=9&site=1".
     */
    public static boolean seen(String prefix) {
        for (String r : requests) {
            if (r.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
