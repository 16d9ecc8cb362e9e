package com.ixdeto.sdk.ui.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.ixdeto.sdk.LiveCloudServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIManagerTest {
    private LiveCloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initSendsTheStartUpLogAndSetsUpImages() throws Exception {
        server = new LiveCloudServer();
        server.answers.put("/log.html", "ok");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        UIManager.UiConstantsInit(app, "1001", true, false);
        LiveCloudServer.await(() -> !server.requests.isEmpty());

        assertTrue(server.requests.get(0), server.requests.get(0).startsWith("GET /log.html?"));
        assertTrue(server.requests.get(0).contains("appId=1001"));
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
