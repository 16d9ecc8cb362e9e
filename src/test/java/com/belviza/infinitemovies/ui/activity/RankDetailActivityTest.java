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
import static org.junit.Assert.assertFalse;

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
    public void rankByTypeStopsOnItsHiddenType() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankDetailActivity.class);
        intent.putExtra("videoType", "2");
        RankDetailActivity rank = Robolectric.buildActivity(RankDetailActivity.class, intent).setup().get();
        final GridView grid = (GridView) rank.findViewById(R.id.rank_detail_grid);

        // the rank types of loadRankByType are hidden strings (empty): the request names no type,
        // the stand-in answers "missing rank" and the grid stays empty
        assertFalse(AppTestSupport.runUntil(3000, () -> grid.getAdapter() != null));
        assertEquals("", server.requests("kuaikan/apirank_json.so").get(0).get("rank"));
    }
}
