/*
 * Checks that the environment report reaches the host stored under MoviesHttpApi.TEST_HOST_KEY.
 * Setup starts a local HTTP collector that records the path and raw query of the request it gets,
 * fixes the emulated ANDROID_ID and points the test host preference at the collector. The test
 * then initialises BigDataStats with a channel and waits on a latch for that request before it
 * reads the recorded fields.
 */
package com.belviza.infinitemovies.bigdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.utils.PrefUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = MoviesApplication.class)
public class BigDataStatsTest {

    private HttpServer server;
    /**
     * Counts down on the collector's thread only after path and query are written and the answer
     * is sent, so a successful await both waits for the request and makes those fields visible to
     * the test thread.
     */
    private final CountDownLatch received = new CountDownLatch(1);
    private String path;
    private String query;

    @Before
    public void startCollector() throws Exception {
        server = AppTestSupport.startHttpServer("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            AppTestSupport.answer(exchange, "");
            received.countDown();
        });
        Application app = RuntimeEnvironment.getApplication();
        // Puts a known ANDROID_ID into the emulated secure settings before any report is built.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The base URL comes from the running server, so this can only be written after
        // startHttpServer has returned.
        PrefUtil.putString(app, MoviesHttpApi.TEST_HOST_KEY, AppTestSupport.baseUrl(server) + "/");
    }

    @After
    public void stopCollector() {
        server.stop(0);
    }

    @Test
    public void sendsTheEnvironmentReportWithTheChannel() throws Exception {
        BigDataStats.init(RuntimeEnvironment.getApplication(),
                new StatParams().setChannel("store7").setType("0").setParentCode("0a1").setCode("0a11"));
        BigDataStats.reportEnvironment();

        // Gives up after 10 seconds; a later request would overwrite path and query, but the latch
        // is already at zero and does not count again.
        assertTrue(received.await(10, TimeUnit.SECONDS));
        assertEquals("/env/", path);
        assertTrue(query.contains("ch=store7"));
    }
}
