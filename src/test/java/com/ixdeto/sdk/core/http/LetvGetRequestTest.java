/*
 * Runs PlayLogRequest GETs against the live cloud server, recording a success in answer and a
 * failure in error. The test expects /log.html?a=1 to answer "ok" and /missing to fail with an
 * HttpException carrying code 1006.
 */
package com.ixdeto.sdk.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixdeto.cloud.LiveCloudServer;
import com.ixdeto.sdk.LiveTestSupport;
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
    private LiveCloudServer cloud;
    private Object answer;
    private HttpException error;

    @After
    public void tearDown() throws Exception {
        // Stops the server and clears its host property after each test, even one that failed.
        LiveTestSupport.stopCloud(cloud);
    }

    private void get(String path) throws Exception {
        Map<String, String> params = new HashMap<>();
        // The full URL is built from the property that startCloud sets, so get works only after
        // startCloud.
        params.put("url", System.getProperty("ixdeto.sdk.host") + path);
        new PlayLogRequest().execute(params, data -> answer = data, e -> error = e);
        // Pumps the main looper until one of the two callbacks has run.
        LiveTestSupport.await(() -> answer != null || error != null);
    }

    @Test
    public void deliversBodyOnMainThreadAndStatusErrorsAsCodes() throws Exception {
        cloud = LiveTestSupport.startCloud();
        get("/log.html?a=1");
        assertEquals("ok", answer);
        assertNull(error);

        // answer is reset so the next wait sees only the new outcome; error is still null from the
        // first request.
        answer = null;
        get("/missing");
        assertNull(answer);
        assertEquals(1006, error.getErrorCode());
    }
}
