package com.letv.component.upgrade.core.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.letv.component.upgrade.utils.RemoteDownloadUtil;
import com.letv.component.upgrade.utils.UpgradeHttpApi;
import com.letv.component.upgrade.utils.UpgradePreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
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
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        final byte[] info = ("{\"upgrade\":1,\"uptype\":0,\"vername\":\"2.0\",\"desc\":\"fixes\",\"upurl\":\"" + host
                + "/app.apk\",\"filemd5\":\"" + md5 + "\"}").getBytes();
        server.createContext("/api/upgrade", ex -> { ex.sendResponseHeaders(200, info.length); ex.getResponseBody().write(info); ex.close(); });
        server.createContext("/app.apk", ex -> { ex.sendResponseHeaders(200, apk.length); ex.getResponseBody().write(apk); ex.close(); });
        server.start();
        System.setProperty(UpgradeHttpApi.HOST_PROPERTY, host);
        UpgradeHttpApi.init("010110000", "key");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            Robolectric.buildService(RemoteDownloadTaskService.class).create().startCommand(0, 1);
            for (int i = 0; i < 100 && shadowOf(nm).getNotification(RemoteDownloadUtil.NOTIFY_ID) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
            System.clearProperty(UpgradeHttpApi.HOST_PROPERTY);
        }
        assertNotNull(shadowOf(nm).getNotification(RemoteDownloadUtil.NOTIFY_ID));
        File file = new File(app.getFilesDir(), "upgrade/" + RemoteDownloadTaskService.appName);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertTrue(UpgradePreferenceUtil.getUpgradeThisRemoteDownValue(app) > System.currentTimeMillis());
    }
}
