package com.ixdeto.sdk.ui.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.ixdeto.sdk.LiveCloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoverUtilTest {
    private LiveCloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void storesTheCoverAndAsksTheLiveCloudForItsUploadToken() throws Exception {
        server = new LiveCloudServer();
        String token = "{\"results\":[{\"data\":[{\"appkey\":\"k1\",\"outkey\":\"o1\",\"token\":\"t1\"}]}]}";
        server.answers.put("uploadInit", token);
        Application app = RuntimeEnvironment.getApplication();
        String name = CoverUtil.uploadCoverBitmap(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 7);
        LiveCloudServer.await(() -> !server.requests.isEmpty());

        assertTrue(app.getFileStreamPath(name).exists());
        assertTrue(server.requests.get(0).startsWith("POST "));
    }
}
