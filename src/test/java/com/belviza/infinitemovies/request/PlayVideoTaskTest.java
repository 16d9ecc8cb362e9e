package com.belviza.infinitemovies.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.model.SubscriptionAlbum;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.utils.PrefUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTaskTest {

    @Test
    public void anHttpErrorReachesTheListenersFailure() throws Exception {
        HttpServer server = AppTestSupport.startHttpServer("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            PrefUtil.putString(RuntimeEnvironment.getApplication(), MoviesHttpApi.TEST_HOST_KEY,
                    AppTestSupport.baseUrl(server) + "/");
            final RecordingCallback<SubscriptionAlbum> listener = new RecordingCallback<>();
            PlayVideoTask task = new PlayVideoTask(RuntimeEnvironment.getApplication(), "318778", "0", "10", false);
            task.setListener(listener);
            task.start();
            assertTrue(AppTestSupport.runUntil(10000, () -> !listener.told.isEmpty()));
            assertEquals("[failed]", listener.told.toString());
        } finally {
            server.stop(0);
        }
    }
}
