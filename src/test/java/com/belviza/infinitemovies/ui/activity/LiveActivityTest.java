package com.belviza.infinitemovies.ui.activity;

import android.support.v4.view.ViewPager;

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
    public void showsOneTabALiveCategory() throws Exception {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        final ViewPager pager = (ViewPager) live.findViewById(R.id.live_pager);

        assertTrue(AppTestSupport.runUntil(10000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
    }
}
