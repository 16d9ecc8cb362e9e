package com.belviza.infinitemovies;

import android.os.Looper;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.utils.PrefUtil;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Starts the content API stand-in, points the app at it, and runs the main looper until a condition holds. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static ContentApiServer startServer() throws Exception {
        ContentApiServer server = ContentApiServer.start(0);
        PrefUtil.putString(RuntimeEnvironment.getApplication(), MoviesHttpApi.TEST_HOST_KEY, server.getBaseUrl());
        return server;
    }

    /** Advances the main looper in 100 ms steps (background requests answer meanwhile) until done or timeout. */
    public static boolean runUntil(long timeoutMs, Callable<Boolean> done) throws Exception {
        for (long waited = 0; waited < timeoutMs; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return done.call();
    }
}
