package com.player.view.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.player.adapter.LetvVideoPlayer;
import com.player.adapter.PptvVideoPlayer;
import com.player.adapter.ValsaRoPlayer2;
import com.player.media.core.PlayerContract;
import com.zallavo.videoview.VideoViewH264m3u8;
import com.zalnera.sdk.PPTVSdkMgr;
import com.zalnera.videoplayer.PPTVVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoViewBuilderTest {

    @Test
    public void pptvPlayerFromTheBuilderReportsThatItCannotPlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoViewBuilder builder = VideoViewBuilder.getInstance();
        assertTrue(builder.createVideoView(activity, VideoViewBuilder.TYPE_SW_COMMON) instanceof VideoViewH264m3u8);
        assertTrue(builder.createPlayer(activity, VideoViewBuilder.TYPE_LETV) instanceof LetvVideoPlayer);
        assertTrue(builder.createPlayer(activity, VideoViewBuilder.TYPE_SOHU) instanceof ValsaRoPlayer2);

        PPTVSdkMgr.getInstance().init(activity, null, "", null);
        PlayerContract player = builder.createPlayer(activity, VideoViewBuilder.TYPE_PPTV);
        PptvVideoPlayer pptv = (PptvVideoPlayer) player;
        pptv.bindViews(new View(activity), new ImageView(activity), new TextView(activity), activity);
        pptv.initPlayerView();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PPTVVideoView view = (PPTVVideoView) player.getView();
        view.surfaceCreated(view.getHolder());
        final boolean[] failed = {false};
        player.setOnErrorListener((mp, what, extra) -> failed[0] = true);

        pptv.setPlayParams("12345", 30);
        player.start();
        ShadowLooper.idleMainLooper();
        // no P2P engine serves the address of the play parameters: the player's listener hears of it
        assertTrue(failed[0]);
        assertFalse(player.isPlaying());
    }
}
