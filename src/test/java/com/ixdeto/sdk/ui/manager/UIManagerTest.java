/*
 * Checks that UIManager.UiConstantsInit with app id "1001" sends a start-up log request to the
 * local LiveCloudServer carrying that id, and that it leaves the universal image loader
 * initialised. READ_PHONE_STATE is granted before init, and the test waits for the /log.html
 * request since it is sent asynchronously.
 */
package com.ixdeto.sdk.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.ixdeto.cloud.LiveCloudServer;
import com.ixdeto.sdk.LiveTestSupport;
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
    private LiveCloudServer cloud;

    @After
    public void tearDown() throws Exception {
        LiveTestSupport.stopCloud(cloud);
    }

    @Test
    public void initSendsTheStartUpLogAndSetsUpImages() throws Exception {
        cloud = LiveTestSupport.startCloud();
        Application app = RuntimeEnvironment.getApplication();
        // Grants READ_PHONE_STATE to the application before init runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        UIManager.UiConstantsInit(app, "1001", true, false);
        // The log request is sent asynchronously, so the test waits until the cloud has recorded
        // one.
        LiveTestSupport.await(() -> !cloud.requests("/log.html").isEmpty());

        assertEquals("1001", cloud.requests("/log.html").get(0).get("appId"));
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
