/*
 * Runs a VAST preroll end to end against one local HTTP server. The server sends a VAST document
 * for /vast, with an 8 second linear ad, an impression URL and start and complete tracking URLs,
 * and answers every other path with a short body, including the ad file. The test mounts external
 * storage, points AdService at the server and starts VastAdController on a VideoView. It then
 * waits for the ad material, checks the path handed to the view, advances virtual time past the ad
 * and checks the finish callbacks and the tracking hits.
 */
package com.zalnera.videoplayer.Vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.widget.VideoView;

import com.belviza.infinitemovies.AppTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VastAdControllerTest {

    @Test
    public void playsTheDownloadedAdThenAsksForTheVideo() throws Exception {
        // Server threads add paths while the test thread reads them, so the list is synchronized.
        final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = AppTestSupport.startHttpServer();
        final String base = AppTestSupport.baseUrl(server);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.add(path);
            // Any path other than /vast gets the body "media", so the impression, tracking and ad
            // file requests all succeed.
            AppTestSupport.answer(exchange, !path.equals("/vast") ? "media" : "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine>"
                    + "<Impression>" + base + "/imp</Impression><Creatives><Creative><Linear>"
                    + "<Duration>00:00:08</Duration><TrackingEvents>"
                    + "<Tracking event=\"start\">" + base + "/t/start</Tracking>"
                    + "<Tracking event=\"complete\">" + base + "/t/complete</Tracking></TrackingEvents>"
                    + "<MediaFiles><MediaFile type=\"video/mp4\">" + base + "/ad1.mp4</MediaFile></MediaFiles>"
                    + "</Linear></Creative></Creatives></InLine></Ad></VAST>");
        });
        // The ad file is downloaded before playing, so external storage has to report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AdService.setHost(base);
        final VastAdInfo[] loaded = new VastAdInfo[1];
        // Slot 0 records the listener's onAdFinished and slot 1 the completion callback passed to
        // start.
        final boolean[] finished = new boolean[2];
        IAdPlayStatusListener listener = new IAdPlayStatusListener() {
            public void onAdInfosLoading() { }
            public void onAdInfosLoadFailed() { }
            public void onAdInfosLoadSucceed(ArrayList<VastAdInfo> adInfos) { }
            public void onAdMaterialLoadSucceed(int index, boolean isBackup, VastAdInfo adInfo) {
                loaded[0] = adInfo;
            }
            public void onAdMaterialLoadFail(int index, boolean isBackup, VastAdInfo adInfo) { }
            public void onTimesCountDown(int totalLeft, int currentAdLeft) { }
            public void onAdPlayed() { }
            public void onAdFinished() {
                finished[0] = true;
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        VideoView adView = new VideoView(app);
        VastAdController controller = new VastAdController(adView);
        controller.start(app, new AdParam(AdPosition.VAST_PREROLL_AD, "vv1"), listener, () -> finished[1] = true, null);
        AppTestSupport.runUntil(25000, () -> loaded[0] != null);
        // The VAST Duration 00:00:08 is expected to be parsed as 8 seconds.
        assertEquals(8, loaded[0].duration);
        // The view's path is set on another thread once the download ends, so the test polls for
        // it.
        AppTestSupport.runUntil(25000, () -> shadowOf(adView).getVideoPath() != null);
        // The video path is the downloaded copy, whose name still ends with the media file name.
        assertTrue(shadowOf(adView).getVideoPath().endsWith("ad1.mp4"));

        // Nine seconds of virtual time pass the 8 s ad, which should fire both finish callbacks.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertTrue(finished[0]);
        assertTrue(finished[1]);
        // Tracking requests are sent in the background, so the test waits for the last ones before
        // stopping the server.
        AppTestSupport.runUntil(25000, () -> hits.contains("/t/complete") && hits.contains("/imp"));
        server.stop(0);
        assertTrue(hits.contains("/t/start"));
        assertTrue(hits.contains("/imp"));
        assertTrue(hits.contains("/t/complete"));
    }
}
