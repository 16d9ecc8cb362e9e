/*
 * Checks TopicDetailActivity.start: it is called from a bare Activity, the intent it starts is
 * captured and used to build the topic screen, and the grid fills with the topic's four videos.
 * The subtitle shown is Top picks, not the Best rated name passed to start, so it comes from the
 * server's answer.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belnodex.video.R;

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
public class TopicDetailActivityTest {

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
    public void startShowsTheTopicsVideos() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TopicDetailActivity.start(host, "t1", "Best rated");
        // start only starts the activity, so the test builds the screen from the captured intent
        // carrying topic t1 and its name.
        Intent intent = shadowOf(host).getNextStartedActivity();
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        final GridView grid = (GridView) topic.findViewById(R.id.topic_detail_grid);

        // The grid gets its adapter once the topic answer arrives.
        assertTrue(AppTestSupport.runUntil(10000, () -> grid.getAdapter() != null));
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Top picks", ((TextView) topic.findViewById(R.id.sub_title_tv)).getText().toString());
    }
}
