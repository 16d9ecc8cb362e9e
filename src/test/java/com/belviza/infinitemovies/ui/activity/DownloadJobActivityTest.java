package com.belviza.infinitemovies.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.database.DownloadRecordDao;
import com.belviza.infinitemovies.download.DownloadEntity;
import com.belviza.infinitemovies.download.DownloadHelper;
import com.belviza.infinitemovies.download.DownloadManager;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.service.DownloadService;
import com.belviza.infinitemovies.ui.activity.play.PlayActivitySelfOwn;
import com.belviza.infinitemovies.ui.activity.play.PlayerUtils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belviza.infinitemovies.download.DownloadJob;
import com.belviza.infinitemovies.service.DownloadServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /**
     * Episodes picked on the detail page's download screen are downloaded into a folder named by
     * the album, whose screen lists each under its own episode; deleting the folder leaves nothing on disk.
     */
    @Test
    public void albumFolderListsItsEpisodesAndDeletesTheirFiles() throws Exception {
        AppTestSupport.connect(ConnectivityManager.TYPE_WIFI);
        final VideoDetailActivity detail = AppTestSupport.openDetail("1004", "1", "Ferry Days");
        detail.findViewById(R.id.action_right_first_icon).performClick();
        AddDownLoadActivity add = Robolectric.buildActivity(AddDownLoadActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        GridView grid = ((PullToRefreshGridView) add.findViewById(R.id.download_grid_view)).getRefreshableView();
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        final DownloadManager manager = MoviesApplication.getInstance().getDownloadManager();
        for (Intent started = shadowOf(add.getApplication()).getNextStartedService(); started != null;
                started = shadowOf(add.getApplication()).getNextStartedService()) {
            if (started.hasExtra(DownloadService.extraDownloadEntity)) {
                Robolectric.buildService(DownloadService.class, started).create().get().onStartCommand(started, 0, 1);
            }
        }
        assertTrue(AppTestSupport.runUntil(15000, () -> manager.getCompletedDownloads().size() == 2));
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView folders = (ListView) downloads.findViewById(R.id.DownloadListView);
        View row = folders.getAdapter().getView(0, null, folders);
        assertEquals("Ferry Days", ((TextView) row.findViewById(R.id.downloadName)).getText().toString());
        assertEquals("已缓存2集", ((TextView) row.findViewById(R.id.downloadLength)).getText().toString());

        folders.performItemClick(row, 0, 0);
        DownloadJobActivity activity = Robolectric.buildActivity(DownloadJobActivity.class,
                shadowOf(downloads).getNextStartedActivity()).setup().get();
        assertEquals("Ferry Days", ((TextView) activity.findViewById(R.id.download_job_title)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.download_job_list);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.download_job_name);
            assertEquals("Ferry Days " + (i + 1), name.getText().toString());
        }

        downloads.findViewById(R.id.deleteicon).performClick();
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        downloads.findViewById(R.id.confirm_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.runUntil(5000, () -> manager.getAllDownloads().isEmpty()));
        assertEquals(0, new File(DownloadHelper.getDownloadPath()).list().length);
    }

    /**
     * A tap on a downloaded episode plays it; the user pauses and leaves, and the download's play
     * record keeps where it stopped. whilePlaying holds while it plays. Returns the sources the
     * player was given.
     */
    private static List<DataSource> playPauseAndClose(DownloadJob job, Callable<Boolean> whilePlaying) throws Exception {
        final List<DataSource> sources = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        DownloadJobActivity activity = Robolectric.buildActivity(DownloadJobActivity.class, new Intent()
                .putExtra("index", 0).putExtra("mediaId", job.getEntity().getMid())).setup().get();
        ((ListView) activity.findViewById(R.id.download_job_list)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayActivitySelfOwn play = Robolectric.buildActivity(PlayActivitySelfOwn.class, intent).setup().get();
        final TextView current = (TextView) play.findViewById(R.id.tv_currtime);
        // the layout holds the two SDK views; the display hands the own player's view its surface
        final RelativeLayout videoView = (RelativeLayout) play.findViewById(R.id.videoview_position);
        assertTrue(AppTestSupport.runUntil(10000, () -> videoView.getChildCount() > 2));
        SurfaceView surface = (SurfaceView) videoView.getChildAt(videoView.getChildCount() - 1);
        ((SurfaceHolder.Callback) surface).surfaceCreated(surface.getHolder());
        assertTrue(AppTestSupport.runUntil(10000, () -> current.getText().toString().compareTo("00:02") >= 0));
        assertTrue(whilePlaying.call());
        play.findViewById(R.id.btn_play).performClick();
        play.findViewById(R.id.videoplayer_playback_btn).performClick();
        assertTrue(play.isFinishing());
        final DownloadRecordDao records = DownloadRecordDao.getInstance(play);
        assertTrue(AppTestSupport.runUntil(5000, () -> {
            PlayRecord record = records.findByAidAndPorder(job.getEntity().getMid(), job.getEntity().getPorder());
            return record != null && record.getSeekHistory() >= 2000;
        }));
        return sources;
    }

    @Test
    public void downloadedMp4PlaysPausesAndCloses() throws Exception {
        DownloadJob job = DownloadServiceTest.download(DownloadServiceTest.episode("1001", 1));
        assertEquals("mp4", job.getEntity().getDownloadType());
        File file = new File(DownloadHelper.getAbsolutePath(job.getEntity(), job.getmDestination()));
        assertEquals(DataSource.toDataSource(Uri.fromFile(file).toString()), playPauseAndClose(job, () -> true).get(0));
    }

    /** A cloud-disk episode, asked for by its cloud id as AddDownLoadActivity sets it, downloads to the end and plays. */
    @Test
    public void downloadedCloudDiskEpisodePlays() throws Exception {
        DownloadEntity entity = DownloadServiceTest.episode("1005", 1);
        entity.setSite(PlayerUtils.SITE_CLOUDDISK);
        entity.setCloudId("1005_1");
        DownloadJob job = DownloadServiceTest.download(entity);
        File file = new File(DownloadHelper.getAbsolutePath(job.getEntity(), job.getmDestination()));
        assertEquals(DataSource.toDataSource(Uri.fromFile(file).toString()), playPauseAndClose(job, () -> true).get(0));
    }

    /** An m3u8 episode is fetched as its playlist and segments, which play through the local proxy. */
    @Test
    public void downloadedM3u8PlaysThroughTheLocalProxy() throws Exception {
        DownloadJob job = DownloadServiceTest.download(DownloadServiceTest.episode("1004", 1));
        assertEquals("m3u8", job.getEntity().getDownloadType());
        File folder = new File(DownloadHelper.getAbsolutePath(job.getEntity(), job.getmDestination()));
        assertEquals(188, new File(folder, "clip1.ts").length());
        String source = "http://127.0.0.1:8084" + new File(folder, "clip.m3u8").getPath();
        File outside = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        Files.write(outside.toPath(), "note".getBytes("UTF-8"));
        // the proxy serves the playlist, whose segments stand beside it, and no file outside the download folders
        assertEquals(DataSource.toDataSource(source), playPauseAndClose(job, () ->
                new String(readAll(new URL(source)), "UTF-8").contains("clip0.ts")
                        && readAll(new URL(new URL(source), "clip0.ts")).length == 188
                        && ((HttpURLConnection) new URL("http://127.0.0.1:8084" + outside.getPath()).openConnection())
                        .getResponseCode() == 404).get(0));
    }

    private static byte[] readAll(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }
}
