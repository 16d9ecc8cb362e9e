package com.belviza.infinitemovies.ui.activity.play;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivitySelfOwnTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void detailPlayButtonPlaysTheEpisodeTheApiNames() throws Exception {
        ChannelData album = new ChannelData();
        album.setAid("1001");
        album.setVt("1");
        album.setName("River Town");
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("album_data", album).putExtra("porder", "1");
        // not made visible: the play button is all this test needs of the detail screen
        final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, detailIntent)
                .create().start().resume().get();
        assertTrue(AppTestSupport.runUntil(10000, () -> detail.getDetailData() != null));

        detail.findViewById(R.id.video_detail_play).performClick();
        Intent playIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayActivitySelfOwn.class.getName(), playIntent.getComponent().getClassName());

        final PlayActivitySelfOwn play = Robolectric.buildActivity(PlayActivitySelfOwn.class, playIntent).setup().get();
        final RelativeLayout videoView = (RelativeLayout) play.findViewById(R.id.videoview_position);
        // the layout holds the two SDK views; the own player's view joins them once the stream is in
        assertTrue(AppTestSupport.runUntil(15000, () -> videoView.getChildCount() > 2));
        assertTrue(((TextView) play.findViewById(R.id.tv_video_title)).getText().toString().contains("River Town"));

        // leaving the screen sends the play session report
        play.findViewById(R.id.videoplayer_playback_btn).performClick();
        assertTrue(AppTestSupport.runUntil(5000, () -> server.reports.stream()
                .anyMatch(r -> "report/play/session".equals(r.get("path").getAsString()))));
    }
}
