/*
 * Tests how network conditions resume paused downloads. Each test queues jobs for episodes of
 * video 1001 with the download manager of the running MoviesApplication and pauses them. It then
 * triggers a resume, either by enabling mobile downloads in Downloader or by sending the
 * receiver's NET_ACTION broadcast, and waits for the real download to finish. A job that carries a
 * file exception must stay paused.
 */
package com.belviza.infinitemovies.download;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.manager.Downloader;
import com.belviza.infinitemovies.service.DownloadServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadBroadcastReceiverTest {

    /**
     * Started before and stopped after each test; the resumed jobs download their episode data
     * from it.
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

    /**
     * Turning mobile downloads on in the settings, on the mobile network, resumes the paused jobs,
     * but not one paused because its SD card went away.
     */
    @Test
    public void mobileSettingResumesPausedJobsButNotThoseOfARemovedCard() throws Exception {
        // The device reports a mobile connection, so the setting change below is what lets the
        // paused jobs run.
        AppTestSupport.connect(ConnectivityManager.TYPE_MOBILE);
        final DownloadManager manager = MoviesApplication.getInstance().getDownloadManager();
        DownloadJob paused = new DownloadJob(DownloadServiceTest.episode("1001", 1), DownloadHelper.getDownloadPath());
        DownloadJob cardRemoved = new DownloadJob(DownloadServiceTest.episode("1001", 2), DownloadHelper.getDownloadPath());
        manager.getProvider().queueDownload(paused);
        manager.getProvider().queueDownload(cardRemoved);
        // Pauses without an exception, the ordinary case that a resume picks up.
        paused.pauseOnOther(DownloadJob.EXCEPTION_NONE);
        // The file exception is set before pauseOnOther is called with EXCEPTION_NONE, and the job
        // must still be in STATUS_PAUSE at the end, so that pause call must not clear the
        // exception type set here.
        cardRemoved.setExceptionType(DownloadJob.EXCEPTION_FILE);
        cardRemoved.pauseOnOther(DownloadJob.EXCEPTION_NONE);

        Downloader.getInstance().setMobileDownloadEnabled(true);
        // Runs the work that the setting change posted to the main looper before the test starts
        // waiting.
        shadowOf(Looper.getMainLooper()).idle();

        // Waits up to 15 seconds for the whole download; the resumed job must also end up allowed
        // to download over 3G.
        assertTrue(AppTestSupport.runUntil(15000, () -> paused.getStatus() == DownloadJob.STATUS_COMPLETE));
        assertEquals(100, paused.getProgress());
        assertEquals(DownloadJob.STATUS_PAUSE, cardRemoved.getStatus());
        assertTrue(paused.getIsAllow3GDownload());
    }

    /** On a device with Wi-Fi and no mobile interface, Wi-Fi coming back resumes the paused jobs. */
    @Test
    public void wifiBackResumesPausedJobsOnADeviceWithoutMobile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Drops the mobile network info entirely and reports Wi-Fi as connected, so the device has
        // no mobile interface at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppTestSupport.connect(ConnectivityManager.TYPE_WIFI);
        DownloadJob paused = new DownloadJob(DownloadServiceTest.episode("1001", 1), DownloadHelper.getDownloadPath());
        MoviesApplication.getInstance().getDownloadManager().getProvider().queueDownload(paused);
        paused.pauseOnOther(DownloadJob.EXCEPTION_NONE);

        // The intent carries no extras, so the receiver can only act on the ConnectivityManager
        // state set up above.
        app.sendBroadcast(new Intent(DownloadBroadcastReceiver.NET_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppTestSupport.runUntil(15000, () -> paused.getStatus() == DownloadJob.STATUS_COMPLETE));
    }
}
