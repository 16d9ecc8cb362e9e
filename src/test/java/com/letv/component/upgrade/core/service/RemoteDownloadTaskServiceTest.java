package com.letv.component.upgrade.core.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.OpenableColumns;

import com.belviza.infinitemovies.AppTestSupport;
import com.letv.component.upgrade.utils.RemoteDownloadUtil;
import com.letv.component.upgrade.utils.UpgradeHttpApi;
import com.letv.component.upgrade.utils.UpgradePreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteDownloadTaskServiceTest {

    @Test
    public void checksServerDownloadsPackageAndNotifies() throws Exception {
        final byte[] apk = "new version package".getBytes();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        HttpServer server = AppTestSupport.startHttpServer();
        String host = AppTestSupport.baseUrl(server);
        final byte[] info = ("{\"upgrade\":1,\"uptype\":0,\"vername\":\"2.0\",\"desc\":\"fixes\",\"upurl\":\"" + host
                + "/app.apk\",\"filemd5\":\"" + md5 + "\"}").getBytes();
        server.createContext("/api/upgrade", ex -> AppTestSupport.answer(ex, info));
        server.createContext("/app.apk", ex -> AppTestSupport.answer(ex, apk));
        System.setProperty(UpgradeHttpApi.HOST_PROPERTY, host);
        UpgradeHttpApi.init("010110000", "key");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            Robolectric.buildService(RemoteDownloadTaskService.class).create().startCommand(0, 1);
            AppTestSupport.runUntil(25000, () -> shadowOf(nm).getNotification(RemoteDownloadUtil.NOTIFY_ID) != null);
        } finally {
            server.stop(0);
            System.clearProperty(UpgradeHttpApi.HOST_PROPERTY);
        }
        assertNotNull(shadowOf(nm).getNotification(RemoteDownloadUtil.NOTIFY_ID));
        File file = new File(app.getFilesDir(), "upgrade/" + RemoteDownloadTaskService.appName);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // the installer gets the package through the app's provider, with read permission granted
        Intent install = shadowOf(shadowOf(nm).getNotification(RemoteDownloadUtil.NOTIFY_ID).contentIntent).getSavedIntent();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor c = app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertTrue(UpgradePreferenceUtil.getUpgradeThisRemoteDownValue(app) > System.currentTimeMillis());
    }
}
