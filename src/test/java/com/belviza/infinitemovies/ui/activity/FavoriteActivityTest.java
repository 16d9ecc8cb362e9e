/*
 * Covers the favourites and play-history lists against the local content server, both for a
 * signed-in user and for a guest. signIn writes a token and uid into the login_info preferences.
 * setUp signs in u1 before every test, and tests that need another user or a guest overwrite those
 * values first. deleteFirstRow performs the edit, check and delete sequence that both screens
 * share. Play records kept on the device are read through PlayRecordStore, and assertions about
 * them look up specific aids.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belnodex.video.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        signIn("token-u1", "u1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void signIn(String token, String uid) {
        // commit writes synchronously, so the credentials are in place before any screen built
        // afterwards reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE)
                .edit().putString("token", token).putString("uid", uid).commit();
    }

    /** the edit control, the row at the position checked, the delete button */
    private static void deleteFirstRow(BaseActionBarActivity screen, ListView list) throws Exception {
        // The edit text switches the list into checking mode; rows are waited for because the
        // click is made on a laid-out child.
        screen.findViewById(R.id.action_right_first_text).performClick();
        assertTrue(AppTestSupport.runUntil(2000, () -> list.getChildCount() > 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        screen.findViewById(R.id.list_delete).performClick();
    }

    @Test
    public void aFavouriteOpensItsVideoAndACheckedOneIsDeletedAtTheServer() throws Exception {
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        final ListView list = (ListView) favorites.findViewById(R.id.favorite_list);
        // u1 keeps two favourites
        assertTrue(AppTestSupport.runUntil(10000, () -> list.getAdapter().getCount() == 2));
        // The adapter count follows the server response, but getChildAt(0) also needs a laid-out
        // row, hence the second wait.
        assertTrue(AppTestSupport.runUntil(2000, () -> list.getChildCount() > 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(favorites).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
        // The first favourite is album 1001.
        assertEquals("1001", ((ChannelData) open.getSerializableExtra("album_data")).getAid());

        deleteFirstRow(favorites, list);
        // The deletion is confirmed at the server by building a second FavoriteActivity, which
        // fetches afresh and also sees only one favourite.
        assertTrue(AppTestSupport.runUntil(10000, () -> list.getAdapter().getCount() == 1));
        FavoriteActivity again = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        final ListView listAgain = (ListView) again.findViewById(R.id.favorite_list);
        assertTrue(AppTestSupport.runUntil(10000, () -> listAgain.getAdapter().getCount() == 1));
    }

    @Test
    public void aSignedInUserWithNoRecordsGetsAnEmptyList() throws Exception {
        signIn("token-u2", "u2");
        PlayHistoryActivity history = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        // The runUntil results are ignored: the first wait only lets the playlist request reach
        // the server, and the second, whose condition never holds, just lets 500 ms pass so the
        // empty response is applied.
        AppTestSupport.runUntil(10000, () -> !server.requests("kuaikan/apiplaylist_json.so").isEmpty());
        AppTestSupport.runUntil(500, () -> false);
        assertEquals(0, ((ListView) history.findViewById(R.id.play_history_list)).getAdapter().getCount());
    }

    @Test
    public void aGuestsPlayRecordFromTheMyTabShowsWhenAndHowFarAndIsDeleted() throws Exception {
        // An empty token and uid make the user a guest for this test.
        signIn("", "");
        final PlayRecordStore store = new PlayRecordStore(RuntimeEnvironment.getApplication());
        // The 90000 here is shown on the row as 01:30, that is 90 seconds.
        PlayRecord record = new PlayRecord("River Town", "", "1001", "1", "1", "", 90000, "", "local");
        Calendar played = Calendar.getInstance();
        // A fixed minute is set so the row's time text can be compared exactly; the shown format
        // stops at minutes.
        played.set(2026, Calendar.DECEMBER, 14, 8, 30);
        record.setTime(played.getTimeInMillis());
        // Saving completes asynchronously, hence the poll for the aid.
        store.saveAll(Collections.singletonList(record));
        assertTrue(AppTestSupport.runUntil(5000, () -> store.findByAid("1001") != null));

        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Tab 4 holds the play-history entry; the 500 ms wait, whose result is ignored, lets the
        // tab settle before the click.
        main.selectTab(4);
        AppTestSupport.runUntil(500, () -> false);
        main.findViewById(R.id.rl_play_history).performClick();
        PlayHistoryActivity history = Robolectric.buildActivity(PlayHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) history.findViewById(R.id.play_history_list);
        assertTrue(AppTestSupport.runUntil(2000, () -> list.getChildCount() > 0));
        View row = list.getChildAt(0);
        assertEquals("2026-12-14 08:30", ((TextView) row.findViewById(R.id.playhistroy_time)).getText().toString());
        assertEquals("01:30", ((TextView) row.findViewById(R.id.playhistroy_length)).getText().toString());

        // the store is the process's own: records of the tests before may stand below this one
        int shown = list.getAdapter().getCount();
        deleteFirstRow(history, list);
        // Removing one row must drop the count by exactly one.
        assertEquals(shown - 1, list.getAdapter().getCount());
        assertTrue(AppTestSupport.runUntil(5000, () -> store.findByAid("1001") == null));
    }

    @Test
    public void aSignedInUsersDeletedPlayRecordLeavesTheDeviceToo() throws Exception {
        final PlayRecordStore store = new PlayRecordStore(RuntimeEnvironment.getApplication());
        PlayHistoryActivity history = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        final ListView list = (ListView) history.findViewById(R.id.play_history_list);
        // the server's record of u1 is copied to the device, where a guest's list reads after logout
        assertTrue(AppTestSupport.runUntil(10000, () -> list.getAdapter().getCount() == 1 && store.findByAid("2002") != null));
        deleteFirstRow(history, list);
        assertTrue(AppTestSupport.runUntil(10000, () -> list.getAdapter().getCount() == 0));
        // Deleting from the list removes the local copy as well.
        assertTrue(AppTestSupport.runUntil(5000, () -> store.findByAid("2002") == null));
    }
}
