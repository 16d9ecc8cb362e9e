package com.belviza.infinitemovies.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.manager.Downloader;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.utils.PrefUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Downloader keeps the application of the test that first asked for it; each test has its own
        Field instance = Downloader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** turning push on schedules the poll; the poll loads the push message and shows it */
    @Test
    public void pushSettingSchedulesPollThatNotifies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Downloader.getInstance().setPushEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent poll = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PushService.class.getName(), poll.getComponent().getClassName());

        Robolectric.buildService(PushService.class, poll).create();
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppTestSupport.runUntil(10000, () -> shadowOf(nm).getNotification("push", 12334) != null));
        Notification n = shadowOf(nm).getNotification("push", 12334);
        assertEquals("New episodes", shadowOf(n).getContentTitle().toString());
        assertEquals("Paper Fox has a new episode", shadowOf(n).getContentText().toString());
        // the server's frequency (1 s) is the next interval
        assertEquals(1, Downloader.getInstance().getPushInterval());
    }

    /** a poll answered with a server error code (503, busy) still schedules the next poll and stops */
    @Test
    public void aPollAnsweredWithAServerErrorSchedulesTheNextAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer busy = AppTestSupport.startHttpServer("/push/kuaikanPush", exchange -> AppTestSupport.answer(exchange,
                "{\"status\":\"200\",\"code\":\"503\",\"data\":{\"title\":\"t\",\"msg\":\"m\",\"frequency\":1}}"));
        PrefUtil.putString(app, MoviesHttpApi.TEST_HOST_KEY, AppTestSupport.baseUrl(busy) + "/");
        try {
            final PushService service = Robolectric.buildService(PushService.class).create().get();
            assertTrue(AppTestSupport.runUntil(10000, () -> shadowOf(service).isStoppedBySelf()));
            AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            assertNotNull(shadowOf(am).getNextScheduledAlarm());
        } finally {
            busy.stop(0);
        }
    }
}
