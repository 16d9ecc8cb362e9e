/*
 * Downloads one episode through DownloadService the way the app starts one, with an
 * add-to-download intent carrying a DownloadEntity, and then deletes it through DownloadManager.
 * The static helpers episode and download are shared with other download tests, which build
 * entities the same way and wait on the manager's completed list.
 */
package com.belviza.infinitemovies.service;

import android.content.Intent;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.download.DownloadEntity;
import com.belviza.infinitemovies.download.DownloadHelper;
import com.belviza.infinitemovies.download.DownloadJob;
import com.belviza.infinitemovies.download.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An episode for this video id and its number, as AddDownLoadActivity builds it. */
    public static DownloadEntity episode(String aid, int n) {
        DownloadEntity entity = new DownloadEntity();
        entity.setMid(aid);
        entity.setIndex(n);
        // The order string holds the same number as the index, e.g. "1" for 1.
        entity.setPorder(String.valueOf(n));
        entity.setMedianame("Episode " + n);
        // The per-episode id joins the video id and the number with an underscore: 1001 and 1 give
        // 1001_1.
        entity.setLVideoMid(aid + "_" + n);
        entity.setSite("local");
        // The default download path, the same one the tests pass as a job's destination.
        entity.setPath(DownloadHelper.getDownloadPath());
        return entity;
    }

    /** Runs the download service on the entity until the job is finished. */
    public static DownloadJob download(DownloadEntity entity) throws Exception {
        Intent intent = new Intent(DownloadService.actionAddToDownload)
                .putExtra(DownloadService.extraDownloadEntity, entity);
        // onStartCommand is called directly on the created service, because Robolectric does not
        // deliver the intent by itself.
        Robolectric.buildService(DownloadService.class, intent).create().get().onStartCommand(intent, 0, 1);
        final DownloadManager manager = MoviesApplication.getInstance().getDownloadManager();
        // Waits for exactly one completed download, so the completed list must be empty when
        // download is called.
        assertTrue(AppTestSupport.runUntil(15000, () -> manager.getCompletedDownloads().size() == 1));
        return manager.getCompletedDownloads().get(0);
    }

    @Test
    public void fetchesTheEpisodeFileTheApiNamesThenDeletesIt() throws Exception {
        DownloadEntity entity = episode("1001", 1);
        DownloadJob job = download(entity);
        File file = new File(DownloadHelper.getAbsolutePath(job.getEntity(), job.getmDestination()));
        assertEquals(100, job.getProgress());
        assertTrue(file.length() > 0);
        // The file length equals the job's total size, so the whole body was written.
        assertEquals(job.getTotalSize(), file.length());

        DownloadManager manager = MoviesApplication.getInstance().getDownloadManager();
        manager.deleteDownload(job);
        // Deleting removes the episode's folder as well as the file, and the manager keeps no
        // download afterwards.
        assertFalse(file.getParentFile().exists());
        assertTrue(manager.getAllDownloads().isEmpty());
    }
}
