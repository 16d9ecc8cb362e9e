package com.belviza.infinitemovies.ui.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.download.DownloadHelper;
import com.belviza.infinitemovies.download.DownloadJob;
import com.belviza.infinitemovies.service.DownloadServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobActivityTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The jobs in progress are listed; a tap on a paused one resumes it until it is complete. */
    @Test
    public void tapResumesAPausedJob() throws Exception {
        final DownloadJob job = new DownloadJob(DownloadServiceTest.episode("1001", 3), DownloadHelper.getDownloadPath());
        MoviesApplication.getInstance().getDownloadManager().getProvider().queueDownload(job);
        job.pauseOnOther(DownloadJob.EXCEPTION_NONE);
        DownloadJobActivity activity = Robolectric.buildActivity(DownloadJobActivity.class,
                new Intent().putExtra("index", -1)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.download_job_list);
        assertEquals(1, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.download_job_name);
        assertEquals("Episode 3", name.getText().toString());

        list.performItemClick(null, 0, 0);
        assertTrue(AppTestSupport.runUntil(15000, () -> job.getStatus() == DownloadJob.STATUS_COMPLETE));
        assertEquals(100, job.getProgress());
    }
}
