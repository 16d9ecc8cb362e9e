/*
 * Checks the downloads screen after one episode has been fully downloaded through
 * DownloadServiceTest's helper. The hot-download grid fills from the server, the finished album
 * shows as a single folder row with nothing in progress, and tapping that row starts the app's own
 * player on a local file. The download completes before the activity is built, so the folder list
 * reflects it from the start.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.service.DownloadServiceTest;
import com.belviza.infinitemovies.ui.activity.play.PlayActivitySelfOwn;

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
public class DownloadActivityTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen lists the finished download and the hot downloads; a tap plays the file in the app's player. */
    @Test
    public void listsDownloadsAndHotOnesAndPlaysAFinishedOne() throws Exception {
        DownloadServiceTest.download(DownloadServiceTest.episode("1001", 1));
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();

        final GridView hot = (GridView) activity.findViewById(R.id.hot_download_gv);
        // Only the hot grid is polled; the folder count is asserted straight afterwards, without
        // waiting.
        assertTrue(AppTestSupport.runUntil(10000, () -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0));
        ListView folders = (ListView) activity.findViewById(R.id.DownloadListView);
        assertEquals(1, folders.getAdapter().getCount());
        // A count of "0" means no job is still in progress once the single episode has finished.
        assertEquals("0", ((TextView) activity.findViewById(R.id.downing_folder_count)).getText().toString());

        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        Intent play = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(PlayActivitySelfOwn.class.getName(), play.getComponent().getClassName());
        VideoInfo info = (VideoInfo) play.getSerializableExtra("play_data");
        assertTrue(info.getIsLocalVideo());
        // A file: URL shows that playback points at the downloaded copy rather than at the server.
        assertTrue(info.getmLocalDataLists().get(0).getPlay_url().get(0).startsWith("file:"));
    }
}
