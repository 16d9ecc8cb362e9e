/*
 * Tests MainActivity2's video button against a local HTTP server, and points AppConfig.playHost at
 * that server. The server answers the pre-roll ad path with preAd when it is set, /a.png with an
 * image from the assets folder, and every other path with 404. startVideo registers media info for
 * the VOD playlist unless playlist is false, builds the activity, and waits for the first button
 * to be enabled. It then clicks button1 and returns the VideoViewShell that was added as the last
 * child of the content view.
 */
package com.example.bestvplayerdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import com.belnodex.video.R;
import com.belviza.infinitemovies.AppTestSupport;
import com.lanvezo.app.util.AppConfig;
import com.lanvezo.app.view.VideoViewShell;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivity2Test {

    private HttpServer server;
    /**
     * When preAd is null the ad request gets 404; a test that wants an ad sets it before
     * startVideo.
     */
    private String preAd = null;
    /**
     * Only decides whether the playlist URL gets media info; the HTTP server never serves the
     * playlist itself.
     */
    private boolean playlist = true;

    @Before
    public void startHost() throws Exception {
        server = AppTestSupport.startHttpServer("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The image is read through a path relative to the working directory, so the tests
            // must run from the module root. Any other path gets an empty body.
            byte[] body = path.startsWith("/ad/pre") && preAd != null ? preAd.getBytes()
                    : path.equals("/a.png") ? java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/bestv_pau_ad_close.png"))
                    : new byte[0];
            // A length of -1 sends the headers with no body; every empty answer is a 404.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            if (body.length > 0) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        // This is set before each test, so the activity built in startVideo sends its requests to
        // this server.
        AppConfig.playHost = AppTestSupport.baseUrl(server);
    }

    @After
    public void stopHost() {
        server.stop(0);
    }

    private VideoViewShell startVideo() throws Exception {
        if (playlist) {
            // The key must be the same URL the player opens. It is given 90 s and no preparation
            // delay, and without it the shadow player cannot prepare the playlist.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.playHost + "/vod/1/demo.m3u8"),
                    new ShadowMediaPlayer.MediaInfo(90000, 0));
        }
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The button is enabled only after setup work that finishes asynchronously, so the test
        // waits up to 20 s and then asserts.
        AppTestSupport.runUntil(20000, () -> activity.firstButton.isEnabled());
        assertTrue(activity.firstButton.isEnabled());
        activity.findViewById(R.id.button1).performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (VideoViewShell) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void videoButtonPlaysTheVideoWithoutAd() throws Exception {
        VideoViewShell shell = startVideo();
        AppTestSupport.runUntil(20000, shell::IsPrepared);
        assertTrue(shell.IsPrepared());
        // The ad path answers 404 here, so the shell marks the pre-roll as skipped.
        assertEquals(VideoViewShell.AD_PreState_Skipped, shell.GetAdState());
        // This is the 90000 ms registered in startVideo.
        assertEquals(90000, shell.getDuration());
        shell.pause();
        assertTrue(shell.IsPaused());
        shell.stop();
        assertFalse(shell.IsPlaying());
    }

    @Test
    public void vodWhosePlaylistIsMissingReportsItsError() throws Exception {
        // the host answers 404 for the playlist: the engine cannot prepare it and the shell reports that
        playlist = false;
        startVideo();
        // The failure shows up as a "VodReporter" log line that contains " error ".
        assertTrue(AppTestSupport.runUntil(20000, () -> ShadowLog.getLogsForTag("VodReporter").stream().anyMatch(l -> l.msg.contains(" error "))));
    }

    @Test
    public void imagePreRollCountsDownThenTheVideoPlays() throws Exception {
        // The ad JSON has one png creative served by this server's /a.png, with a duration of 2,
        // which the looper steps through below.
        preAd = "{\"_AID_PLAYER_PRE\":{\"click_url\":\"http://127.0.0.1/click\",\"creatives\":"
                + "[{\"url\":\"" + AppConfig.playHost + "/a.png\",\"format\":\"png\",\"width\":16,\"height\":9,\"duration\":2}]}}";
        VideoViewShell shell = startVideo();
        // The shell is showing the ad and has not prepared the video yet.
        AppTestSupport.runUntil(20000, () -> shell.GetAdState() == VideoViewShell.AD_PreState_Showing);
        assertTrue(shell.IsShowAd());
        assertFalse(shell.IsPrepared());
        // Two seconds of looper time run the countdown out, which moves the ad state to Finished.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(VideoViewShell.AD_PreState_Finished, shell.GetAdState());
        AppTestSupport.runUntil(20000, shell::IsPrepared);
        assertTrue(shell.IsPrepared());
        assertFalse(shell.IsShowAd());
    }
}
