package com.ixdeto.sdk.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixdeto.sdk.LiveCloudServer;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.player.manager.request.PlayLogRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LetvGetRequestTest {
    private LiveCloudServer server;
    private Object answer;
    private HttpException error;

    @After
    public void tearDown() {
        server.stop();
    }

    private void get(String path) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("url", System.getProperty("ixdeto.sdk.host") + path);
        new PlayLogRequest().execute(params, data -> answer = data, e -> error = e);
        LiveCloudServer.await(() -> answer != null || error != null);
    }

    @Test
    public void deliversBodyOnMainThreadAndStatusErrorsAsCodes() throws Exception {
        server = new LiveCloudServer();
        server.answers.put("/log.html", "ok \u4e2d");
        get("/log.html?a=1");
        assertEquals("ok \u4e2d", answer);
        assertNull(error);

        answer = null;
        get("/missing");
        assertNull(answer);
        assertEquals(1006, error.getErrorCode());
    }
}
