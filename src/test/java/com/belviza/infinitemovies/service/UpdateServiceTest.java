/*
 * Runs UpdateService against a local content server under Robolectric and checks that a full
 * update is downloaded to external storage and then handed to the package installer as a started
 * activity. Every test starts the server before it runs and stops it afterwards, and external
 * storage is reported as mounted before the service is created.
 */
package com.belviza.infinitemovies.service;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The apk is written under the external storage directory, so storage is reported as
        // mounted before any service runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the update apk is downloaded in full and offered to the installer */
    @Test
    public void downloadsApkAndOffersInstall() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, UpdateService.class);
        start.putExtra("type", UpdateService.TYPE_FULL);
        // Any file the server serves works as the apk here; the size check at the end compares
        // against this same stub file.
        start.putExtra("url", server.getBaseUrl() + "media/clip.wav");
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);

        final Intent[] install = new Intent[1];
        // The download finishes asynchronously, so the test polls for up to 10 seconds for the
        // first started activity; the one-slot array lets the lambda hand that intent out.
        assertTrue(AppTestSupport.runUntil(10000, () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "yingshidaquan.apk");
        // Equal lengths show that the whole file was written, not just part of it.
        assertEquals(new File("stubs/com/belviza/apiserver/clip.wav").length(), apk.length());
    }
}
