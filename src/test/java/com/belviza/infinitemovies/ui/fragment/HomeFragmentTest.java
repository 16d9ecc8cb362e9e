/*
 * Robolectric tests of the main screen, run against a content server that is started before each
 * test and stopped after it. The first test waits until the pager has more than one page from the
 * server and checks that the tab strip has one title per page, with "Home" first and "Movies"
 * among them. It then waits for the first feed to fill, taps an album card, and expects
 * VideoDetailActivity to start and an "op/" report to reach the server. The second test saves a
 * play record for a file on disk and expects continue-play to start PlayActivitySelfOwn with that
 * record's album and episode.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.adapter.HomeAlbumAdapter;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.ui.activity.play.PlayActivitySelfOwn;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.ui.activity.NewMainActivity;
import com.belnodex.video.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * A fresh server for each test; the first test also reads its collected reports.
     */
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
    public void homeShowsServerTabsAndTheFeedOfTheFirstWhoseCardsOpenTheirAlbums() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        // Pages arrive from the server asynchronously, so the main looper is pumped for up to 10 s
        // until the adapter holds at least two pages; runUntil returns false on timeout and the
        // assertion fails.
        assertTrue(AppTestSupport.runUntil(10000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1));

        // The tab container's first child is the row that holds one TextView per page, so its
        // child count must equal the pager's page count.
        LinearLayout tabs = (LinearLayout) ((android.view.ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0);
        assertEquals(pager.getAdapter().getCount(), tabs.getChildCount());
        assertEquals("Home", ((TextView) tabs.getChildAt(0)).getText().toString());
        // Every title is followed by '|', e.g. "Home|Movies|…", so the check below matches
        // "Movies" only as a whole title that comes after another tab.
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(((TextView) tabs.getChildAt(i)).getText()).append('|');
        }
        // The joined titles double as the failure message.
        assertTrue(titles.toString(), titles.toString().contains("|Movies|"));

        final RecyclerView feed = (RecyclerView) main.findViewById(R.id.base_list_recycler);
        // The feed of the first tab loads asynchronously as well, so the test waits up to 10 s for
        // at least one item.
        assertTrue(AppTestSupport.runUntil(10000, () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0));

        // a tap on the first album card opens its album and sends the click to the stats collector
        RecyclerView.ViewHolder card = null;
        // Only rows that are currently attached are scanned, and the loop stops at the first
        // ThirdViewHolder. If none is on screen, card stays null and the test fails at the click.
        for (int i = 0; card == null && i < feed.getChildCount(); i++) {
            RecyclerView.ViewHolder h = feed.getChildViewHolder(feed.getChildAt(i));
            card = h instanceof HomeAlbumAdapter.ThirdViewHolder ? h : null;
        }
        card.itemView.performClick();
        // Robolectric records the intent started by the click instead of launching the activity.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The click report reaches the server asynchronously, so the test pumps for up to 5 s
        // until some report's "path" is exactly "op/".
        assertTrue(AppTestSupport.runUntil(5000, () -> server.reports.stream().anyMatch(r -> "op/".equals(r.get("path").getAsString()))));
    }

    @Test
    public void continuePlayOfADownloadedEpisodePlaysItsFileUnderTheRecordsAlbum() throws Exception {
        File file = File.createTempFile("episode", ".mp4");
        PlayRecord record = new PlayRecord();
        record.setAid("a9");
        record.setName("Ocean");
        record.setPorder("3");
        record.setUrl("file://" + file.getAbsolutePath());
        PlayRecordStore store = new PlayRecordStore(RuntimeEnvironment.getApplication());
        store.save(record);
        // A countdown posted to the store after the save is awaited for up to 10 s, so the
        // activity is built only after that task has run. The await's result is not checked, so a
        // timeout simply continues.
        CountDownLatch saved = new CountDownLatch(1);
        store.post(saved::countDown);
        saved.await(10, TimeUnit.SECONDS);

        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The fragment is found by its tag "home", and its continuePlayLayout field is clicked
        // directly.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        home.continuePlayLayout.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivitySelfOwn.class.getName(), play.getComponent().getClassName());
        // The "play_data" extra carries a VideoInfo whose aid and porder must match the saved
        // record's "a9" and "3".
        VideoInfo info = (VideoInfo) play.getSerializableExtra("play_data");
        assertEquals("a9", info.getAid());
        assertEquals("3", info.getPorder());
    }
}
