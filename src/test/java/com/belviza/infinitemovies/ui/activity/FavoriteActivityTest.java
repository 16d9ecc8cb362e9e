package com.belviza.infinitemovies.ui.activity;

import android.content.Context;
import android.widget.ListView;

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

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE)
                .edit().putString("token", "token-u1").putString("uid", "u1").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void favouritesAndPlayRecordsOfTheUserAreListed() throws Exception {
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        final ListView favoriteList = (ListView) favorites.findViewById(R.id.favorite_list);
        // u1 keeps two favourites
        assertTrue(AppTestSupport.runUntil(10000, () -> favoriteList.getAdapter().getCount() == 2));

        PlayHistoryActivity history = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        final ListView historyList = (ListView) history.findViewById(R.id.play_history_list);
        assertTrue(AppTestSupport.runUntil(10000, () -> historyList.getAdapter().getCount() == 1));
    }
}
