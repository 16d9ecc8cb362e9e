/*
 * Points the statistics HTTP engine at a local server that queues each request URI and answers
 * with an empty body. It then sends one action event and one page view through the manager
 * singleton. The host property is cleared in finally, so later tests reach their own host.
 */
package com.letv.component.datastatistics.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belviza.infinitemovies.AppTestSupport;
import com.letv.component.datastatistics.kaka.HttpEngine;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LetvDatastatisticsManagerTest {

    @Test
    public void actionsAndPageViewsReachTheCollector() throws Exception {
        final LinkedBlockingQueue<URI> got = new LinkedBlockingQueue<URI>();
        // The queue is filled on the server's thread and drained by the test thread, so a blocking
        // queue is used.
        HttpServer server = AppTestSupport.startHttpServer("/", ex -> { got.add(ex.getRequestURI()); AppTestSupport.answer(ex, ""); });
        System.setProperty(HttpEngine.HOST_PROPERTY, AppTestSupport.baseUrl(server));
        try {
            LetvDatastatisticsManager manager = LetvDatastatisticsManager.getInstance();
            manager.Init(RuntimeEnvironment.getApplication(), null, false);
            manager.sendWatchLive(RuntimeEnvironment.getApplication(), "watchLiveClick=1", "ListBaseFragment_Live", "app7");
            // poll returns null after 10 seconds, and the getPath call on the next line then fails
            // the test.
            URI action = got.poll(10, TimeUnit.SECONDS);
            assertEquals("/op/", action.getPath());
            // The "=" inside the value arrives percent-encoded as %3D. The trailing "&" requires
            // each checked parameter to be followed by another one.
            assertTrue(action.getRawQuery().contains("ap=watchLiveClick%3D1&"));
            assertTrue(action.getRawQuery().contains("cur_url=ListBaseFragment_Live&"));
            assertTrue(action.getRawQuery().contains("pcode=app7&"));

            manager.sendWatchListPv(RuntimeEnvironment.getApplication(), "watchListCount=1", "WholePeopleFragment", "app7");
            // Page views go to /pgv/, while actions go to /op/.
            assertEquals("/pgv/", got.poll(10, TimeUnit.SECONDS).getPath());
        } finally {
            server.stop(0);
            System.clearProperty(HttpEngine.HOST_PROPERTY);
        }
    }
}
