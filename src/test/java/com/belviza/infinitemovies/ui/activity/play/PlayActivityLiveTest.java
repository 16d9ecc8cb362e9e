/*
 * Tests PlayActivityLive given a VideoInfo under "play_data" that has one live stream and a view
 * name. It checks that the screen shows the name as its title and adds a player view to
 * videoview_position. The stream points at the server's media/clip.wav with vid=live1, so the
 * player has a real address to open. The "3G_play" extra is passed as true along with the channel.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.model.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityLiveTest {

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
    public void liveChannelPlaysItsStreamUnderTheChannelName() throws Exception {
        // what the live channel list hands the live screen (LiveChannelAdapter)
        VideoInfo channel = new VideoInfo();
        ArrayList<String> streams = new ArrayList<String>();
        streams.add(server.getBaseUrl() + "media/clip.wav?vid=live1");
        channel.setLiveStreams(streams);
        channel.setmViewName("News 24");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivityLive.class)
                .putExtra("play_data", channel).putExtra("3G_play", true);

        PlayActivityLive live = Robolectric.buildActivity(PlayActivityLive.class, intent).setup().get();

        assertEquals("News 24", ((TextView) live.findViewById(R.id.tv_video_title)).getText().toString());
        final RelativeLayout videoView = (RelativeLayout) live.findViewById(R.id.videoview_position);
        // Exactly one child is expected, the player view added for the stream; the poll allows up
        // to 5 seconds for it to appear.
        assertTrue(AppTestSupport.runUntil(5000, () -> videoView.getChildCount() == 1));
    }
}
