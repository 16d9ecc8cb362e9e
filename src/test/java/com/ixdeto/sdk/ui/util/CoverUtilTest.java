/*
 * Checks that CoverUtil.uploadCoverBitmap stores an 8 by 8 bitmap under the file name it returns
 * in the app's files directory and asks the local LiveCloudServer for an upload token for room 44.
 * The test waits for the uploadInit request because it is sent asynchronously.
 */
package com.ixdeto.sdk.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.ixdeto.cloud.LiveCloudServer;
import com.ixdeto.sdk.LiveTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoverUtilTest {
    private LiveCloudServer cloud;

    @After
    public void tearDown() throws Exception {
        LiveTestSupport.stopCloud(cloud);
    }

    @Test
    public void storesTheCoverAndAsksTheLiveCloudForItsUploadToken() throws Exception {
        cloud = LiveTestSupport.startCloud();
        Application app = RuntimeEnvironment.getApplication();
        // The returned name must resolve through getFileStreamPath, so the cover is stored in the
        // app's private files directory.
        String name = CoverUtil.uploadCoverBitmap(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 44);
        // The token request is asynchronous, so the test waits for the cloud to record it.
        LiveTestSupport.await(() -> !cloud.requests("uploadInit").isEmpty());

        assertTrue(app.getFileStreamPath(name).exists());
        // The room id given as 44 is sent as the string "44".
        assertEquals("44", cloud.requests("uploadInit").get(0).get("roomId"));
    }
}
