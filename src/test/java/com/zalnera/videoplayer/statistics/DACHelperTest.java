package com.zalnera.videoplayer.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belviza.infinitemovies.AppTestSupport;
import com.sun.net.httpserver.HttpServer;
import com.zalnera.dac.logclient.DataLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DACHelperTest {

    @Test
    public void finishedPlaybackIsReportedToTheCollector() throws Exception {
        final BlockingQueue<String> received = new ArrayBlockingQueue<>(4);
        HttpServer server = AppTestSupport.startHttpServer("/", exchange -> {
            received.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
            AppTestSupport.answer(exchange, "");
        });
        DataLog.setServer("127.0.0.1:" + server.getAddress().getPort());

        DACHelper helper = new DACHelper();
        helper.init(RuntimeEnvironment.getApplication());
        helper.onPrepare(0);
        helper.onPrepare(4);
        helper.onPrepare(5);

        String request = received.poll(5, TimeUnit.SECONDS);
        server.stop(0);
        assertTrue(request.startsWith("/1.html?"));
        assertTrue(request.length() > "/1.html?".length());
        assertEquals(null, helper.dacPlaybackInfo);
    }

    @Test
    public void newStartAfterAnUnfinishedOneTimesItsPrepare() throws Exception {
        DACHelper helper = new DACHelper();
        helper.init(RuntimeEnvironment.getApplication());
        helper.onPrepare(0);
        helper.onPrepare(0);
        assertNotNull(helper.playerPrepareDacWatch);
    }
}
