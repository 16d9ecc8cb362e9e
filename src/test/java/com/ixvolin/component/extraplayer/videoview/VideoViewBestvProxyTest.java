/*
 * Drives VideoViewBestvProxy through VideoViewShell to a prepared player, against a local server
 * that answers 404 to every request. The shell is initialised first and the test waits for it to
 * finish. ShadowMediaPlayer then stands in for media playback, giving a 45000 ms duration with no
 * preparation delay. After startPlay, the test waits for the prepared callback, checks the
 * duration and pausing, then releases the player; the server is stopped in finally.
 */
package com.ixvolin.component.extraplayer.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.belviza.infinitemovies.AppTestSupport;
import com.lanvezo.app.util.AppConfig;
import com.lanvezo.app.view.VideoViewShell;
import com.player.media.core.ad.AdStateListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoViewBestvProxyTest {

    @Test
    public void startPlayReachesPreparedThroughTheShell() throws Exception {
        // Every request gets 404 with -1 as the length, meaning no response body.
        HttpServer server = AppTestSupport.startHttpServer("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        try {
            // AppConfig.playHost is static, so the local server's address stays set after this
            // test.
            AppConfig.playHost = AppTestSupport.baseUrl(server);
            // Every media source reports a 45000 ms duration and prepares with no delay.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(45000, 0));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Initialises the shell with a callback that ignores the result, then waits up to
            // 20000 ms for it to complete.
            VideoViewShell.InitShellApplicationContext(activity, success -> { });
            AppTestSupport.runUntil(20000, VideoViewShell::IsInitializedComplete);

            VideoViewBestvProxy proxy = new VideoViewBestvProxy(activity);
            final boolean[] prepared = {false};
            proxy.setOnPreparedListener(mp -> prepared[0] = true);
            // No-op ad listener, set on the proxy before startPlay.
            proxy.setOnAdListener(new AdStateListener() {
                public void onAdLoading() { }
                public void onAdStarted() { }
                public void onAdFinished() { }
                public void onAdSizeChanged(int w, int h) { }
                public void onAdError(int error, int errorType) { }
            });
            proxy.startPlay("7", "demo", 0);
            AppTestSupport.runUntil(20000, () -> prepared[0]);
            assertTrue(prepared[0]);
            // The duration comes from the ShadowMediaPlayer media info set above.
            assertEquals(45000, proxy.getDuration());
            proxy.pause();
            assertTrue(proxy.isPaused());
            proxy.releasePlayer();
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
