/*
 * Serves a two-segment HLS playlist from a local server and runs the CDE proxy helper on a port it
 * picks itself. The test checks the loopback play URL, the play state, and the error report for a
 * missing source. Once the helper is stopped, it must refuse to build play URLs.
 */
package com.letv.pp.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belviza.infinitemovies.AppTestSupport;
import com.letv.pp.utils.NetworkUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CdeHelperTest {

    @Test
    public void proxyPlaysSourceOnLoopbackAndStops() throws Exception {
        HttpServer source = AppTestSupport.startHttpServer("/v.m3u8",
                ex -> AppTestSupport.answer(ex, "#EXTM3U\n#EXTINF:4.0,\na.ts\n#EXTINF:6.0,\nb.ts\n"));
        String src = AppTestSupport.baseUrl(source) + "/v.m3u8";
        // "port=0" leaves the choice of port to the helper, and getPort reports the one it took.
        CdeHelper helper = CdeHelper.getInstance(RuntimeEnvironment.getApplication(), "port=0&app_id=3000", false);
        try {
            helper.start();
            assertTrue(helper.isReady());
            String playUrl = helper.getPlayUrl(helper.getLinkshellUrl(src));
            assertTrue(playUrl.startsWith("http://127.0.0.1:" + helper.getPort() + "/play?"));
            assertTrue(NetworkUtils.doHttpGet(playUrl, true, 5, 5, 10).contains("b.ts"));
            // The state endpoint takes the same query as /play, but under /state/play. It reports
            // 4 + 6 = 10 seconds downloaded.
            String state = NetworkUtils.doHttpGet(playUrl.replace("/play?", "/state/play?"), true, 5, 5, 10);
            assertEquals(10, new org.json.JSONObject(state).getJSONObject("data").getInt("downloadedDuration"));

            String bad = helper.getPlayUrl(src.replace("v.m3u8", "missing"));
            // A source answering 404 makes the play request fail, so doHttpGet returns null.
            assertNull(NetworkUtils.doHttpGet(bad, true, 5, 5, 10));
            // The errors URL reports the upstream status, with the code as the string "404".
            String errors = NetworkUtils.doHttpGet(helper.getPlayErrorsUrl(src.replace("v.m3u8", "missing")), true, 5, 5, 10);
            assertTrue(errors.contains("\"code\":\"404\""));
        } finally {
            helper.stop();
            source.stop(0);
        }
        // After stop, isReady is false and getPlayUrl returns null instead of a URL.
        assertFalse(helper.isReady());
        assertNull(helper.getPlayUrl(src));
    }
}
