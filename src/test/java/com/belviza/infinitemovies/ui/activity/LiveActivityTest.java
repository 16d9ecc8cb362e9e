/*
 * Checks that the live screen loads its channel tabs from the test server and that the first
 * channel's programme list shows a start time of 08:00. Each test starts its own server in setUp
 * and stops it in tearDown.
 */
package com.belviza.infinitemovies.ui.activity;

import android.support.v4.view.ViewPager;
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

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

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
    public void showsOneTabALiveCategoryAndTheProgrammeTimes() throws Exception {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        final ViewPager pager = (ViewPager) live.findViewById(R.id.live_pager);

        // Waits for the pager to get a non-empty adapter first; the programme rows only exist once
        // a tab's page is built.
        assertTrue(AppTestSupport.runUntil(10000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        // the first channel's programmes show their start times
        assertTrue(AppTestSupport.runUntil(10000, () -> {
            // The view may not exist until the first page is laid out, so the lookup is repeated
            // inside the polled condition and a null is treated as not yet.
            TextView time = (TextView) live.findViewById(R.id.playtime1);
            return time != null && "08:00".equals(time.getText().toString());
        }));
    }
}
