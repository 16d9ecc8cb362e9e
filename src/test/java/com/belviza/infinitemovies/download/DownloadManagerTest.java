package com.belviza.infinitemovies.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = MoviesApplication.class)
public class DownloadManagerTest {

    private static final byte[] VIDEO = new byte[20000];

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            exchange.sendResponseHeaders(200, VIDEO.length);
            OutputStream out = exchange.getResponseBody();
            out.write(VIDEO);
            out.close();
        });
        server.start();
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
        entity.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4");
        return entity;
    }

    @Test
    public void queuesDownloadsAndCompletesAJob() throws Exception {
        VIDEO[123] = 7;
        final DownloadManager manager = MoviesApplication.getInstance().getDownloadManager();
        File dir = Files.createTempDirectory("dl").toFile();
        final DownloadJob job = new DownloadJob(episode(1), dir.getPath());
        assertTrue(manager.getProvider().queueDownload(job));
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
                manager.getProvider().downloadCompleted(j);
                ended.countDown();
            }

            public void updateNotifyOnDownloading(DownloadJob j) {
            }
        });
        job.start();
        // the job tells of its end on the main looper
        for (int i = 0; i < 200 && ended.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ended.await(50, TimeUnit.MILLISECONDS);
        }

        assertEquals(0, ended.getCount());
        assertEquals(100, job.getProgress());
        File file = new File(DownloadHelper.getAbsolutePath(job.getEntity(), dir.getPath()));
        assertTrue(java.util.Arrays.equals(VIDEO, Files.readAllBytes(file.toPath())));
        assertEquals(0, manager.getQueuedDownloads().size());
        assertEquals(1, manager.getCompletedDownloads().size());
        assertEquals("m1", manager.getProvider().getFolderJobs().valueAt(0).getMediaId());
    }
}
