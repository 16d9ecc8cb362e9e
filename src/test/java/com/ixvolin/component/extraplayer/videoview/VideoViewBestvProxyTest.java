package com.ixvolin.component.extraplayer.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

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

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoViewBestvProxyTest {

    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startPlayReachesPreparedThroughTheShell() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            AppConfig.playHost = "http://127.0.0.1:" + server.getAddress().getPort();
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(45000, 0));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            VideoViewShell.InitShellApplicationContext(activity, success -> { });
            await(VideoViewShell::IsInitializedComplete);

            VideoViewBestvProxy proxy = new VideoViewBestvProxy(activity);
            final boolean[] prepared = {false};
            proxy.setOnPreparedListener(mp -> prepared[0] = true);
            proxy.setOnAdListener(new AdStateListener() {
                public void onAdLoading() { }
                public void onAdStarted() { }
                public void onAdFinished() { }
                public void onAdSizeChanged(int w, int h) { }
                public void onAdError(int error, int errorType) { }
            });
            proxy.startPlay("7", "demo", 0);
            await(() -> prepared[0]);
            assertTrue(prepared[0]);
            assertEquals(45000, proxy.getDuration());
            proxy.pause();
            assertTrue(proxy.isPaused());
            proxy.releasePlayer();
        } finally {
            server.stop(0);
        }
    }
}
