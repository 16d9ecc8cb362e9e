/*
 * Shared helpers for the Robolectric runs. startServer binds the content API server to a free port
 * and saves its base URL under MoviesHttpApi.TEST_HOST_KEY, so the app's requests go there.
 * runUntil is the wait every run uses: it steps the main looper's clock while server threads
 * answer in real time. The other helpers fake network state, collect the sources given to media
 * players, open an album's detail screen, and start small HttpServer instances with a one-call
 * answer helper.
 */
package com.belviza.infinitemovies;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.utils.PrefUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the content API stand-in and points the app at it, starts plain HTTP servers on 127.0.0.1,
 * runs the main looper until a condition holds, and keeps the sources media players are given.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static ContentApiServer startServer() throws Exception {
        // Port 0 lets the system pick a free port, so repeated runs do not collide.
        ContentApiServer server = ContentApiServer.start(0);
        PrefUtil.putString(RuntimeEnvironment.getApplication(), MoviesHttpApi.TEST_HOST_KEY, server.getBaseUrl());
        return server;
    }

    /** From now on each media player's source plays as 60 s of media; gives the sources, in the order given. */
    public static List<DataSource> playedSources() {
        // A copy-on-write list lets the caller iterate it while players keep adding sources.
        List<DataSource> sources = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            // Every source gets a duration of 60000 ms and a preparation delay of 0, so players
            // are ready at once.
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        return sources;
    }

    /** Connects the device to a network of the given type (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE). */
    public static void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The info is marked available and CONNECTED, with subtype 0, so isConnected and getType
        // on the active network match the requested type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Opens an album's detail screen, as a tapped album card does, and waits until its detail has loaded. */
    public static VideoDetailActivity openDetail(String aid, String vt, String name) throws Exception {
        ChannelData album = new ChannelData();
        album.setAid(aid);
        album.setVt(vt);
        album.setName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("album_data", album).putExtra("porder", "1");
        final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent)
                .create().start().resume().get();
        // A detail that has not loaded after 10 s fails the calling test here, with the album id
        // in the message.
        if (!runUntil(10000, () -> detail.getDetailData() != null)) {
            throw new AssertionError("no detail of album " + aid);
        }
        return detail;
    }

    /** Advances the main looper in 100 ms steps (background requests answer meanwhile) until done or timeout. */
    public static boolean runUntil(long timeoutMs, Callable<Boolean> done) throws Exception {
        // Each step advances the looper clock by 100 ms, so timeoutMs counts looper time, while
        // the real 20 ms sleep gives server and background threads time to answer. E.g. 10000
        // allows at most 100 steps, with about 2 s of real sleep.
        for (long waited = 0; waited < timeoutMs; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        // One last check after the final step, so a condition met during the last sleep still
        // counts.
        return done.call();
    }

    /** An HTTP server on a free port of 127.0.0.1, started; its paths are added with createContext. */
    public static HttpServer startHttpServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        return server;
    }

    /** An HTTP server on a free port of 127.0.0.1, started, whose handler answers the requests under path. */
    public static HttpServer startHttpServer(String path, HttpHandler handler) throws IOException {
        HttpServer server = startHttpServer();
        server.createContext(path, handler);
        return server;
    }

    /** "http://127.0.0.1:port" of the server. */
    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers 200 with the body (an empty one is sent as no body) and closes the exchange. */
    public static void answer(HttpExchange exchange, byte[] body) throws IOException {
        // sendResponseHeaders reads -1 as no body and 0 as a chunked body of any length, so an
        // empty body must be sent as -1.
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void answer(HttpExchange exchange, String body) throws IOException {
        // Sends the text as UTF-8 bytes.
        answer(exchange, body.getBytes(StandardCharsets.UTF_8));
    }
}
