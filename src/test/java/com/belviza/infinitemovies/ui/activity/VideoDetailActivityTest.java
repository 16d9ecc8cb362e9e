package com.belviza.infinitemovies.ui.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belnodex.video.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE)
                .edit().putString("token", "token-u2").putString("uid", "u2").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsAlbumWithTabsAndAddsAndRemovesFavourite() throws Exception {
        final VideoDetailActivity detail = AppTestSupport.openDetail("1001", null, "River Town");
        assertEquals("River Town", ((TextView) detail.findViewById(R.id.video_detail_name)).getText().toString());
        assertEquals(6, detail.getDetailData().getEpisodeList().size());
        // a series has the summary, episode and related tabs
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.video_detail_pager)).getAdapter().getCount());

        final TextView favorite = (TextView) detail.findViewById(R.id.video_detail_favorite);
        assertTrue(AppTestSupport.runUntil(5000, () -> !favorite.isSelected()));
        favorite.performClick();
        assertTrue(AppTestSupport.runUntil(10000, favorite::isSelected));
        assertEquals(detail.getString(R.string.favorite_remove), favorite.getText().toString());

        favorite.performClick();
        assertTrue(AppTestSupport.runUntil(10000, () -> !favorite.isSelected()));
        assertEquals(detail.getString(R.string.favorite_add), favorite.getText().toString());
    }
}
