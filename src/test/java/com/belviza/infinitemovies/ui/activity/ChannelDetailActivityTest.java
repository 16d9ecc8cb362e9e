package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.model.ChannelData;
import com.belnodex.video.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelDetailActivityTest {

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
    public void launchListsTheChannelsVideosAndAVideoOpensItsDetail() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelDetailActivity.launch(host, "2", "Movies", null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class, intent).setup().get();
        final GridView grid = (GridView) ((PullToRefreshGridView) channel.findViewById(R.id.channel_detail_grid))
                .getRefreshableView();

        assertTrue(AppTestSupport.runUntil(10000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));

        // a tapped item opens its album's detail
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(channel).getNextStartedActivity();
        final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
        assertTrue(AppTestSupport.runUntil(10000, () -> detail.getDetailData() != null));
        assertEquals(((ChannelData) open.getSerializableExtra("album_data")).getName(),
                ((TextView) detail.findViewById(R.id.video_detail_name)).getText().toString());
    }
}
