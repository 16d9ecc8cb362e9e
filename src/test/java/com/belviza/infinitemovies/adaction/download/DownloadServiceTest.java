package com.belviza.infinitemovies.adaction.download;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.belviza.infinitemovies.AppTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Intent intent = new Intent(app, DownloadService.class)
                .putExtra("packageName", "com.example.ad")
                .putExtra("appName", "Ad")
                .putExtra("url", AppTestSupport.baseUrl(server) + "/app.apk");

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
        Intent first = new Intent(app, DownloadService.class).putExtra("packageName", "com.example.ad")
                .putExtra("appName", "Ad").putExtra("url", AppTestSupport.baseUrl(server) + "/app.apk");
        Intent second = new Intent(app, DownloadService.class).putExtra("packageName", "com.example.other")
                .putExtra("appName", "Other").putExtra("url", AppTestSupport.baseUrl(server) + "/gone.apk");
        DownloadService service = Robolectric.buildService(DownloadService.class, first).create().get();

        service.onHandleIntent(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        service.onHandleIntent(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
