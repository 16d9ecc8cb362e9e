package com.zallavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaMetadataRetriever;

import android.graphics.SurfaceTexture;

import android.net.Uri;
import android.view.View;

import com.zallavo.videoview.TextureViewH264m3u8;
import com.zallavo.videoview.TextureViewMobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerFactoryTest {

    @Test
    public void textureViewPlaysOnceItsSurfaceIsAvailable() {
        final int[] completions = {0};
        VideoPlayer player = startedHardwareTextureView("/sdcard/tex.mp4", completions);
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        assertEquals(3000, player.getDuration());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, completions[0]);
    }

    @Test
    public void textureViewStoppedMidwayReportsNoCompletion() {
        final int[] completions = {0};
        VideoPlayer player = startedHardwareTextureView("/sdcard/stop.mp4", completions);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
        player.release2();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0, completions[0]);
    }

    @Test
    public void softwareTextureViewPlaysPausesAndCompletes() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "file:///sdcard/live.m3u8";
        VideoPlayer player = softwareTextureView(app, url);
        final int[] completions = {0};
        player.setOnCompletionListener(mp -> completions[0]++);
        player.setVideoPath(url);
        player.start();
        ((TextureViewH264m3u8) player).onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        player.start();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, completions[0]);
    }

    @Test
    public void softwareTextureViewShowsTheNextVideoAfterARelease() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "file:///sdcard/next.m3u8";
        VideoPlayer player = softwareTextureView(app, url);
        player.setVideoPath(url);
        ((TextureViewH264m3u8) player).onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        ShadowLooper.idleMainLooper();
        player.release2();
        player.setVideoPath(url);
        assertEquals(View.VISIBLE, player.getView().getVisibility());
    }

    /** a hardware texture view started on a 3 s file, its surface available, counting completions */
    private static VideoPlayer startedHardwareTextureView(String path, int[] completions) {
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        VideoPlayer player = VideoPlayerFactory.getInstance().createPlayerWithRender(RuntimeEnvironment.getApplication(),
                VideoPlayerFactory.PlayerType.HW_EXO, VideoPlayerFactory.RenderType.TEXVIEW);
        player.setOnCompletionListener(mp -> completions[0]++);
        player.setVideoPath("file://" + path);
        player.start();
        ((TextureViewMobile) player).onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        return player;
    }

    private static VideoPlayer softwareTextureView(Application app, String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return VideoPlayerFactory.getInstance().createPlayerWithRender(app,
                VideoPlayerFactory.PlayerType.SW_COMMON, VideoPlayerFactory.RenderType.TEXVIEW);
    }
}
