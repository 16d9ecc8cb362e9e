package com.belviza.infinitemovies.ui.activity;

import android.content.Intent;
import android.widget.GridView;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belnodex.video.R;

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
public class RankDetailActivityTest {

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
    public void listsTheMovieRankAndOpensAnAlbum() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankDetailActivity.class);
        intent.putExtra("videoType", "2");
        RankDetailActivity rank = Robolectric.buildActivity(RankDetailActivity.class, intent).setup().get();
        final GridView grid = (GridView) rank.findViewById(R.id.rank_detail_grid);

        assertTrue(AppTestSupport.runUntil(10000, () -> grid.getAdapter() != null));
        // the six movies of the catalogue, most played first
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(rank).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
