package com.belviza.infinitemovies.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.provider.Settings;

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

import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = MoviesApplication.class)
public class ChannelListRequestTest {

    private HttpServer server;
    private String query;
    private String appId;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v2/feed/more", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            appId = exchange.getRequestHeaders().getFirst("k-appid");
            byte[] body = "[{\"name\":\"Film A\",\"aid\":\"11\"},{\"name\":\"Film B\",\"aid\":\"12\"}]".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        PrefUtil.putString(RuntimeEnvironment.getApplication(), MoviesHttpApi.TEST_HOST_KEY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void loadsTheChannelFeedFromTheTestHost() throws Exception {
        final UnlimitFeedPage[] got = new UnlimitFeedPage[1];
        ChannelListRequest request = new ChannelListRequest(RuntimeEnvironment.getApplication(), "7");
        request.setListener(new RequestCallback<UnlimitFeedPage>() {
            @Override
            public void onRequestSuccess(int reqCode, UnlimitFeedPage response) {
                got[0] = response;
            }

            @Override
            public boolean onRequestFailed() {
                return false;
            }

            @Override
            public void onPreRequest() {
            }
        });
        request.start();
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, got[0].getPageItemList().size());
        assertEquals("Film B", ((VideoItem) got[0].getPageItemList().get(1)).getName());
        assertTrue(query.contains("recid=7"));
        assertTrue(query.contains("apiversion=2"));
        assertEquals(MoviesHttpApi.APP_ID, appId);
    }
}
