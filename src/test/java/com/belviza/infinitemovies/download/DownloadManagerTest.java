/*
 * Runs one DownloadJob end to end against a local HTTP server that serves a fixed 20000-byte body
 * at /v.mp4. It then checks the progress, the file's bytes, and how the manager moves the job from
 * queued to completed. Queueing a second job for the same episode is refused. The job reports its
 * end through its listener on the main looper, and there the test passes it to downloadCompleted.
 */
package com.belviza.infinitemovies.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = MoviesApplication.class)
public class DownloadManagerTest {

    /**
     * Read by the server handler on each request and by the final byte comparison; one byte is set
     * to 7 so a file of only zeros cannot match.
     */
    private static final byte[] VIDEO = new byte[20000];

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startHttpServer("/v.mp4", exchange -> AppTestSupport.answer(exchange, VIDEO));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private DownloadEntity episode(int index) {
        DownloadEntity entity = new DownloadEntity();
        entity.setMid("m1");
        entity.setMedianame("Film");
        entity.setIndex(index);
        entity.setDownloadUrl(AppTestSupport.baseUrl(server) + "/v.mp4");
        return entity;
    }

    @Test
    public void queuesDownloadsAndCompletesAJob() throws Exception {
        // Set before the job starts, because the handler sends this array as it stands at request
        // time.
        VIDEO[123] = 7;
        final DownloadManager manager = MoviesApplication.getInstance().getDownloadManager();
        File dir = Files.createTempDirectory("dl").toFile();
        // A fresh temporary directory, so the file checked below can only come from this run.
        final DownloadJob job = new DownloadJob(episode(1), dir.getPath());
        assertTrue(manager.getProvider().queueDownload(job));
        // Same mid m1 and index 1 as the queued job, so this second job is refused and the queue
        // keeps one entry.
        assertFalse(manager.getProvider().queueDownload(new DownloadJob(episode(1), dir.getPath())));

        final CountDownLatch ended = new CountDownLatch(1);
        job.setListener(new DownloadJobListener() {
            public void downloadStarted(DownloadJob j) {
            }

            public void downloadPaused(DownloadJob j) {
            }

            public void downloadOnDownloading(DownloadJob j) {
            }

            public void downloadOnPause(DownloadJob j) {
            }

            public void downloadEnded(DownloadJob j) {
                // The test moves the finished job to the completed list itself; the queued and
                // completed counts checked later depend on this call.
                manager.getProvider().downloadCompleted(j);
                ended.countDown();
            }

            public void updateNotifyOnDownloading(DownloadJob j) {
            }
        });
        job.start();
        // the job tells of its end on the main looper
        AppTestSupport.runUntil(50000, () -> ended.getCount() == 0);

        // runUntil's result is not asserted above, so this is the check that fails on a timeout.
        assertEquals(0, ended.getCount());
        assertEquals(100, job.getProgress());
        // Rebuilds the file path from the same entity and directory the job was given.
        File file = new File(DownloadHelper.getAbsolutePath(job.getEntity(), dir.getPath()));
        assertTrue(java.util.Arrays.equals(VIDEO, Files.readAllBytes(file.toPath())));
        assertEquals(0, manager.getQueuedDownloads().size());
        assertEquals(1, manager.getCompletedDownloads().size());
        // Exactly the folder entry checked here carries the entity's mid m1 once the job is done.
        assertEquals("m1", manager.getProvider().getFolderJobs().valueAt(0).getMediaId());
    }
}
