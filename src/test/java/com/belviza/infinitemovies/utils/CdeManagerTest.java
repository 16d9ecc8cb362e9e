/*
 * Starts the CdeManager singleton with the system property "cde.port" set to "0". It checks that
 * the helper is ready and that a GET of /report/error on the helper's port answers 200 with a body
 * mentioning "channels". It then stops the manager and checks that the helper is no longer ready.
 */
package com.belviza.infinitemovies.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CdeManagerTest {

    @Test
    public void startsTheProxyOnItsPortAndStopsIt() throws Exception {
        // The test never assumes a fixed port; the URL below uses the port the helper reports.
        System.setProperty("cde.port", "0");
        Application app = RuntimeEnvironment.getApplication();
        CdeManager manager = CdeManager.getInstance(app);
        manager.start();
        try {
            assertTrue(manager.getCdeHelper().isReady());
            HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + manager.getCdeHelper().getPort() + "/report/error").openConnection();
            assertEquals(200, conn.getResponseCode());
            InputStream in = conn.getInputStream();
            // With the "\\A" delimiter, Scanner returns the whole stream as a single token. An
            // empty body would make next() throw.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            assertTrue(body.contains("\"channels\""));
        } finally {
            manager.stop();
        }
        assertFalse(manager.getCdeHelper().isReady());
    }
}
