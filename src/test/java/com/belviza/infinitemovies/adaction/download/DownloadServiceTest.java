package com.belviza.infinitemovies.adaction.download;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.belnodex.video.R;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private HttpServer server;

    /** FileProvider keeps the storage roots it first read, and each test has a storage folder of its own */
    @Before
    public void setUp() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** a download cut off by a stalled network is fetched again in full on the next start, not installed half */
    @Test
    public void anInterruptedDownloadIsFetchedAgainBeforeInstall() throws Exception {
        final byte[] apk = new byte[40000];
        final AtomicInteger requests = new AtomicInteger();
        final CountDownLatch firstDone = new CountDownLatch(1);
        server = AppTestSupport.startHttpServer("/app.apk", exchange -> {
            if (requests.incrementAndGet() == 1) {
                exchange.sendResponseHeaders(200, apk.length);
                OutputStream out = exchange.getResponseBody();
                out.write(apk, 0, apk.length / 2);
                out.flush();
                try {
                    firstDone.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                exchange.close();
            } else {
                AppTestSupport.answer(exchange, apk);
            }
        });
        AppTestSupport.connect(ConnectivityManager.TYPE_WIFI);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = downloadIntent("com.example.ad", "Ad", "/app.apk");

        Robolectric.buildService(DownloadService.class, intent).create().get().onHandleIntent(intent);
        firstDone.countDown();
        Robolectric.buildService(DownloadService.class, intent).create().get().onHandleIntent(intent);

        final Intent[] install = new Intent[1];
        assertTrue(AppTestSupport.runUntil(5000, () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertNotNull(install[0].getData());
        assertEquals(apk.length, new File(Environment.getExternalStorageDirectory(), "com.example.ad").length());
    }

    /** a later download that fails (the address answers 404) installs nothing, not the file of the earlier download */
    @Test
    public void aFailedDownloadAfterADoneOneInstallsNothing() throws Exception {
        final byte[] apk = new byte[4000];
        server = AppTestSupport.startHttpServer("/app.apk", exchange -> AppTestSupport.answer(exchange, apk));
        server.createContext("/gone.apk", exchange -> {
            exchange.sendResponseHeaders(404, 4);
            exchange.getResponseBody().write("gone".getBytes());
            exchange.close();
        });
        AppTestSupport.connect(ConnectivityManager.TYPE_WIFI);
        Application app = RuntimeEnvironment.getApplication();
        Intent first = downloadIntent("com.example.ad", "Ad", "/app.apk");
        Intent second = downloadIntent("com.example.other", "Other", "/gone.apk");
        DownloadService service = Robolectric.buildService(DownloadService.class, first).create().get();

        service.onHandleIntent(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        service.onHandleIntent(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** a download for another app asked for while one runs is fetched after it, not dropped as already downloading */
    @Test
    public void anotherAppAskedForDuringADownloadIsFetchedToo() throws Exception {
        final byte[] apk = new byte[4000];
        final CountDownLatch firstAsked = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicInteger others = new AtomicInteger();
        server = AppTestSupport.startHttpServer("/app.apk", exchange -> {
            firstAsked.countDown();
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            AppTestSupport.answer(exchange, apk);
        });
        server.createContext("/other.apk", exchange -> {
            others.incrementAndGet();
            AppTestSupport.answer(exchange, apk);
        });
        AppTestSupport.connect(ConnectivityManager.TYPE_WIFI);
        Intent first = downloadIntent("com.example.ad", "Ad", "/app.apk");
        Intent second = downloadIntent("com.example.other", "Other", "/other.apk");
        DownloadService service = Robolectric.buildService(DownloadService.class, first).create().get();

        service.onStart(first, 1);
        assertTrue(firstAsked.await(5, TimeUnit.SECONDS));
        service.onStart(second, 2);
        release.countDown();
        assertTrue(AppTestSupport.runUntil(5000, () -> others.get() == 1));
    }

    /**
     * an answer sent in chunks, without a length, is downloaded and installed; the installed report goes
     * once the system has added the package, not when the installer opens
     */
    @Test
    public void aChunkedDownloadIsInstalledAndReportedOnceAdded() throws Exception {
        final byte[] apk = new byte[4000];
        server = AppTestSupport.startHttpServer("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        AppTestSupport.connect(ConnectivityManager.TYPE_WIFI);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = downloadIntent("com.example.ad", "Ad", "/app.apk");

        Robolectric.buildService(DownloadService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertEquals(apk.length, new File(Environment.getExternalStorageDirectory(), "com.example.ad").length());
        assertEquals(0, installedReports(app));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ad")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, installedReports(app));
    }

    /** confirming the download dialog on mobile data returns at once; the download runs beside the main thread */
    @Test
    public void theDownloadConfirmedOnMobileDataRunsOffTheMainThread() throws Exception {
        final byte[] apk = new byte[4000];
        final CountDownLatch clicked = new CountDownLatch(1);
        server = AppTestSupport.startHttpServer("/app.apk", exchange -> {
            try {
                clicked.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            AppTestSupport.answer(exchange, apk);
        });
        AppTestSupport.connect(ConnectivityManager.TYPE_MOBILE);
        Application app = RuntimeEnvironment.getApplication();
        MoviesApplication.getInstance().addActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = downloadIntent("com.example.ad", "Ad", "/app.apk");

        Robolectric.buildService(DownloadService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        clicked.countDown();
        assertTrue(AppTestSupport.runUntil(5000, () -> shadowOf(app).getNextStartedActivity() != null));
    }

    private Intent downloadIntent(String packageName, String appName, String path) {
        return new Intent(RuntimeEnvironment.getApplication(), DownloadService.class).putExtra("packageName", packageName)
                .putExtra("appName", appName).putExtra("url", AppTestSupport.baseUrl(server) + path);
    }

    private static int installedReports(Application app) {
        int reports = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.sdk.download".equals(sent.getAction())
                    && sent.getIntExtra("reportType", 0) == ReportADAppDownloadReceiver.ReportType.INSTALLED) {
                reports++;
            }
        }
        return reports;
    }
}
