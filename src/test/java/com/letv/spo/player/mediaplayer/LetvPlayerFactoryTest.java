package com.letv.spo.player.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LetvPlayerFactoryTest {

    @Test
    public void factoryPlayerPlaysThroughTheCodecPlayerUntilTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("/sdcard/show.mp4"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        LetvMediaPlayer player = LetvPlayerFactory.createPlayer();
        assertEquals(1, LetvPlayerFactory.getPlayerCount());
        final int[] events = new int[2];
        player.setOnPreparedListener(mp -> events[0]++);
        player.setOnCompletionListener(mp -> events[1]++);

        player.setDataSource(app, Uri.parse("file:///sdcard/show.mp4"));
        player.prepareAsync();
        ShadowLooper.idleMainLooper();
        assertEquals(1, events[0]);
        assertEquals(4000, player.getDuration());

        player.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
        assertEquals(1000, player.getCurrentPosition());
        player.seekTo(3000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, events[1]);
        assertFalse(player.isPlaying());

        player.release();
        assertEquals(0, LetvPlayerFactory.getPlayerCount());
    }

    @Test
    public void playerAskedForDuringTheBootVideoIsCreatedOnceItHasFinished() {
        final LetvMediaPlayer[] created = new LetvMediaPlayer[1];
        ShadowSystemProperties.override("boot.video.finish", "0");
        LetvPlayerFactory.createPlayer((player, state) -> created[0] = player);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(created[0]);

        ShadowSystemProperties.override("boot.video.finish", "1");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(created[0]);
        assertEquals(1, LetvPlayerFactory.getPlayerCount());
        created[0].release();
    }

    @Test
    public void playerGetsThePipFlagOfTheOptionsItIsCreatedWith() {
        PlayerOptions opt = new PlayerOptions();
        opt.pip = false;
        LetvMediaPlayer player = LetvPlayerFactory.createPlayer(opt, false);
        assertFalse(player.options.pip);
        player.release();
    }
}
