/*
 * Checks that ChannelListRequest calls the feed endpoint on the test host, sends its query
 * parameters and app id header, and parses the JSON array answer into an UnlimitFeedPage. The
 * local server records the raw query and the k-appid header, then answers two items. The test
 * waits for the success callback before it compares.
 */
package com.belviza.infinitemovies.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.model.UnlimitFeedPage;
import com.belviza.infinitemovies.model.VideoItem;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = MoviesApplication.class)
public class ChannelListRequestTest {

    private HttpServer server;
    private String query;
    /**
     * Written on the server thread before the answer is sent, so it is set once the success
     * callback has run.
     */
    private String appId;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startHttpServer("/api/v2/feed/more", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            appId = exchange.getRequestHeaders().getFirst("k-appid");
            AppTestSupport.answer(exchange, "[{\"name\":\"Film A\",\"aid\":\"11\"},{\"name\":\"Film B\",\"aid\":\"12\"}]");
        });
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Points MoviesHttpApi at the local server through the TEST_HOST_KEY preference; the
        // request must reach /api/v2/feed/more under this base.
        PrefUtil.putString(RuntimeEnvironment.getApplication(), MoviesHttpApi.TEST_HOST_KEY,
                AppTestSupport.baseUrl(server) + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void loadsTheChannelFeedFromTheTestHost() throws Exception {
        final UnlimitFeedPage[] got = new UnlimitFeedPage[1];
        // The recid=7 expected in the query comes from this constructor argument.
        ChannelListRequest request = new ChannelListRequest(RuntimeEnvironment.getApplication(), "7");
        request.setListener(new RequestCallback<UnlimitFeedPage>() {
            @Override
            public void onRequestSuccess(int reqCode, UnlimitFeedPage response) {
                got[0] = response;
            }

            @Override
            public boolean onRequestFailed() {
                // A failed request leaves got[0] unset, and the test then fails at its first
                // assertion after the wait.
                return false;
            }

            @Override
            public void onPreRequest() {
            }
        });
        request.start();
        AppTestSupport.runUntil(25000, () -> got[0] != null);

        assertEquals(2, got[0].getPageItemList().size());
        // The second array element stays second, so the item order follows the JSON order.
        assertEquals("Film B", ((VideoItem) got[0].getPageItemList().get(1)).getName());
        assertTrue(query.contains("recid=7"));
        // apiversion=2 is sent in the query as well as the v2 in the path.
        assertTrue(query.contains("apiversion=2"));
        assertEquals(MoviesHttpApi.APP_ID, appId);
    }
}
